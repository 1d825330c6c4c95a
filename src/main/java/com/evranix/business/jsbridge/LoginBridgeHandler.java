/*
 * Opens the native login screen for a web page and reports the outcome. directExecute launches
 * LoginActivity for a result with request code 30, and resultExecute turns the returned code and
 * message into a map for the page. The loginDisplay flag is shared between the two calls so that a
 * second request does not open another login screen while one is pending.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.common.collect.Maps;
import com.evranix.business.login.NativeLogin.LoginActivity;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.util.Map;

public class LoginBridgeHandler extends AbstractBridgeHandler {

    public final static String HANDLER_NAME = "login";

    public final static int HANDLER_REQUEST_ID_LOGIN = 30;



    public LoginBridgeHandler(){
        setId(HANDLER_REQUEST_ID_LOGIN);
        setName(HANDLER_NAME);
    }

    /**
     * Set when the login screen is launched and cleared in resultExecute. While it is set, further
     * directExecute calls do nothing and their callbacks are never answered.
     */
    private boolean loginDisplay = false;

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, CallBackFunction callBackFunction) {
        if (!loginDisplay) {
            Intent intent = new Intent(bridgeContextHandler.getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            bridgeContextHandler.startActivityForResult(intent, HANDLER_REQUEST_ID_LOGIN);
            loginDisplay = true;
        }
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {
        loginDisplay = false;
        if (callBackFunction != null) {
            Map<String, Object> result = Maps.newHashMap();
            if (callBackFunction != null){
                if (intent.getStringExtra("code").equals("user.login.success")) {
                    result.put("success", Boolean.TRUE);
                }else {
                    result.put("success", Boolean.FALSE);
                }
                result.put("code", intent.getStringExtra("code"));
                result.put("message", intent.getStringExtra("message"));

                callBackFunction.onCallBack(new CallBackResponse<>(result));
            }
        }
    }
}
