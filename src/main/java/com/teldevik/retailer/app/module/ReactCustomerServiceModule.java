package com.teldevik.retailer.app.module;

import android.app.Activity;

import com.evranix.extension.network.AsyncUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.lang.reflect.InvocationTargetException;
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
        MQIntentBuilder builder = new MQIntentBuilder(activity);
        if (customerInfo != null) {
            try {
                // each value as its text, a whole JS number without ".0"
                builder.setClientInfo(new HashMap<>(AsyncUtils.toMap(((ReadableNativeMap) customerInfo).toHashMap())));
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(builder.build());
    }
}
