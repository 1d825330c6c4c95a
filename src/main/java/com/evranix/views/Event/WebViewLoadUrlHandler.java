/*
 * Handles a URL load. If the offline router maps the URL to a local file, the web view is given
 * that file's contents instead. onProcess returns true when it loads the local copy and false
 * otherwise, leaving the load alone. resultExecute does nothing.
 */
package com.evranix.views.Event;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evranix.extension.offlineh5.Router;
import com.evranix.extension.offlineh5.RouterEnum;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.util.FileUtil;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class WebViewLoadUrlHandler implements WebViewEventHandler {
    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.LOAD_URL;
    }

    @Override
    public boolean onProcess(final IBridgeWebView webview, Fragment fragment, Object... params) {

        boolean isIntercept = false;
        // With no URL parameter there is nothing to route, so the load is not intercepted.
        if (params == null || params.length == 0) {return false;}

        final String loadUrl = (String) params[0];

        // Load the offline copy of the page when one is available
        String path = Router.getInstance().router(loadUrl, RouterEnum.PAGE);
        // A null path means the router found no local page, so isIntercept stays false.
        if (path != null) {
            // The file text is loaded as UTF-8 HTML, with the configured domain as the base and
            // the requested URL passed as the last argument.
            webview.loadDataWithBaseURL(EvranixConfig.getDomain(),
                FileUtil.readFileFromSdcard(path), "text/html", "UTF-8", loadUrl);
            isIntercept = true;
        }

        return isIntercept;
    }

    @Override
    public void resultExecute(Intent data) {
    }
}
