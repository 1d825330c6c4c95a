/*
 * Runs the bridge over the X5 WebView, the same way BridgeWebView does over the platform view. One
 * BridgeProtocol per view takes registrations and native calls and evaluates its scripts through
 * evaluateScript. init enables JavaScript and installs an X5BridgeWebViewClient, which feeds page
 * URLs to the protocol. Plain loads end in the two-argument loadUrl, which lets the client's
 * onLoadUrl take a non-script URL first. Only X5 client setters do anything; the platform setters
 * are no-ops.
 */
package io.terminus.xjsbridge.library.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.terminus.xjsbridge.library.BridgeHandler;
import io.terminus.xjsbridge.library.BridgeProtocol;
import io.terminus.xjsbridge.library.CallBackFunction;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.Collections;
import java.util.Map;

/**
 * The bridge over the X5 WebView (see BridgeProtocol). Its client must be an X5BridgeWebViewClient,
 * which takes the page's messages and is asked (onLoadUrl) before each load.
 */
public class X5BridgeWebView extends WebView implements IBridgeWebView {

    /**
     * A field initializer, so the protocol exists before init runs; scripts the protocol sends to
     * the page are evaluated with no result wanted.
     */
    private final BridgeProtocol bridge = new BridgeProtocol(this, new BridgeProtocol.Page() {
        @Override
        public void evaluate(String script) {
            evaluateScript(script, null);
        }
    });
    /**
     * Mirrors the client last set; null when that client is not an X5BridgeWebViewClient, which
     * skips the onLoadUrl check.
     */
    private X5BridgeWebViewClient client;

    public X5BridgeWebView(Context context) {
        super(context);
        init();
    }

    public X5BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Uses the overridden setWebViewClient, so the client field is filled along with the
        // engine's client.
        setWebViewClient(new X5BridgeWebViewClient(this));
    }

    BridgeProtocol getBridge() {
        return bridge;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        // Any other client type clears the field, so later loads are no longer offered to
        // onLoadUrl.
        this.client = client instanceof X5BridgeWebViewClient ? (X5BridgeWebViewClient) client : null;
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        bridge.registerHandler(handlerName, handler);
    }

    @Override
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        bridge.callHandler(handlerName, data, callBack);
    }

    @Override
    public void loadUrl(String url) {
        // An empty header map lets the two-argument form handle every plain load.
        loadUrl(url, Collections.<String, String>emptyMap());
    }

    /**
     * The client's onLoadUrl may take the load (e.g. an offline page) before the page is fetched.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // A "javascript:" URL is never offered to the client; other URLs are fetched unless
        // onLoadUrl answers true.
        if (url.startsWith("javascript:") || client == null || !client.onLoadUrl(this, url)) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * A "javascript:" URL is evaluated and its value handed to the function; other URLs load.
     */
    @Override
    public void loadUrl(String url, CallBackFunction function) {
        if (url.startsWith("javascript:")) {
            // Removes the prefix before evaluation, so "javascript:f()" runs as "f()".
            evaluateScript(url.substring("javascript:".length()), function);
        } else {
            loadUrl(url);
        }
    }

    private void evaluateScript(String script, final CallBackFunction function) {
        // Unlike the platform view, there is no SDK-level branch here; evaluateJavascript is
        // always used. A null function gives a null callback, and the value is dropped.
        evaluateJavascript(script, function == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                function.onCallBack(value);
            }
        });
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    /** Platform clients belong to BridgeWebView; this engine has none. */
    @Override
    public void setNormalWebViewClient(android.webkit.WebViewClient webViewClient) {
    }

    /**
     * Ignored as well: platform chrome clients do not fit this engine.
     */
    @Override
    public void setNormalWebChromeClient(WebChromeClient webChromeClient) {
    }

    @Override
    public void setX5WebViewClient(WebViewClient webViewClient) {
        // Goes through setWebViewClient, so a non-bridge X5 client here clears the onLoadUrl hook.
        setWebViewClient(webViewClient);
    }

    @Override
    public void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient webChromeClient) {
        setWebChromeClient(webChromeClient);
    }

    @Override
    public Context getWebViewContext() {
        return getContext();
    }
}
