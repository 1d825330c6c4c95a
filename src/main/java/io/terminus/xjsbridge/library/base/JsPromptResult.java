package io.terminus.xjsbridge.library.base;

public class JsPromptResult extends JsResult {
    private String result;


    public JsPromptResult(com.tencent.smtt.export.external.interfaces.JsResult x5JPR) {
        super(x5JPR);
    }

    public JsPromptResult(android.webkit.JsResult jsPR) {
        super(jsPR);
    }

    /**
     * Stores the text and answers the prompt with it; getStringResult stays null until this overload
     * runs. A result that is no prompt's gets a plain confirm.
     */
    public void confirm(String result) {
            this.result = result;
        if (x5JsResult instanceof com.tencent.smtt.export.external.interfaces.JsPromptResult) {
            ((com.tencent.smtt.export.external.interfaces.JsPromptResult) x5JsResult).confirm(result);
        } else if (jsResult instanceof android.webkit.JsPromptResult) {
            ((android.webkit.JsPromptResult) jsResult).confirm(result);
        } else {
            super.confirm();
        }
    }

    public String getStringResult() {
        return result;
    }

}
