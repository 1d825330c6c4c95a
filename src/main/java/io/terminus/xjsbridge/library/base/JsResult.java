/*
 * Wraps either an X5 or a platform JavaScript dialog result, so callers can confirm or cancel
 * without knowing the engine. Each constructor sets one field. cancel and confirm prefer the X5
 * result and do nothing when both are null.
 */
package io.terminus.xjsbridge.library.base;

public class JsResult {
    protected com.tencent.smtt.export.external.interfaces.JsResult x5JsResult;
    protected android.webkit.JsResult jsResult;

    public JsResult(com.tencent.smtt.export.external.interfaces.JsResult x5JsResult) {
            this.x5JsResult = x5JsResult;
    }

    public JsResult(android.webkit.JsResult jsResult) {
            this.jsResult = jsResult;
    }

    public void cancel() {
        if (x5JsResult != null) {
            x5JsResult.cancel();
        } else if (jsResult != null) {
            jsResult.cancel();
        }
    }

    public void confirm() {
        if (x5JsResult != null) {
            x5JsResult.confirm();
        } else if (jsResult != null) {
            jsResult.confirm();
        }
    }
}
