/*
 * Starts an in-app payment from a script request. directExecute parses the JSON argument into
 * Params and maps the numeric orderChannel to a PayChannel. It hands orderIds, promotionId and
 * that channel to the PayManager singleton. The PayResult delivered to the async handler goes back
 * to the script unchanged.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.google.common.base.Strings;
import com.evranix.business.pay.AsyncPayResponseHandler;
import com.evranix.business.pay.PayManager;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.PayResult;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBridgeHandler extends AbstractBridgeHandler {
    private static final String HANDLER_NAME = "pay";
    private static final int HANDLER_REQUEST_ID_PAY = 17;

    public PayBridgeHandler() {
        super();
        setId(HANDLER_REQUEST_ID_PAY);
        setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String param, final BridgeContextHandler contextHandler, final CallBackFunction onCallBack) {
        Params pm = parseParams(param);

        // Only a null or empty argument gives null here, and it is answered with an error
        // response; malformed JSON still yields a Params object.
        if (pm == null) {
            onCallBack.onCallBack(new CallBackResponse("订单错误", null));
        } else {
            PayManager.getInstance().pay(contextHandler.getActivity(), pm.orderIds, pm.promotionId,pm.getPayChannel(), new AsyncPayResponseHandler() {
                @Override
                public void response(Boolean success, Object data, PayResult payResult) {
                    // The success flag and data are not used; only payResult reaches the script.
                    onCallBack.onCallBack(new CallBackResponse(payResult));

                }
            });
        }
    }

    private Params parseParams(String params) {
        Params ods = new Params();
        if (Strings.isNullOrEmpty(params)) {
            ods = null;
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(params);
                // getString and getInt throw when their key is missing, so orderIds and
                // orderChannel are required, while promotionId is optional and otherwise stays
                // null.
                ods.orderIds = json.getString("orderIds");
                ods.orderChannel = json.getInt("orderChannel");
                if (json.has("promotionId")) {
                    ods.promotionId = json.getString("promotionId");
                }
            } catch (JSONException e) {
                // The exception is only printed, and the Params returned keeps whatever was set
                // before the failure; for example, orderChannel stays 0 when that key is absent.
                e.printStackTrace();
            }

        }
        return ods;
    }

    @Override
    public void resultExecute(BridgeContextHandler contextHandler, Intent data, CallBackFunction callBackFunction) {

    }

    class Params {
        public String orderIds;
        public int orderChannel;
			public String promotionId;

			/**
			 * Maps 1, 2 and 3 to ALIPAY_APP, WECHATPAY_APP and MOCKPAY_APP; any other value,
			 * including the default 0, falls back to ALIPAY_APP.
			 */
			public PayChannel getPayChannel(){
            PayChannel payChannel;

            if (orderChannel == 1) {
                payChannel = PayChannel.ALIPAY_APP;

            } else if (orderChannel == 2) {
                payChannel = PayChannel.WECHATPAY_APP;

            } else if (orderChannel == 3) {
									payChannel = PayChannel.MOCKPAY_APP;
            } else {
                payChannel = PayChannel.ALIPAY_APP;
            }

            return payChannel;
        }
    }

}
