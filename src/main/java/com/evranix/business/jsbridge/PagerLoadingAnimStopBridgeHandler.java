/*
 * Lets page script stop the container's page-loading animation. directExecute stops it only when
 * the EvranixConfig flag is set and the context handler is also an IWebView. It then replies with
 * an empty response in either case, so the script always gets its callback.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;
import io.terminus.evranix.container.IWebView;

@SuppressWarnings("unused")
public class PagerLoadingAnimStopBridgeHandler extends AbstractBridgeHandler {

	private static final String HANDLER_NAME = "stopLoadingAnimation";
	private static final int HANDLER_REQUEST_ID_LOADINGANIM = 16;

	public PagerLoadingAnimStopBridgeHandler() {
		super();
		setId(HANDLER_REQUEST_ID_LOADINGANIM);
		setName(HANDLER_NAME);
	}


	@Override
	public void directExecute(String param, BridgeContextHandler contextHandler, CallBackFunction onCallBack) {
		if (EvranixConfig.getPageLoadingAnimationStopHandler() && contextHandler instanceof IWebView) {
			((IWebView) contextHandler).stopPagerLoadingAnimation();
		}
		onCallBack.onCallBack(new CallBackResponse(""));
	}

	@Override
	public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

	}
}
