/*
 * Serves requests matching the regular pattern through the native image loader instead of the
 * WebView's own fetch. The URL is rewritten by ImageURLFormatSelect and loaded asynchronously by
 * ImageLoaderUtil. The response is returned at once with the read end of a pipe, which the load
 * callback fills with JPEG bytes and then closes.
 */
package com.evranix.extension.offlineh5.intercept;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.extension.image.ImageURLFormat;
import com.evranix.extension.image.ImageURLFormatSelect;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.evranix.util.ImageUtils;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;

public class BaiduHMResourceHandler<T> implements IResourceHandler {

    private String regular = "https?://hm.baidu.com/hm.gif.*";

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(BridgeWebResourceRequest request) {
        String url = request.getUrl().toString();
        // String.matches tests the whole URL, so the regex ends with .* to accept any query after
        // hm.gif.
        return url.matches(regular);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public T shouldInterceptRequest(IBridgeWebView view, BridgeWebResourceRequest request) {
        String url = request.getUrl().toString();
        if(!ExtensionConfig.getImageNativeLoading()){
            // Null lets the WebView load the request itself.
            return null;
        }
        final String type = "jpeg"; // the bitmap is re-encoded as JPEG
        try {
            ImageURLFormat format = ImageURLFormatSelect.getInstance().getImageURLFormat(new URL(url));
            url = format.getURL();
            final PipedOutputStream out = new PipedOutputStream();
            // The stream is handed to the WebView before the image exists; its reads block until
            // the callback writes to or closes the pipe.
            final PipedInputStream in = new PipedInputStream(out);
            ImageLoaderUtil.getInstance().loadImage(url, new ImageLoaderUtil.ImageLoadComplateListener() {
                @Override
                public void onImageLoadComplate(String imgUrl, Bitmap bitmap) {
                    try {
                        if(bitmap != null){
                            // A null bitmap writes nothing, so the response body is empty.
                            out.write(ImageUtils.Bitmap2Bytes(bitmap, 50));
                        }
                        // Closing marks the end of the stream; the close in the catch keeps the
                        // reader from waiting forever after a write error.
                        out.close();
                    }catch (IOException e){
                        e.printStackTrace();
                        try { out.close(); } catch (IOException ignored) { }
                    }
                }
            });
            if(EvranixConfig.getUseX5Core()){
                return (T) new WebResourceResponse("image/" + type,"utf-8",in);
            }else{
                return (T) new android.webkit.WebResourceResponse("image/" + type,"utf-8",in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
