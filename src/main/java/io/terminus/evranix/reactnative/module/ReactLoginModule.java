/*
 * Gives JS login actions: it can open the native login screen, read the login flag through a
 * callback, and log out through LoginService. logout reports either true or an error map.
 * autoLogin carries no ReactMethod annotation and has an empty body.
 */
package io.terminus.evranix.reactnative.module;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.extension.network.AsyncResponseHandler;

public class ReactLoginModule extends ReactContextBaseJavaModule {
    // JS端调用native接口的类名，和JS端的调用的moduleName要一致
    public static final String REACT_CLASS = "ReactLogin";
    private final static String DEFAULT_IS_LOGIN_KEY = "isLogin";

    public ReactLoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // 获取JS端moudule
        return REACT_CLASS;
    }

    // JS端会使用的接口，需要增加注解并把名字写到JS接口中
    @ReactMethod
    public void login() {
        // Opens the native login screen without reporting back, so JS has to ask isLogin
        // afterwards. Does nothing while no activity is in the foreground.
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
        getCurrentActivity().startActivity(intent);
    }

    public void autoLogin() {

    }

    @ReactMethod
    public void isLogin(Callback successCallback) {
        // Reads the login flag once and passes it as the callback's only argument.
        successCallback.invoke(LoginService.isLogin());
    }

    @ReactMethod
    public void logout(final Callback callback) {
        final ReactApplicationContext reactApplicationContext = getReactApplicationContext();
        // JS receives true on success or a map with errorCode and errorMessage on failure, so it
        // must check the type of the argument.
        LoginService.Logout(reactApplicationContext, new AsyncResponseHandler<Boolean>() {
            @Override
            public void execute(Boolean success, Boolean data, ResponseError responseError) {
                // Local login info is removed only after the server confirms the logout. On
                // failure the user stays logged in locally.
                if (success){

                    //清除登录信息
                    LoginService.removeLoginInfo(getReactApplicationContext());

                    callback.invoke(Boolean.TRUE);
                }
                else {
                    // The error map passes the server's error code and message through unchanged.
                    WritableNativeMap error = new WritableNativeMap();
                    error.putString("errorCode", responseError.errorCode);
                    error.putString("errorMessage", responseError.errorMessage);
                    callback.invoke(error);
                }
            }
        });
    }
}
