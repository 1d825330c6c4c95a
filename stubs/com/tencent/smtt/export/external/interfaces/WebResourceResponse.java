// Stand-in for the Tencent X5 browser engine's WebResourceResponse: a response that replaces the
// network fetch; the platform class holds the mime type, encoding and data.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
