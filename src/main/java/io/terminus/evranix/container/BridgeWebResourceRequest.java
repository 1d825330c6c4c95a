/*
 * Wraps either a platform WebResourceRequest or an X5 one behind one set of getters, so callers
 * need not know which engine produced the request. Each constructor fills one field. Every getter
 * reads the platform request first, then the X5 request, and returns null or false if both are
 * absent.
 */
package io.terminus.evranix.container;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * WebResourceRequest appeared in API 21, hence the Lollipop target.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BridgeWebResourceRequest {

    private WebResourceRequest request;
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest x5request;

    public BridgeWebResourceRequest(WebResourceRequest request) {
        this.request = request;
    }

    public BridgeWebResourceRequest(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.x5request = request;
    }

    public Uri getUrl() {
        return request != null ? request.getUrl() : x5request != null ? x5request.getUrl() : null;
    }

    public boolean isForMainFrame() {
        return request != null ? request.isForMainFrame() : x5request != null? x5request.isForMainFrame(): false;
    }

    public String getMethod() {
        return request != null ? request.getMethod() : x5request != null? x5request.getMethod(): null;
    }

    public Map<String, String> getRequestHeaders() {
        return request != null ? request.getRequestHeaders() : x5request != null? x5request.getRequestHeaders(): null;
    }
}
