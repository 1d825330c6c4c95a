// Stand-in for the Tencent X5 browser engine's JsResult: the answer to a page's JS alert or confirm.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
