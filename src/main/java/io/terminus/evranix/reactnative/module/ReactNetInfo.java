/*
 * Exposes the device's current network type to JavaScript under the bridge name ReactNetInfo;
 * getCurrentNetInfo asks NetWorkUtil for the type using the application context and answers
 * through the callback.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.terminus.evranix.util.NetWorkUtil;

/**
 * 网络信息服务
 */
public class ReactNetInfo extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "ReactNetInfo";


    public ReactNetInfo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getCurrentNetInfo(Callback callback){
        // Sends the type's code rather than the type object across the bridge.
        callback.invoke(NetWorkUtil.getNetWorkType(getReactApplicationContext()).getCode());
    }

}
