/*
 * Answers a script's "dismissTabBar" call with the value of BusinessConfig.getDismissTabBar and
 * ignores the argument. It starts nothing, so resultExecute has no work.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.evranix.business.BusinessConfig;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

@SuppressWarnings("unused")
public class TabBarBridgeHandler extends AbstractBridgeHandler {

	private static final String HANDLER_NAME = "dismissTabBar";
	private static final int HANDLER_REQUEST_ID_TABBAR = 27;

	public TabBarBridgeHandler() {
		super();
		setId(HANDLER_REQUEST_ID_TABBAR);
		setName(HANDLER_NAME);
	}

	@Override
	public void directExecute(String param, BridgeContextHandler contextHandler, CallBackFunction onCallBack) {
		// The config value is returned as is; nothing here changes the tab bar itself.
		onCallBack.onCallBack(new CallBackResponse(BusinessConfig.getDismissTabBar()));
	}

	@Override
	public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

	}
}
