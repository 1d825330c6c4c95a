/*
 * Handles the page-finished webview event by passing the finished URL, taken from the first extra
 * argument, to a LoginInfoSync that each handler creates once. onProcess returns false in every
 * case.
 */
package io.terminus.evranix.loginsync;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class WebViewOnPageFinishHandler implements WebViewEventHandler{

    private LoginInfoSync sync;
    private String url;

    public WebViewOnPageFinishHandler(Application application) {
        sync = new LoginInfoSync(application);
    }

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_PAGE_FINISH;
    }

    @Override
    public boolean onProcess(final IBridgeWebView widget, Fragment fragment, Object... Objects) {
        // Events with no extra arguments are ignored, and the first argument is cast to String, so
        // it must be the page URL.
        if (Objects != null && Objects.length !=0){
            url = (String)Objects[0];
            sync.interceptLoginURI(widget.getWebViewContext(), url);
        }
        return false;
    }

    @Override
    public void resultExecute(Intent data) {

    }
}
