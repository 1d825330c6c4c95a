/*
 * Common contract for a bridge-enabled web view that may be backed by either the platform WebView
 * or the X5 engine. It pairs bridge handler registration and calls with the usual navigation,
 * zoom, loading and user-agent operations, and has separate client setters for each engine.
 */
package io.terminus.xjsbridge.library.base;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import io.terminus.xjsbridge.library.BridgeHandler;
import io.terminus.xjsbridge.library.CallBackFunction;

import java.util.Map;

public interface IBridgeWebView {

    void registerHandler(String handlerName, BridgeHandler handler);

    /**
     * Invokes the handler registered under handlerName with data; callBack receives the string
     * reply.
     */
    void callHandler(String handlerName, String data, CallBackFunction callBack);

    void loadUrl(String url);

    void loadUrl(String url, CallBackFunction function);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void goBack();

    void goBackOrForward(int steps);

    void destroy();

    void reload();

    boolean zoomOut();

    boolean zoomIn();

    boolean canGoBackOrForward(int steps);

    boolean canGoBack();

    void goForward();

    String getUserAgentString();

    void setUserAgentString(String ua);

    void setNormalWebViewClient(WebViewClient webViewClient);

    void setNormalWebChromeClient(WebChromeClient webChromeClient);

    void setX5WebViewClient(com.tencent.smtt.sdk.WebViewClient webViewClient);

    void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient webViewClient);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data,
                             String mimeType, String encoding, String historyUrl);

    Context getWebViewContext();
}
