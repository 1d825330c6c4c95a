/*
 * Logs the user out for a web page and replies with a success flag. BusinessConfig decides the
 * path. Through the gateway, the result arrives asynchronously and stored login info is removed
 * only when the call succeeds. Otherwise the local LoginService.Logout overload runs and success
 * is reported at once.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.common.collect.Maps;
import com.evranix.business.BusinessConfig;
import com.evranix.business.login.LoginService;
import com.evranix.extension.network.AsyncResponseHandler;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.util.Map;

public class LogoutBridgeHandler extends AbstractBridgeHandler {

    public final static String HANDLER_NAME = "logout";

    public final static int HANDLER_REQUEST_ID_LOGOUT = 31;

    public LogoutBridgeHandler(){
        setName(HANDLER_NAME);
        setId(HANDLER_REQUEST_ID_LOGOUT);
    }

    @Override
    public void directExecute(String params, final BridgeContextHandler bridgeContextHandler, final CallBackFunction callBackFunction) {
        // Declared final so the anonymous response handler can fill it in; it only ever holds the
        // key success.
        final Map<String, Boolean> result = Maps.newHashMap();
        if (BusinessConfig.getLogoutByGateway()) {
            LoginService.Logout(bridgeContextHandler.getContext(), new AsyncResponseHandler() {
                @Override
                public void execute(Boolean success, Object data, ResponseError error) {
                    if (!success) {
                        result.put("success", Boolean.FALSE);
                    } else {
                        result.put("success", Boolean.TRUE);
                        // Login info is removed only on success, so on failure the stored login
                        // info is left as it is.
                        LoginService.removeLoginInfo(bridgeContextHandler.getContext());
                    }
                    callBackFunction.onCallBack(new CallBackResponse<>(result));
                }
            });
        }else {
            // This branch always reports success; no failure path exists here.
            result.put("success", Boolean.TRUE);
            LoginService.Logout(bridgeContextHandler.getContext());
            callBackFunction.onCallBack(new CallBackResponse<>(result));
        }
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }
}
