package com.evranix.views.Event;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evranix.views.AlertToast.AlertDialog;
import com.evranix.views.AlertToast.AlertDialogBtnClickListener;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.base.JsResult;

public class WebViewOnJsConfirmHandler implements WebViewEventHandler {

    private String url;
    private String message;
    private JsResult result;

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_JS_CONFIRM;
    }

    @Override
    public boolean onProcess(IBridgeWebView webview, Fragment fragment, Object... params) {
        // params must hold the url, the message and the JsResult, in that order. With fewer than
        // three, the event is left unhandled.
        if (params==null || params.length < 3) {return false;}

        url = (String) params[0];
        message = (String) params[1];
        result = (JsResult) params[2];

        // The left button confirms and the right button cancels, as does closing the dialog with
        // the back key. The dialog's click handler then dismisses it.
        new AlertDialog.Builder(webview.getWebViewContext()).setMessage(message)
            .setLeftButton("确定")
            .setRightButton("取消")
            .setOnButtonClickListener(new AlertDialogBtnClickListener() {
                @Override
                public void LeftBtnClick(String text) {
                    // Reads the result field when the click happens, not when the dialog is built.
                    result.confirm();
                }

                @Override
                public void RightBtnClick(String text) {
                    result.cancel();
                }
            }).create().setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

        // Returning true leaves the JsResult to be settled by a button click or the back key.
        return true;
    }

    @Override
    public void resultExecute(Intent data) {

    }
}
