/*
 * Names the WebView and chrome-client events that can be handed to registered handlers, each with
 * a message name and a numeric id. The id also serves as the activity request code, so
 * getEventTypeById turns a returned request code back into its event.
 */
package io.terminus.evranix.container.WebViewEvent;

/**
 * 用来统计WebviewClient的所有事件
 */
public enum WebViewEventEnum {
    LOAD_URL("loadUrl", 100),
    ON_PAGE_START("onPageStart", 101),
    ON_PAGE_FINISH("onPageFinish", 102),
    ON_PAGE_ERROR("onPageError", 103),
    SHOULD_OVERRIDE_URL_LOADING("shouldOverrideUrlLoading", 104),
    ON_PROGRESS_CHANGED("onProgressChanged", 105),
    ON_JS_CONFIRM("onJsConfirm", 106),
    ON_JS_ALERT("onJsAlert", 107),
    ON_JS_PROMPT("onJsPrompt", 108),
    ON_SHOW_FILE_CHOOSER("onShowFileChooser", 109),
    ON_RECEIVE_TITLE("onReceivedTitle", 110),
    ON_OPEN_FILE_CHOOSER("openFileChooser", 111)
    ;
    String code; //webclientevent的message信息
    int id;//startActivityForResult的requestcode，通过requestcode找到对应的事件
    WebViewEventEnum(String code, int id){
        this.code = code;
        this.id = id;
    }
    public int getId(){
        return this.id;
    }

    /**
     * 根据requestCode，查找所有枚举类型, 获取requestCode标记的事件
     */
    public static WebViewEventEnum getEventTypeById(int id){
        // Linear scan over the twelve constants; an id outside 100 to 111 falls through to null,
        // which callers must check.
        for(WebViewEventEnum wvee : WebViewEventEnum.values()){
            if(id == wvee.getId()) return wvee;
        }
        return null;
    }
}
