/*
 * Decides whether a navigation should be replaced by a local page. If the offline router maps the
 * requested URL to a file, onProcess loads that file into the web view under the configured domain
 * and returns true. Otherwise it returns false and the navigation is left alone.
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

public class WebViewShouldOverrideUrlLoadingHandler implements WebViewEventHandler {

    /**
     * Package-visible field that holds the URL from the latest onProcess call; each call
     * overwrites it.
     */
    String loadUrl;

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.SHOULD_OVERRIDE_URL_LOADING;
    }

    @Override
    public boolean onProcess(IBridgeWebView webview, Fragment fragment, Object... params) {
        // Returns false before touching loadUrl, so an empty call leaves the previous URL in
        // place.
        if (params == null || params.length == 0) {return false;}

        boolean isIntercept = false;
        loadUrl = (String) params[0];

        // Load the offline copy of the page when one is available
        String path = Router.getInstance().router(loadUrl, RouterEnum.PAGE);
        // A null path means no local page, so the method returns false.
        if (path != null) {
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
