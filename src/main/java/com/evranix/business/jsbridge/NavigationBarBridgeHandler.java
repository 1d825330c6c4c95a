/*
 * Answers a web page with the dismiss-navigation-bar setting read from BusinessConfig. The params
 * are ignored and no activity is started, so resultExecute is empty.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.evranix.business.BusinessConfig;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

public class NavigationBarBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "dismissNavigationBar";

    private static final int HANDLER_REQUEST_ID_NAVIGATIONBAR = 28;

    public NavigationBarBridgeHandler(){
        this.setId(HANDLER_REQUEST_ID_NAVIGATIONBAR);
        this.setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, CallBackFunction callBackFunction) {
        // The value is read fresh on each request, so a changed setting shows up on the page's
        // next call.
        callBackFunction.onCallBack(new CallBackResponse<>(BusinessConfig.getDissmissNavigationBar()));
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }
}
