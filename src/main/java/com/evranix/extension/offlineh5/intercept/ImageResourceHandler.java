/*
 * Answers image requests for the WebView, trying sources in order: the offline package through
 * Router, the image loader cache for the original URL, the cache for the URL rewritten by
 * ImageURLFormatSelect, and finally an asynchronous load of the rewritten URL. The first three
 * return a file stream; the last returns a pipe that the load callback fills and closes. All of
 * this is skipped when ExtensionConfig.getImageNativeLoading() is false. An IOException on any
 * branch returns null, so the WebView loads the image itself.
 */
package com.evranix.extension.offlineh5.intercept;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.google.common.base.Strings;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.extension.image.ImageURLFormat;
import com.evranix.extension.image.ImageURLFormatSelect;
import com.evranix.extension.mobclick.ImageInterceptorEvent;
import com.evranix.extension.mobclick.ImageLoadTimeEvent;
import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.evranix.util.ImageUtils;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;

/**
 * @ Description: This class is used to intercept the request for image resource.
 */
public class ImageResourceHandler<T> implements IResourceHandler {

    /**
     * The ending $ together with matches means the extension must end the string, which is why
     * matchRule strips the query first.
     */
    private String regular = "https?://.+\\.(jpg|gif|png|webp)$";

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(BridgeWebResourceRequest request) {
        //只用scheme、host和path做匹配，不带query
        Uri uri = request.getUrl();
        String url = uri.getScheme() + "://" + uri.getHost();
        if(!Strings.isNullOrEmpty(uri.getPath())){
            url = url + uri.getPath();
        }
        return url.matches(regular);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public T shouldInterceptRequest(final IBridgeWebView view, BridgeWebResourceRequest request) {
        String url = request.getUrl().toString();
        if(!ExtensionConfig.getImageNativeLoading()){
            return null;
        }
        getImageType(url);
        try {
            //监控收集
            ImageInterceptorEvent IEvent = new ImageInterceptorEvent(url);
            // The interception event is sent for every request that gets this far, including ones
            // later served from the package or the cache.
            MobclickAgent.onEvent(view.getWebViewContext(), IEvent.getEventId(), IEvent.getParams());
            String offlinePath = Router.getInstance().router(url,RouterEnum.ASSETS);
            if(offlinePath != null){
                return getWebResourceResponse("image/*", "utf-8", new FileInputStream(new File(offlinePath)));
            }
            if(ImageLoaderUtil.getInstance().cacheCheck(url)){
                return getWebResourceResponse("image/*", "utf-8", new FileInputStream(ImageLoaderUtil.getInstance().getCacheFile(url)));
            }
            ImageURLFormat format = ImageURLFormatSelect.getInstance().getImageURLFormat(new URL(url));
            // A cached copy under the rewritten URL is also reused before any network load.
            if(ImageLoaderUtil.getInstance().cacheCheck(format.getURL())){
                return getWebResourceResponse("image/*", "utf-8", new FileInputStream(ImageLoaderUtil.getInstance().getCacheFile(format.getURL())));
            }
            url = format.getURL();

            final PipedOutputStream out = new PipedOutputStream();
            // Returned to the WebView before loading finishes; its reads block until the callback
            // writes to or closes the pipe.
            final PipedInputStream in = new PipedInputStream(out);
            final ImageLoadTimeEvent LTEvent = new ImageLoadTimeEvent();

            ImageLoaderUtil.getInstance().loadImage(url, new ImageLoaderUtil.ImageLoadComplateListener() {
                @Override
                public void onImageLoadComplate(String imgUrl, Bitmap bitmap) {
                    MobclickAgent.onEvent(view.getWebViewContext(), LTEvent.getEventId(), LTEvent.getParams());
                    try {
                        // Bytes stored on disk for the loaded URL are sent as they are; only
                        // without them is the bitmap re-encoded by ImageUtils.
                        if(ImageLoaderUtil.getInstance().cacheCheck(imgUrl)){
                            out.write(ImageLoaderUtil.getInstance().getImageFromDisk(imgUrl));
                        }else if(bitmap != null){
                            out.write(ImageUtils.Bitmap2Bytes(bitmap, 50));
                        }
                        // Closing ends the stream even when neither source had data, giving an
                        // empty body; the close in the catch keeps the reader from blocking
                        // forever.
                        out.close();
                    }catch (IOException e){
                        e.printStackTrace();
                        try { out.close(); } catch (IOException ignored) { }
                    }
                }
            });
            return getWebResourceResponse("image/*", "utf-8", in);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private T getWebResourceResponse(String mimeType, String encoding, InputStream data){
        if(EvranixConfig.getUseX5Core()){
            return (T) new WebResourceResponse(mimeType,encoding,data);
        }else{
            return (T) new android.webkit.WebResourceResponse(mimeType,encoding,data);
        }
    }

    private String getImageType(String url){
        try{
            Uri uri = Uri.parse(url);
            if(!Strings.isNullOrEmpty(uri.getPath())){
                url = uri.getPath();
            }
        }catch(Exception e){
            e.printStackTrace();
            return "*";
        }

        if(url.endsWith(".jpg")){
            return "jpg";
        }else if(url.endsWith(".png")){
            return "png";
        }else if(url.endsWith(".webp")){
            return "webp";
        }else if(url.endsWith(".gif")){
            return "gif";
        }
        return "*";
    }
}
