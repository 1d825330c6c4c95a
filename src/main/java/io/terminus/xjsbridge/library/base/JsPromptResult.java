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
     * Stores the text before confirming; getStringResult stays null until this overload runs.
     */
    public void confirm(String result) {
            this.result = result;
        super.confirm();
    }

    public String getStringResult() {
        return result;
    }

}
