package io.terminus.xjsbridge.library.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Takes the page's bridge messages out of the URLs it loads and gives each finished page the
 * bridge script.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.getBridge().receive(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.getBridge().injectScript(view.getContext());
    }

    /**
     * Asked by the web view before it loads url: true when the load is taken care of here.
     */
    public boolean onLoadUrl(WebView view, String url) {
        return false;
    }
}
