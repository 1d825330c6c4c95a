/*
 * Opens a URL sent from page script in a new NormalActivity. directExecute parses the JSON
 * argument with getParams, puts the url into the "openUrl" extra and starts the activity with a
 * slide-in-from-left animation. The script callback is never called, and resultExecute does
 * nothing.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.gson.Gson;
import com.evranix.business.R;
import com.evranix.views.NormalActivity;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

public class OpenUrlBridgeHandler extends AbstractBridgeHandler  {

	private static final String HANDLER_NAME = "openURL";
	private static final int HANDLER_REQUEST_ID_OPENURL = 20;

	public OpenUrlBridgeHandler() {
		super();
		setId(HANDLER_REQUEST_ID_OPENURL);
		setName(HANDLER_NAME);
	}
	@Override
	public void directExecute(String param, final BridgeContextHandler contextHandler, CallBackFunction callBackFunction) {

		Params p = getParams(param);
		// Null or empty params parse to null: there is no URL to open.
		if (p == null) {
			return;
		}

		Intent intent = new Intent(contextHandler.getActivity(),NormalActivity.class);
		// If the JSON has no url key, the extra is null.
		intent.putExtra("openUrl", p.getUrl());

		contextHandler.getActivity().startActivity(intent);
		// This must follow startActivity so the transition applies to this launch; the 0 gives the
		// outgoing activity no exit animation.
		contextHandler.getActivity().overridePendingTransition(R.anim.activity_slide_in_from_left,0);
	}

	@Override
	public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

	}

	public Params getParams(String params){
		// Malformed JSON makes Gson throw JsonSyntaxException, which is caught neither here nor in
		// directExecute.
		return new Gson().fromJson(params,Params.class);
	}

	public class Params{
		private String url;

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

}
