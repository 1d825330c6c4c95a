/*
 * Singleton facade that forwards every payment call to one static PayService. PayInit must run
 * before any other method, because it sets up PayConfig's SDK handles and creates the service that
 * every other method dereferences. Calling PayInit again replaces the service, which drops any
 * handler the old one still held.
 */
package com.evranix.business.pay;

import android.content.Context;

import com.evranix.business.pay.emums.PayChannel;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;
import java.util.Map;

public class PayManager {

	private static PayManager payManager;
	
	private static PayService payService;
	
	private IWXAPI api;
	
	public static PayManager getInstance() {
		
		synchronized(PayManager.class) {
			if(payManager == null) {
				payManager = new PayManager();
			}
		}
		return payManager;
	}
	
	public void PayInit(Context mContext) {
		PayConfig initConfig = PayConfig.getInstance();
		initConfig.initPayConfig(mContext);
		payService = new PayServiceImpl();
	}
	
	public void checkSupport(Context context, PayChannel channel, final AsyncPayResponseHandler bResp) {
		payService.checkSupport(context, channel, bResp);
	}
	
	public void pay(Context context, String orderIds, String promotionId, PayChannel channel, final AsyncPayResponseHandler<List> bResp) {
		
		// Passes a null stage info, so only the order ids, promotion id and channel shape the
		// request.
		payService.pay(context, orderIds, promotionId, channel, null, bResp);
	}
	public void pay(Context context, Map<String, String> params, PayChannel channel, final AsyncPayResponseHandler<List> bResp) {
		
		payService.pay(context, params, channel, bResp);
	}
	
	/**
	 * Relays an outcome reported from outside this flow to the handler the service stored for that
	 * channel.
	 */
	public void payResultCallBack(PayChannel channel, Boolean successFlag, Object tag, String errorInfo) {
		payService.payResultCallBack(channel, successFlag, tag, errorInfo);
	}
}
