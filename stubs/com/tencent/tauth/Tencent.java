// Stand-in for the QQ SDK's sign-in entry (the QQ app is not installed here): there is never a
// session, and login answers the listener's onError saying QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError());
        return -1;
    }

    /** No QQ screen was ever started, so no activity result is QQ's: none is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
