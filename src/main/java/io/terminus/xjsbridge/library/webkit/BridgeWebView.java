/*
 * Runs the bridge over the platform WebView. The view owns one BridgeProtocol, which takes handler
 * registrations and native calls and hands its scripts back to the page through evaluateScript.
 * init turns JavaScript on and installs a BridgeWebViewClient, which passes page URLs to the
 * protocol and injects the bridge script when a page finishes. Every plain loadUrl form ends in
 * the two-argument one, which first offers each non-script URL to the client's onLoadUrl. The
 * client field mirrors what setWebViewClient last received, and it is null for any other client
 * type.
 */
package io.terminus.xjsbridge.library.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.terminus.xjsbridge.library.BridgeHandler;
import io.terminus.xjsbridge.library.BridgeProtocol;
import io.terminus.xjsbridge.library.CallBackFunction;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.Collections;
import java.util.Map;

/**
 * The bridge over the platform WebView (see BridgeProtocol). Its client must be a
 * BridgeWebViewClient, which takes the page's messages and is asked (onLoadUrl) before each load.
 */
public class BridgeWebView extends WebView implements IBridgeWebView {

    /**
     * Built as a field initializer, so the protocol already exists when the constructors call
     * init; its page callback evaluates scripts with no result wanted.
     */
    private final BridgeProtocol bridge = new BridgeProtocol(this, new BridgeProtocol.Page() {
        @Override
        public void evaluate(String script) {
            evaluateScript(script, null);
        }
    });
    /**
     * Written only by setWebViewClient; null when the installed client is not a
     * BridgeWebViewClient, and loads then go straight to the engine.
     */
    private BridgeWebViewClient client;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Bridge messages and the injected script both need JavaScript, so it is switched on in
        // the constructor, before the view can load anything.
        getSettings().setJavaScriptEnabled(true);
        // Goes through the overridden setWebViewClient, so the client field is filled as well.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    BridgeProtocol getBridge() {
        return bridge;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        // Any other client type clears the field, so onLoadUrl is no longer asked before loads.
        this.client = client instanceof BridgeWebViewClient ? (BridgeWebViewClient) client : null;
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
        // An empty header map sends plain loads down the same path as loads with headers.
        loadUrl(url, Collections.<String, String>emptyMap());
    }

    /**
     * The client's onLoadUrl may take the load (e.g. an offline page) before the page is fetched.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Script URLs always go to the engine; any other URL is fetched only when there is no
        // bridge client or its onLoadUrl answers false. For example, an http URL whose onLoadUrl
        // returns true is never fetched.
        if (url.startsWith("javascript:") || client == null || !client.onLoadUrl(this, url)) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * A "javascript:" URL is evaluated and its value handed to the function; other URLs load.
     */
    @Override
    public void loadUrl(String url, final CallBackFunction function) {
        if (url.startsWith("javascript:")) {
            // evaluateJavascript takes bare script, so the prefix is cut off: "javascript:1+1"
            // becomes "1+1".
            evaluateScript(url.substring("javascript:".length()), function);
        } else {
            loadUrl(url);
        }
    }

    private void evaluateScript(String script, final CallBackFunction function) {
        // evaluateJavascript exists only from KitKat on; older versions run the script as a
        // javascript: URL, which yields no value, so the function is never called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A null function passes a null callback, and the script's value is dropped.
            evaluateJavascript(script, function == null ? null : new android.webkit.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    function.onCallBack(value);
                }
            });
        } else {
            // super.loadUrl skips the onLoadUrl check in the overridden loadUrl.
            super.loadUrl("javascript:" + script);
        }
    }

    @Override
    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        getSettings().setUserAgentString(ua);
    }

    @Override
    public void setNormalWebViewClient(WebViewClient webViewClient) {
        // Routed through setWebViewClient, so a non-bridge client here also clears the onLoadUrl
        // hook.
        setWebViewClient(webViewClient);
    }

    @Override
    public void setNormalWebChromeClient(WebChromeClient webChromeClient) {
        setWebChromeClient(webChromeClient);
    }

    /** X5 clients belong to X5BridgeWebView; this engine has none. */
    @Override
    public void setX5WebViewClient(com.tencent.smtt.sdk.WebViewClient webViewClient) {
    }

    @Override
    public void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient webViewClient) {
    }

    @Override
    public Context getWebViewContext() {
        return getContext();
    }
}
