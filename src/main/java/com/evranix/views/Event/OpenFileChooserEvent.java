/*
 * Handles the web view's request for a single file. onProcess stores the callback from the first
 * parameter and starts a picker for any openable file, using the event type's id as the request
 * code. resultExecute later passes the picked Uri to that callback, or null when nothing came
 * back.
 */
package com.evranix.views.Event;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.base.ValueCallback;

public class OpenFileChooserEvent implements WebViewEventHandler {

    private ValueCallback<Uri> valueCallback;

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_OPEN_FILE_CHOOSER;
    }

    @Override
    public boolean onProcess(IBridgeWebView webview, Fragment fragment, Object... params) {
        // The first parameter must be the callback, and it is kept because the answer arrives
        // later through resultExecute.
        valueCallback = (ValueCallback<Uri>) params[0];

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        fragment.startActivityForResult(
                i, this.getEventType().getId());
        return false;
    }

    @Override
    public void resultExecute(Intent data) {
        // A result with no intent or no data still calls the callback, passing null.
        if (valueCallback != null && data != null && data.getData() != null){
            valueCallback.onReceiveValue(data.getData());
        }else if (valueCallback != null){
            valueCallback.onReceiveValue(null);
        }
    }
}
