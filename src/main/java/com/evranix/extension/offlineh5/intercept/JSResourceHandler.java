/*
 * Serves .js requests from the offline package when Router resolves the URL to a local file, and
 * otherwise returns null so the WebView uses the network.
 */
package com.evranix.extension.offlineh5.intercept;

import android.annotation.TargetApi;
import android.os.Build;

import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class JSResourceHandler<T> implements IResourceHandler {

    private String regular = "https?://.+\\.js$";

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean matchRule(BridgeWebResourceRequest request) {
        String url = request.getUrl().toString();
        return url.matches(regular);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public T shouldInterceptRequest(IBridgeWebView view, BridgeWebResourceRequest request) {
        String url = request.getUrl().toString();
        // ASSETS makes Router search the assets list of router.json, not the page rules.
        String offlinePath = Router.getInstance().router(url,RouterEnum.ASSETS);
        if(offlinePath == null){
            return null;
        }
        try {
            return getWebResourceResponse("text/javascript", "utf-8", new FileInputStream(new File(offlinePath)));
        } catch (FileNotFoundException exception) {
            // A file removed after Router's existence check ends up here and falls back to null.
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the stream in the X5 response type when EvranixConfig.getUseX5Core() is set, and
     * otherwise in android.webkit's; the unchecked cast to T leaves the caller to expect the
     * matching type.
     */
    private T getWebResourceResponse(String mimeType, String encoding, InputStream data){
        if(EvranixConfig.getUseX5Core()){
            return (T) new WebResourceResponse(mimeType,encoding,data);
        }else{
            return (T) new android.webkit.WebResourceResponse(mimeType,encoding,data);
        }
    }
}
