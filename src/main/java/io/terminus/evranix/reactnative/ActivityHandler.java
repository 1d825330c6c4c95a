/*
 * Adapts a React Native themed view context to the bridge handler interfaces. Context lookups,
 * current-activity lookups and launches that expect a result all go through the wrapped context.
 * The class also keeps a map from integer keys to bridge handlers, which callers fill through the
 * map it returns.
 */
package io.terminus.evranix.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.uimanager.ThemedReactContext;
import com.google.common.collect.Maps;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;
import io.terminus.evranix.bridge.BridgeHandlerMapper;

import java.util.Map;

public class ActivityHandler implements BridgeContextHandler,BridgeHandlerMapper {

    private ThemedReactContext reactContext;

    public ActivityHandler(ThemedReactContext reactContext) {
        this.reactContext = reactContext;

    }

    private Map<Integer,AbstractBridgeHandler> bridgeHandlerMap = Maps.newHashMap();

    @Override
    public Context getContext() {
        return reactContext;
    }

    @Override
    public Activity getActivity() {
        // Returns null when no activity is attached to the React context.
        return reactContext.getCurrentActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Passes null as the options bundle, so the launch uses no extra animation or launch
        // options.
        reactContext.startActivityForResult(intent,requestCode,null);
    }

    @Override
    public Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap() {
        // Returns the live field rather than a copy, so handlers put into it are seen by every
        // later caller.
        return bridgeHandlerMap;
    }


}
