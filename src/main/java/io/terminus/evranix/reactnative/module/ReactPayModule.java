/*
 * Starts an in-app payment from JavaScript and reports the outcome through a callback map. pay
 * copies the order fields via parseParams, records the backend pay call name in BusinessConfig,
 * maps the numeric channel to a PayChannel and hands everything to PayManager with the current
 * activity. Input errors and payment results share one shape: a success flag, plus errorMessage
 * (and error for payment failures) when it is false.
 */
package io.terminus.evranix.reactnative.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.evranix.business.BusinessConfig;
import com.evranix.business.pay.AsyncPayResponseHandler;
import com.evranix.business.pay.PayManager;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.PayResult;

import java.util.Map;

public class ReactPayModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "ReactPay";

    public ReactPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void pay(ReadableMap data, final Callback callback){
        Map<String,String> params = parseParams(data);
        // parseParams returns null only when data is null, so this reports a missing order before
        // data is read further.
        if(params == null){
            callback.invoke(payError("订单错误"));
            return;
        }
        // channel is left out of params by parseParams, so it is checked and read from data
        // directly.
        if(!data.hasKey("channel")){
            callback.invoke(payError("请选择支付渠道"));
            return;
        }
        // The pay call name is a global setting in BusinessConfig; each pay overwrites it, falling
        // back to order.pay when method is absent or empty.
        if(data.hasKey("method") && !Strings.isNullOrEmpty(data.getString("method"))){
            BusinessConfig.setPayPampasCall(data.getString("method"));
        } else{
            BusinessConfig.setPayPampasCall("order.pay");
        }

        // 根据结果执行相应操作
        PayManager.getInstance().pay(getCurrentActivity(), params, getPayChannel(data.getInt("channel")),new AsyncPayResponseHandler(){
            @Override
            public void response(Boolean success, Object data, PayResult result) {
                // The result map is built from result alone; the success flag and data passed to
                // the handler are not read.
                WritableNativeMap res = new WritableNativeMap();

                res.putBoolean("success",result.isSuccess());
                if(!result.isSuccess()){
                    res.putString("error",result.getError());
                    res.putString("errorMessage", result.getErrorMessage());
                }
                callback.invoke(res);
            }
        });
    }

    /**
     * Every key except channel and method is read with getString, so order fields are expected as
     * strings.
     */
    private Map<String, String> parseParams(ReadableMap data) {
        Map<String,String> params = Maps.newHashMap();
        if(data == null){
            params = null;
        } else{
            ReadableMapKeySetIterator iter = data.keySetIterator();
            while(iter.hasNextKey()){
                String key = iter.nextKey();
                System.out.println(key);
                if(key.equals("channel") || key.equals("method")){
                    continue;
                }
                params.put(key,data.getString(key));
            }
        }
        return params;
    }

    private WritableNativeMap payError(String errorMessage) {
        WritableNativeMap res = new WritableNativeMap();
        res.putBoolean("success", false);
        res.putString("errorMessage", errorMessage);
        return res;
    }

    // 将渠道映射
    public PayChannel getPayChannel(int orderChannel){
        return orderChannel==1 ? PayChannel.ALIPAY_APP :
                orderChannel==2 ? PayChannel.WECHATPAY_APP :
                orderChannel==3 ? PayChannel.MOCKPAY_APP : PayChannel.ALIPAY_APP;
    }

}
