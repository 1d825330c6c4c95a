/*
 * Registered for the page-start event, but it acts on nothing: onProcess returns false for every
 * call and resultExecute is empty.
 */
package com.evranix.views.Event;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class WebViewOnPageStartHandler implements WebViewEventHandler {
    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_PAGE_START;
    }

    @Override
    public boolean onProcess(IBridgeWebView webview, Fragment fragment, Object... params) {
        // Returning false reports that this handler did not intercept the event.
        return false;
    }

    @Override
    public void resultExecute(Intent data) {

    }
}
