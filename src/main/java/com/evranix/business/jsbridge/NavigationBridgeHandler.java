/*
 * Applies a navigation style requested by a web page. The JSON params are parsed into a
 * NavigationStyle and posted on the default EventBus as a NavigationEvent for any subscriber to
 * handle. The page receives no callback.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.views.Event.NavigationEvent;
import com.evranix.views.navigation.model.NavigationStyle;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import org.greenrobot.eventbus.EventBus;

public class NavigationBridgeHandler extends AbstractBridgeHandler {

    private static final String HANDLER_NAME = "navigation";

    private static final int HANDLER_REQUEST_ID_NAVIGATION = 18;

    public NavigationBridgeHandler(){
        this.setId(HANDLER_REQUEST_ID_NAVIGATION);
        this.setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, BridgeContextHandler bridgeContextHandler, CallBackFunction callBackFunction) {
        NavigationStyle navigationStyle = parseParams(params);
        // Null or empty params parse to a null style, and that null style is still posted. The
        // first event argument is always an empty string.
        EventBus.getDefault().post(new NavigationEvent("", navigationStyle));
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {

    }

    private NavigationStyle parseParams(String params){
         return new Gson().fromJson(params, NavigationStyle.class);
    }
}
