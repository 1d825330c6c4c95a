package com.teldevik.retailer.app.module;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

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
        // Does nothing while no activity is in the foreground.
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new MQIntentBuilder(getCurrentActivity()).build();
        getCurrentActivity().startActivity(intent);
    }
}
