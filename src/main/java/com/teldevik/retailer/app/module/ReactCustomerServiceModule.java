package com.teldevik.retailer.app.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

public class ReactCustomerServiceModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "ReactCustomerService";

    public ReactCustomerServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


    @ReactMethod
    public void presentCustomerService(ReadableMap customerInfo) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        HashMap<String, String> clientInfo = new HashMap<>();
        ReadableMapKeySetIterator keys = customerInfo.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            clientInfo.put(key, customerInfo.getString(key));
        }
        Intent intent = new MQIntentBuilder(activity).setClientInfo(clientInfo).build();
        activity.startActivity(intent);
    }
}
