/*
 * Sample bridge handler with id 10 and name "testHandler", added by BridgeHandlerRegister's
 * constructor. A JavaScript call is logged and answered at once with a one-entry map. Activity
 * results for request id 10 are ignored.
 */
package io.terminus.evranix.bridge.impl;

import android.content.Intent;
import android.util.Log;

import com.google.common.collect.ImmutableMap;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

/**
 * 测试用 webview handler
 */
public class TestBridgeHandler extends AbstractBridgeHandler {
    private static final String HANDLER_NAME = "testHandler";

    private static final int HANDLER_REQUEST_ID_TEST = 10;

    public TestBridgeHandler() {
        super();
        this.setId(HANDLER_REQUEST_ID_TEST);
        this.setName(HANDLER_NAME);
    }


    @Override
    public void directExecute(String data, BridgeContextHandler contextHandler, CallBackFunction callBackFunction) {
        Log.w("test", "receive test handler data:" + data);
        // The callback fires synchronously inside directExecute.
        callBackFunction.onCallBack(new CallBackResponse<>(ImmutableMap.of("response", "response from native")));
    }

    @Override
    public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {
    }
}
