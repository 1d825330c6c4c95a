/*
 * Relays push messages to JavaScript: a receiver on the app's local broadcast bus listens for the
 * umeng-push action and re-emits each intent as a device event. Intents carrying deviceToken
 * become pushRegist events with the token; all others become notificationAction events with the
 * UMessage extra. The receiver is registered in the constructor and removed in
 * onCatalystInstanceDestroy.
 */
package io.terminus.evranix.reactnative.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactPushNotification extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactPushNotification";
    /**
     * Kept to emit events from the receiver and to reach the same LocalBroadcastManager on
     * teardown.
     */
    private ReactContext reactContext;
    /**
     * The same receiver instance must be passed to unregisterReceiver, so it is held here.
     */
    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    public ReactPushNotification(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // 注册push推送消息接收广播
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
        // Registered for the module's lifetime; unregistered when its React context is torn down.
        localBroadcastManager.registerReceiver(mLocalBroadcastReceiver, new IntentFilter("umeng-push"));
    }

    public class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String eventName = "notificationAction";
            final WritableMap params = Arguments.createMap();
            // A deviceToken extra marks a registration broadcast; its presence decides the event
            // name.
            if (intent.hasExtra("deviceToken")) {
                String token = intent.getStringExtra("deviceToken");
                params.putString("deviceToken", token);
                eventName = "pushRegist";
            } else {
                String msg = intent.getStringExtra("UMessage");
                params.putString("UMessage", msg);
            }
            try {
                // Events are emitted only while the JavaScript runtime is attached; broadcasts
                // arriving earlier or after teardown are dropped, and emit errors are only
                // printed.
                if(reactContext.hasActiveCatalystInstance()){
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(eventName, params);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(mLocalBroadcastReceiver);
    }

}
