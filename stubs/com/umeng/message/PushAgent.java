// Stand-in for the Umeng push SDK's PushAgent (push service not served here). Registration makes a
// device token once per install, keeps it in SharedPreferences and hands it to the callback. No
// push arrives; getNotificationClickHandler hands the click handler set here to whoever plays the
// push service (a test).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static PushAgent instance;

    private final Context context;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new PushAgent(application);
        }
        return instance;
    }

    /** Answers on the main thread, after the caller's setup, as the SDK's registration does. */
    public void register(final IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences().edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /** The token made by register, or "" before the first registration. */
    public String getRegistrationId() {
        return preferences().getString(KEY_DEVICE_TOKEN, "");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }
}
