/*
 * Bridge web view client that passes the web view to its parent and keeps the page view callbacks
 * and event manager; it overrides nothing, so BridgeWebViewClient handles all events.
 */
package io.terminus.evranix.container;

import io.terminus.xjsbridge.library.webkit.BridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebViewClient;

import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;

public class BaseWebViewClient extends BridgeWebViewClient {

    private WebViewEventManager manager;
    private Boolean loadError = false;
    private IWebView Iview;


    public BaseWebViewClient(BridgeWebView webView, IWebView view, WebViewEventManager manager) {
        super(webView);
        this.Iview = view;
        this.manager = manager;
    }

}
