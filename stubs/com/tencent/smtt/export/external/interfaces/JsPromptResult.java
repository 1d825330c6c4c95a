// Stand-in for the Tencent X5 browser engine's JsPromptResult: the answer to a page's JS prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
