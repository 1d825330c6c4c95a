// Stand-in for the Umeng push SDK's notification click handler (push service not served here): the
// app's handler for each kind of click the SDK would deliver. No push arrives, so no click does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public abstract class UmengNotificationClickHandler {

    public abstract void openUrl(Context context, UMessage message);

    public abstract void openActivity(Context context, UMessage message);

    public abstract void dealWithCustomAction(Context context, UMessage message);
}
