// Stand-in for the Umeng push SDK's notification click handler (push service not served here).
// handleMessage is where a clicked notification's message arrives; it goes on by the message's
// after_open kind.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage message) {
        if ("go_url".equals(message.after_open)) {
            openUrl(context, message);
        } else if ("go_activity".equals(message.after_open)) {
            openActivity(context, message);
        } else if ("go_custom".equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else {
            launchApp(context, message);
        }
    }

    /** A plain notification ("go_app") brings the app's launcher activity up. */
    public void launchApp(Context context, UMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    public abstract void openUrl(Context context, UMessage message);

    public abstract void openActivity(Context context, UMessage message);

    public abstract void dealWithCustomAction(Context context, UMessage message);
}
