package io.terminus.xjsbridge.library.base;

/**
 * Wraps one of two result types. The X5 one is checked first, and with neither set, cancel and
 * confirm do nothing.
 */
public class JsResult {
    protected com.tencent.smtt.export.external.interfaces.JsResult x5JsResult;
    protected android.webkit.JsResult JsResult;

    public JsResult(com.tencent.smtt.export.external.interfaces.JsResult x5JsResult) {
            this.x5JsResult = x5JsResult;
    }

    public JsResult(android.webkit.JsResult JsResult) {
            this.JsResult = JsResult;
    }

    public void cancel() {
        if (x5JsResult != null) {
            x5JsResult.cancel();
        } else if (JsResult != null) {
            JsResult.cancel();
        }
    }

    public void confirm() {
        if (x5JsResult != null) {
            x5JsResult.confirm();
        } else if (JsResult != null) {
            JsResult.confirm();
        }
    }
}
