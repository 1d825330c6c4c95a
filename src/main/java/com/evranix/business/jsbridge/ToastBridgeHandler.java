/*
 * Shows a toast described by page script. directExecute parses the JSON argument into a ToastModel
 * with Gson and passes it to ToastUtil with the current activity. The script callback is never
 * invoked, and resultExecute has no work because nothing is started for a result.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.views.AlertToast.ToastUtil;
import com.evranix.views.AlertToast.model.ToastModel;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

@SuppressWarnings("unused")
public class ToastBridgeHandler extends AbstractBridgeHandler {

	private static final String HANDLER_NAME = "toast";
	private static final int HANDLER_REQUEST_ID_TOAST = 20;

	public ToastBridgeHandler() {
		super();
		setId(HANDLER_REQUEST_ID_TOAST);
		setName(HANDLER_NAME);
	}
	@Override
	public void directExecute(String param, final BridgeContextHandler contextHandler, CallBackFunction callBackFunction) {

		ToastModel model = getToast(param);
		// Null or empty params parse to null: there is no message to show.
		if (model == null) {
			return;
		}
		ToastUtil.show(contextHandler.getActivity(),model);
	}

	@Override
	public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

	}

	private ToastModel getToast(String param){
		// A new Gson is built for each call; malformed JSON makes fromJson throw
		// JsonSyntaxException, which directExecute does not catch.
		return new Gson().fromJson(param,ToastModel.class);
	}

}
