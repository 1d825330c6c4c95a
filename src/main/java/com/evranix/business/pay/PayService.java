/*
 * Contract for paying through a channel, testing whether a channel is usable and relaying outcomes
 * reported from outside. Results always come back through an AsyncPayResponseHandler, never as a
 * return value.
 */
package com.evranix.business.pay;

import android.content.Context;

import com.evranix.business.pay.emums.PayChannel;

import java.util.List;
import java.util.Map;

public interface PayService {
	void pay(Context context, String orderIds, PayChannel channel, AsyncPayResponseHandler<List> bResp);
	void pay(Context context, String orderIds, PayChannel channel, String stageInfo, AsyncPayResponseHandler bResp);
	void pay(Context context, String orderIds, String promotionId, PayChannel channel, String stageInfo, AsyncPayResponseHandler bResp);
	/**
	 * The caller's map becomes the request parameters.
	 */
	void pay(Context context, Map<String, String> params, PayChannel channel, AsyncPayResponseHandler bResp);
	void checkSupport(Context context, PayChannel channel, AsyncPayResponseHandler bResp);
	void payResultCallBack(PayChannel channel, Boolean successFlag, Object tag, String errorInfo);
}
