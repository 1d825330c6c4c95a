package io.terminus.evranix.reactnative.module;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evranix.business.resetpwd.ResetPasswdActivity;

public class ReactResetPwdModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactResetPassword";

    public ReactResetPwdModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * Opens the password reset screen over the current activity. Does nothing while no activity
     * is in the foreground, as getCurrentActivity then returns null.
     */
    @ReactMethod
    public void resetPwd(){
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), ResetPasswdActivity.class);
        getCurrentActivity().startActivity(intent);
    }
}
