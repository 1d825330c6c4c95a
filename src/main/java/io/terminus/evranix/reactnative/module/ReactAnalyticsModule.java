/*
 * Forwards JS analytics events to Umeng's MobclickAgent by event id, attaching the optional map as
 * event attributes.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ReactAnalyticsModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "ReactAnalytics";

    public ReactAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }


    @ReactMethod
    public void analyticsEvent(String eventId, ReadableMap map) {
        // The cast expects the bridge's native map implementation. A null map stays null and takes
        // the first branch.
        ReadableNativeMap requestMap = (ReadableNativeMap) map;

        if (requestMap == null || requestMap.toHashMap() == null) {
            // With no attributes, the event is recorded with only its id.
            MobclickAgent.onEvent(getCurrentActivity(), eventId);
        } else {
            try {
                // Round-trips through JSON to get a plain HashMap. JSON numbers come back as
                // Double, so a value of 3 arrives as 3.0 even though the declared value type is
                // String. Any exception here is printed and the event is dropped.
                String str = new Gson().toJson(requestMap.toHashMap());
                Map<String, String> pms = new Gson().fromJson(str, HashMap.class);
                MobclickAgent.onEvent(this.getCurrentActivity(), eventId, pms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

}
