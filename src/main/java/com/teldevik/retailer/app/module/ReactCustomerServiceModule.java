/*
 * Opens a customer-service chat screen from JavaScript. presentCustomerService converts a map of
 * customer details into string pairs, attaches them to the chat SDK's intent builder and starts
 * the built intent from the current activity.
 */
package com.teldevik.retailer.app.module;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;
import java.util.Map;

import io.terminus.evranix.reactnative.module.ReactNetRequestModule;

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
        // With no current activity there is nothing to start the screen from, so the call returns
        // and JavaScript gets no signal.
        if (activity == null) {
            return;
        }
        MQIntentBuilder builder = new MQIntentBuilder(activity);
        // each value as its text, a whole JS number without ".0"
        Map<String, String> clientInfo = ReactNetRequestModule.getParams(customerInfo);
        // When the conversion yields null, the screen still opens, just without client details;
        // otherwise the builder receives its own HashMap copy.
        if (clientInfo != null) {
            builder.setClientInfo(new HashMap<>(clientInfo));
        }
        activity.startActivity(builder.build());
    }
}
