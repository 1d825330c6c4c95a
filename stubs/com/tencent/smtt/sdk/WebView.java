// Stand-in for the Tencent X5 browser engine's WebView (a renderer that cannot be had here): a plain
// view that keeps every URL asked of it and a back/forward history, and reports each navigation to
// its clients as a browser does (shouldOverrideUrlLoading for loadUrl, onPageStarted, the main
// frame offered to shouldInterceptRequest, progress 100, onPageFinished). It renders nothing and
// runs no script: "javascript:" URLs and evaluated scripts are only kept.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {

    private static final float ZOOM_STEP = 1.25f;

    private final List<String> loadedUrls = new ArrayList<>();
    private final List<String> history = new ArrayList<>();
    private int historyIndex = -1;
    private float scale = 1f;
    private boolean destroyed;
    private WebSettings settings;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();

    public WebView(Context context) {
        super(context);
        settings = new WebSettings(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = new WebSettings(context);
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client != null ? client : new WebChromeClient();
    }

    /** Every URL and script asked of this view, in order. */
    public List<String> getLoadedUrls() {
        return Collections.unmodifiableList(loadedUrls);
    }

    public String getUrl() {
        return historyIndex >= 0 ? history.get(historyIndex) : null;
    }

    public void loadUrl(String url) {
        loadUrl(url, Collections.<String, String>emptyMap());
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }
        loadedUrls.add(url);
        if (url.startsWith("javascript:") || webViewClient.shouldOverrideUrlLoading(this, url)) {
            return;
        }
        forwardTo(url);
        navigate(url, additionalHttpHeaders);
    }

    /** No script engine: the callback gets no value. */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (!destroyed) {
            loadedUrls.add("javascript:" + script);
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        loadDataWithBaseURL(null, data, mimeType, encoding, null);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (destroyed) {
            return;
        }
        String url = baseUrl != null ? baseUrl : "about:blank";
        forwardTo(url);
        navigate(url, Collections.<String, String>emptyMap());
    }

    public void reload() {
        if (!destroyed && historyIndex >= 0) {
            navigate(history.get(historyIndex), Collections.<String, String>emptyMap());
        }
    }

    public boolean canGoBackOrForward(int steps) {
        int target = historyIndex + steps;
        return !destroyed && historyIndex >= 0 && target >= 0 && target < history.size();
    }

    public void goBackOrForward(int steps) {
        if (steps != 0 && canGoBackOrForward(steps)) {
            historyIndex += steps;
            navigate(history.get(historyIndex), Collections.<String, String>emptyMap());
        }
    }

    public boolean canGoBack() {
        return canGoBackOrForward(-1);
    }

    public void goBack() {
        goBackOrForward(-1);
    }

    public void goForward() {
        goBackOrForward(1);
    }

    public boolean zoomIn() {
        if (scale * ZOOM_STEP > 4f) {
            return false;
        }
        scale *= ZOOM_STEP;
        return true;
    }

    public boolean zoomOut() {
        if (scale / ZOOM_STEP < 0.25f) {
            return false;
        }
        scale /= ZOOM_STEP;
        return true;
    }

    public void destroy() {
        destroyed = true;
        history.clear();
        historyIndex = -1;
    }

    /** A new history entry drops the entries ahead of the current one. */
    private void forwardTo(String entry) {
        history.subList(historyIndex + 1, history.size()).clear();
        history.add(entry);
        historyIndex++;
    }

    private void navigate(final String url, final Map<String, String> headers) {
        webViewClient.onPageStarted(this, url, null);
        WebResourceResponse response = webViewClient.shouldInterceptRequest(this, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        });
        // Nothing is rendered, so a response given in place of the page is closed unread.
        if (response != null && response.getData() != null) {
            try {
                response.getData().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        webChromeClient.onProgressChanged(this, 100);
        webViewClient.onPageFinished(this, url);
    }
}
