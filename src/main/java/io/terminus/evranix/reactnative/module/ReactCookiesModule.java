/*
 * Lets JS write login data into the native cookie store or clear it, and passes both operations on
 * to LoginService.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.google.gson.Gson;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.LoginResultDO;

public class ReactCookiesModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactCookies";

    public ReactCookiesModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void ayncCookies(ReadableMap map) {
        try {
            // The JS map is converted to LoginResultDO through JSON, so its keys must match that
            // class's field names. A null map fails here, and the exception is printed and
            // ignored.
            ReadableNativeMap requestMap = (ReadableNativeMap) map;
            String cookie_str = new Gson().toJson(requestMap.toHashMap());
            LoginResultDO loginResultDO = new Gson().fromJson(cookie_str, LoginResultDO.class);
            LoginService.loginSave2Cookie(getReactApplicationContext(), loginResultDO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void removeAllCookies() {
        // Clears the stored login info, the same call that logout makes after the server confirms.
        LoginService.removeLoginInfo(getReactApplicationContext());
    }

}
