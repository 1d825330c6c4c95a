// Stand-in for the Tencent X5 browser engine's WebResourceRequest: a resource the browser is about
// to fetch, offered to WebViewClient.shouldInterceptRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
