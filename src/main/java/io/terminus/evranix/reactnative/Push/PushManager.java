/*
 * Connects Umeng push to the rest of the app through local broadcasts, all with the action
 * "umeng-push". A successful registration, every notification click and checkDeviceToken all send
 * that action. The broadcast carries either a "deviceToken" extra or a "UMessage" extra that holds
 * the message extras as JSON, so receivers must check which extra is present. init takes the
 * Application and registers both callbacks. bind separately reports the stored registration id to
 * the server, and only when a user is logged in.
 */
package io.terminus.evranix.reactnative.Push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.evranix.business.login.LoginService;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushManager {

    public static void init(final Application context) {
        // The token arrives asynchronously in this callback. A listener that starts later can ask
        // checkDeviceToken to broadcast the stored id again.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                try {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("umeng-push");
                    intent.putExtra("deviceToken", deviceToken);
                    localBroadcastManager.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, String detail) {
                // A failure is only logged and nothing is broadcast, so listeners never receive a
                // token.
                Log.d("umeng token error", error);
            }
        });

        // All three click kinds go to the same sendAction, so receivers cannot tell which kind of
        // click it was and see only the extras.
        PushAgent.getInstance(context).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                sendAction(uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                sendAction(uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                sendAction(uMessage);
            }

            public void sendAction(UMessage uMessage) {
                try {
                    // The method has no Context parameter, so "context" here is the captured
                    // Application passed to init.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("umeng-push");
                    // Only the message's extra map is serialized, so title and body are not
                    // forwarded. Gson writes the text "null" when the map is null.
                    intent.putExtra("UMessage", new Gson().toJson(uMessage.extra));
                    localBroadcastManager.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void checkDeviceToken(Application context) {
        // The registration id stays empty until a registration has succeeded, and in that case
        // nothing is broadcast.
        String deviceToken = PushAgent.getInstance(context).getRegistrationId();
        if (!Strings.isNullOrEmpty(deviceToken)) {
            try {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                Intent intent = new Intent("umeng-push");
                intent.putExtra("deviceToken", deviceToken);
                localBroadcastManager.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void bind(Context mContext) {

        String deviceToken = PushAgent.getInstance(mContext).getRegistrationId();
        // Both a token and a logged-in user are required. Otherwise the method returns without
        // sending anything and schedules no retry.
        if (!Strings.isNullOrEmpty(deviceToken) && LoginService.isLogin()) {
            Map<String, String> params = Maps.newHashMap();
            params.put("deviceToken", deviceToken);
            // Calls the server method "user.device.bind" with the token as its only parameter and
            // login required. The outcome is only logged.
            Async.get(ExtensionConfig.getAppAsyncConfig())
                    .setContext(mContext).paramaterIs(params).needLogin(true)
                    .method("user.device.bind").execute(new AsyncResponseHandler() {
                @Override
                public void execute(Boolean success, Object data, ResponseError responseError) {
                    if (success) {
                        Log.d("user.device.bind", "success");
                    } else {
                        Log.d("user.device.bind", "failed :" + responseError.errorMessage);
                    }

                }
            });

        }
    }

}
