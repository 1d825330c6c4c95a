/*
 * Handles the web view's file chooser request that expects an array of Uris. onProcess starts a
 * picker for any openable file, using the event type's id as the request code, then stores the
 * callback from the first parameter and returns true. resultExecute answers that callback with the
 * picked file, or with null when nothing came back.
 */
package com.evranix.views.Event;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.base.ValueCallback;

public class ShowFileChooserEvent implements WebViewEventHandler {

    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public WebViewEventEnum getEventType() {
        return WebViewEventEnum.ON_SHOW_FILE_CHOOSER;
    }

    @Override
    public boolean onProcess(IBridgeWebView webview, Fragment fragment, Object... params) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        fragment.startActivityForResult(
                i, this.getEventType().getId());
        // startActivityForResult returns without waiting for the picker, so the callback is stored
        // before any result can reach resultExecute.
        this.filePathCallback = (ValueCallback<Uri[]>) params[0];
        return true;
    }

    @Override
    public void resultExecute(Intent data) {
        // Only one Uri is read from the intent and wrapped in a one-element array. When there is
        // no data the callback gets null, not an empty array.
        if (filePathCallback != null && data != null && data.getData() != null){
            filePathCallback.onReceiveValue(new Uri[]{data.getData()});
        }else if (filePathCallback != null){
            filePathCallback.onReceiveValue(null);
        }
    }
}
