/*
 * Runs a payment. It checks that the channel is usable, fetches signed pay data from the server,
 * either by plain POST to PayConfig.payUrl or through the Async gateway, then passes that data to
 * the Alipay SDK, the WeChat SDK or a mock path. Alipay runs on a worker thread, and its result
 * comes back through mHandler on the thread that built this object. The WeChat handler is kept
 * until payResultCallBack is called. The handlers, the context and the dialog are per-instance
 * fields, so each new payment overwrites them.
 */
package com.evranix.business.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.evranix.business.BusinessConfig;
import com.evranix.business.mobclick.PayChannelEvent;
import com.evranix.business.mobclick.PayResultEvent;
import com.evranix.business.mobclick.PaySignEvent;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.AliPayResult;
import com.evranix.business.pay.model.PayResult;
import com.evranix.business.pay.model.WechatPayResult;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.util.EvranixHttpClient;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

public class PayServiceImpl implements PayService {
    /**
     * Package looked up to decide whether the Alipay app is installed.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static AsyncHttpClient client = new AsyncHttpClient();
    public static final String TAG = "i.t.l.p";

    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw Alipay result string, while
     * SDK_CHECK_FLAG is only logged.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created when a payment starts, if the loading animation is enabled, and nulled by
     * dismissProgressDialog once the server answers.
     */
    private PayProgressDialog mProgressDialog;
    /**
     * Context of the latest payment; the Alipay result path and analytics events use it after the
     * request returns.
     */
    private Context mContext;

    //回调参数
    private AsyncPayResponseHandler wechatPayHandler;
    /**
     * wechatPayHandler is set after the WeChat request is sent and cleared by payResultCallBack.
     * aliPayHandler is set before the Alipay thread starts and cleared at the end of every
     * handleMessage.
     */
    private AsyncPayResponseHandler aliPayHandler;
    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so Alipay results are
     * handled there and not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.i(TAG, msg.obj.toString());
                    // Parses the raw SDK result string; only resultStatus is read here.
                    AliPayResult pr = new AliPayResult((String) msg.obj);
                    boolean isSuccess = false;

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = pr.getResultStatus();
                    // Both 9000 and the pending 8000 status go to the caller and to analytics as
                    // success. Any other status, including null, takes the failure branch.
                    PayResultEvent event;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        aliPayHandler.response(true, null, paySuccess());
                        isSuccess = true;
                        event = new PayResultEvent("支付成功");

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付可能成功
                        aliPayHandler.response(true, null, paySuccess());
                        isSuccess = true;
                        event = new PayResultEvent("支付成功");

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        aliPayHandler.response(false, null, payError("pay.error", "支付失败"));
                        event = new PayResultEvent("支付失败");
                    }

                    // Launched after the caller has been told, so the app's own result screen, if
                    // it exists, sees the same outcome.
                    showAliPayResult(isSuccess);

                    // One analytics event is sent for every Alipay result, success or failure.
                    MobclickAgent.onEvent(mContext, event.getEventId(), event.getParams());


                    break;
                }
                case SDK_CHECK_FLAG: {
                    // No caller handler is answered for this code, though aliPayHandler is still
                    // cleared below.
                    Log.i(TAG, msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
            // Cleared after every message, so a later payResultCallBack for Alipay finds no
            // handler and does nothing.
            aliPayHandler = null;
        }
    };


    /**
     * The shorter overloads fill the missing promotion id and stage info with null and end in the
     * six-argument form.
     */
    @Override
    public void pay(final Context context, String orderIds, PayChannel channel, AsyncPayResponseHandler<List> bResp) {
        pay(context, orderIds, channel, null, bResp);
    }

    @Override
    public void pay(final Context context, String orderIds, PayChannel channel, String stageInfo, AsyncPayResponseHandler bResp) {
        pay(context, orderIds, null, channel, stageInfo, bResp);
    }

    @Override
    public void pay(final Context context, String orderIds, String promotionId, PayChannel channel, String stageInfo, AsyncPayResponseHandler bResp) {
        // Builds the request from the WeChat app id, order ids and channel code, adding
        // promotionId only when it is non-empty. For example, a null promotion id gives just the
        // three keys appId, orderIds and channel.
        Map<String, String> params = Maps.newHashMap();
        params.put("appId", PayConfig.wechatAppId);
        params.put("orderIds", orderIds);
        params.put("channel", channel.getCode());
        if (!com.google.common.base.Strings.isNullOrEmpty(promotionId)) {
            params.put("promotionId", promotionId);
        }
        payPrepro(context, params, channel, bResp);
    }

    @Override
    public void pay(final Context context, Map<String, String> params, PayChannel channel, final AsyncPayResponseHandler bResp) {
        // Writes into the caller's map, so the map must be mutable, and afterwards the caller sees
        // the added appId and channel keys.
        params.put("appId", PayConfig.wechatAppId);
        params.put("channel", channel.getCode());
        payPrepro(context, params, channel, bResp);
    }

    /**
     * Common path for every pay overload: it logs the channel event, answers a failure at once for
     * an unusable channel, and otherwise shows the dialog and fetches pay data by plain POST or by
     * gateway, as BusinessConfig selects.
     */
    private void payPrepro(final Context context, final Map<String, String> params, final PayChannel channel, final AsyncPayResponseHandler bResp) {
        mContext = context;

        PayChannelEvent PCEvent = new PayChannelEvent(channel.getCode());
        MobclickAgent.onEvent(mContext, PCEvent.getEventId(), PCEvent.getParams());

        boolean isSupport = checkSupport(context, channel);

        if (!isSupport) {
            // For a channel other than these three, err stays null, so the caller gets a failure
            // with no PayResult.
            PayResult err = null;
            if (channel == PayChannel.ALIPAY_APP)
                err = payError("alipay.not.install", "未安装支付宝客户端");
            else if (channel == PayChannel.WECHATPAY_APP)
                err = payError("wechat.not.install", "未安装微信客户端");
            else if (channel == PayChannel.MOCKPAY_APP)
                err = payError("mockpay.not.support", "不支持模拟支付");
            bResp.response(false, null, err);
        } else {
            // A dialog still open from an earlier request is reused, and a new one is made only
            // when the loading animation setting is on.
            if (mProgressDialog == null && BusinessConfig.getPayLoadingAnimation())
                mProgressDialog = PayProgressDialog.show(mContext, "", "");
            if (!BusinessConfig.getNativePayByGateway()) {
                getPayInfoNormal(context, params, channel, bResp);
            } else {
                getPayInfoByGateway(context, params, channel, bResp);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void getPayInfoByGateway(final Context context, final Map<String, String> criteria, final PayChannel channel, final AsyncPayResponseHandler handler) {
        // Posts the criteria to the configured gateway method with login required and expects a
        // Map back, which is parsed already, unlike the plain path's text.
        Async.post(ExtensionConfig.getAppAsyncConfig())
                .method(BusinessConfig.getPayPampasCall())
                .setContext(context)
                .paramaterIs(criteria)
                .needLogin(true)
                .needTimeStamp(false)
                .returnClassIs(Map.class).execute(new AsyncResponseHandler<Map>() {
            @Override
            public void execute(Boolean success, Map response, ResponseError responseError) {
                // Dismissed before any branch, so the dialog closes on success, on failure and on
                // exception alike.
                dismissProgressDialog();
                if (!success) {
                    handler.response(false, null, payError("order.error", "获取订单信息失败"));
                } else {
                    try {
                        switch (channel) {
                            case ALIPAY_APP:
                                alipayPay(context, response, handler);
                                break;
                            case WECHATPAY_APP:
                                // Rewraps the gateway map as a WechatPayResult so that both fetch
                                // paths share wechatPay. A success value that is not a Boolean, or
                                // a result that is not a Map, throws ClassCastException, which the
                                // catch reports as pay.error.
                                WechatPayResult wechatPayResult = new WechatPayResult();
                                wechatPayResult.setSuccess((Boolean) response.get("success"));
                                wechatPayResult.setResult((Map) response.get("result"));
                                wechatPay(wechatPayResult, handler);
                                break;
                            case MOCKPAY_APP:
                                mockPay(response, handler);
                                break;
                            default:
                                handler.response(false, null, payError("channel.error", "不支持的支付渠道" + channel.getDescription()));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "pay failed, caused:" + e.getMessage());
                        handler.response(false, null, payError("pay.error", "支付失败"));
                    }
                }
            }
        });
    }

    private void getPayInfoNormal(final Context context, final Map<String, String> criteria, final PayChannel channel, final AsyncPayResponseHandler bResp) {
        String url = PayConfig.payUrl;
        // The body is treated as JSON text and decoded per channel inside the try, so a parse
        // error or a null body becomes pay.error.
        EvranixHttpClient.post(context, url, new RequestParams(criteria), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgressDialog();
                try {
                    Log.i(TAG, "get app pay data success");
                    // Decoded with the platform default charset.
                    String str = new String(responseBody);
                    Log.i(TAG, "pay data: " + str);
                    // An empty body is reported as order.error and never parsed.
                    if (com.google.common.base.Strings.isNullOrEmpty(str)) {
                        bResp.response(false, null, payError("order.error", "获取订单信息为空"));
                    } else {
                        switch (channel) {
                            case ALIPAY_APP:
                                alipayPay(context, str, bResp);
                                break;
                            case WECHATPAY_APP:
                                wechatPay(str, bResp);
                                break;
                            case MOCKPAY_APP:
                                mockPay(str, bResp);
                                break;
                            default:
                                bResp.response(false, null, payError("channel.error", "不支持的支付渠道" + channel.getDescription()));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "pay failed, caused:" + e.getMessage());
                    bResp.response(false, null, payError("pay.error", "支付失败"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport or HTTP failure closes the dialog, logs a sign-data analytics event
                // and reports order.error.
                dismissProgressDialog();
                PaySignEvent SEvent = new PaySignEvent("get app data fail");
                MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
                Log.e(TAG, "get app pay data fail, statusCode" + statusCode + ", caused: " + error.getMessage());
                bResp.response(false, null, payError("order.error", "获取订单信息失败"));
            }
        });
    }

    /**
     * Nulls the field after dismissing, so payPrepro creates a fresh dialog next time and a second
     * call does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void checkSupport(Context context, PayChannel channel, AsyncPayResponseHandler bResp) {
        // Runs the synchronous probe and returns only the flag, with a null payload and a null
        // PayResult.
        boolean isSupport = checkSupport(context, channel);
        bResp.response(isSupport, null, null);
    }

    @Override
    public void payResultCallBack(PayChannel channel, Boolean successFlag, Object tag, String errorInfo) {
        PayResult dst;
        // On failure, errorInfo becomes the message of a pay.error result.
        if (successFlag == true) {
            dst = paySuccess();
        } else {
            dst = payError("pay.error", errorInfo);
        }
        // The WeChat handler is cleared after use, so a duplicate callback is ignored; the Alipay
        // handler is left for handleMessage to clear.
        if (channel == PayChannel.WECHATPAY_APP) {
            if (wechatPayHandler != null) {
                wechatPayHandler.response(successFlag, tag, dst);
                wechatPayHandler = null;
            }
        } else if (channel == PayChannel.ALIPAY_APP && aliPayHandler != null) {
            aliPayHandler.response(successFlag, tag, dst);
        }
    }

    private void mockPay(String response, AsyncPayResponseHandler handler) {
        Gson gson = new Gson();
        // Gson yields a map whose success value may be a Boolean or a String, and the overload
        // below accepts both.
        Map<String, String> result = gson.fromJson(response, Map.class);
        mockPay(result, handler);
    }

    /**
     * Success needs the key to be present and its value to be Boolean true or a string that
     * parseBoolean accepts, which is "true" in any case. A number such as 1, or a missing key,
     * counts as failure.
     */
    private void mockPay(Map<String, String> result, AsyncPayResponseHandler handler) {
        Boolean success = false;
        if (result.containsKey("success")) {
            Object resultSuccess = result.get("success");
            if (resultSuccess instanceof Boolean) {
                success = (Boolean) resultSuccess;
            } else if (resultSuccess instanceof String) {
                success = Boolean.parseBoolean((String) resultSuccess);
            }
        }

        if (result.containsKey("success") && success) {
            handler.response(true, null, paySuccess());
        } else {
            handler.response(false, null, payError("pay.error", "支付失败"));
        }
    }

    private void wechatPay(String response, AsyncPayResponseHandler handler) throws JSONException {
        Gson gson = new Gson();
        // Deserialises the response text, then takes the same path as gateway data.
        WechatPayResult result = gson.fromJson(response, WechatPayResult.class);
        wechatPay(result, handler);
    }

    private void wechatPay(WechatPayResult result, AsyncPayResponseHandler handler) throws JSONException {
        // On failure the server's error text is both the pay.error message and the analytics event
        // label.
        if (!result.isSuccess()) {
            handler.response(false, null, payError("pay.error", result.getError()));
            PaySignEvent SEvent = new PaySignEvent(result.getError());
            MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
        } else {
            PayReq request = new PayReq();
            // Every signing field must be present: toString on a missing value throws, and the
            // caller's catch reports pay.error.
            request.appId = result.getResult().get("appid").toString();
            request.partnerId = result.getResult().get("partnerid").toString();
            request.prepayId = result.getResult().get("prepayid").toString();
            request.packageValue = result.getResult().get("package").toString();
            request.nonceStr = result.getResult().get("noncestr").toString();
            request.timeStamp = result.getResult().get("timestamp").toString();
            request.sign = result.getResult().get("sign").toString();
            // Nothing is answered here; the handler is stored and answered later through
            // payResultCallBack.
            PayConfig.iwxapi.sendReq(request);
            wechatPayHandler = handler;
        }
    }

    private void alipayPay(Context context, String response, AsyncPayResponseHandler handler) {
        Gson gson = new Gson();
        Map<String, String> alipayResult = gson.fromJson(response, Map.class);
        alipayPay(context, alipayResult, handler);
    }

    private void alipayPay(Context context, Map<String, String> alipayResult, AsyncPayResponseHandler handler) {
        // success may be a Boolean or a String; any other type, or a missing key, counts as
        // failure.
        Object resultSuccess = alipayResult.get("success");
        Boolean success = false;
        if (resultSuccess instanceof Boolean) {
            success = (Boolean) resultSuccess;
        } else if (resultSuccess instanceof String) {
            success = Boolean.parseBoolean((String) resultSuccess);
        }

        if (!success) {
            handler.response(false, null, payError("pay.error", alipayResult.get("error")));
            PaySignEvent SEvent = new PaySignEvent(alipayResult.get("error"));
            MobclickAgent.onEvent(mContext, SEvent.getEventId(), SEvent.getParams());
        } else {
            // The result entry is passed to the Alipay SDK unchanged as the order string.
            final String payInfo = alipayResult.get("result");
            Log.i(TAG, "alipay send info: " + payInfo);

            // Stored before the thread starts, so handleMessage can find it when the result is
            // posted back.
            aliPayHandler = handler;
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = PayConfig.alipayTask;
                    // PayTask.pay blocks until the user leaves the Alipay flow, which is why it
                    // runs on its own thread; the second argument turns on the SDK's loading
                    // indicator.
                    String result = alipay.pay(payInfo, true);
                    Log.e(TAG, result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Hands the raw result string to mHandler, which parses it and answers the
                    // caller on the handler's thread.
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Failure result that pairs a code such as pay.error with a user-facing message.
     */
    private PayResult payError(String error, String errorMsg) {
        PayResult mError = new PayResult();
        mError.setError(error);
        mError.setErrorMessage(errorMsg);
        mError.setSuccess(false);
        return mError;
    }

    private PayResult paySuccess() {
        PayResult result = new PayResult();
        result.setSuccess(true);
        return result;
    }

    /**
     * Alipay is supported when the package lookup succeeds; a missing package throws into the
     * catch. WeChat compares the installed app's supported API level with a threshold, and a null
     * iwxapi (no app id configured) also throws and gives false. Mock pay is allowed only in
     * debuggable builds.
     */
    private static boolean checkSupport(Context context, PayChannel channel) {
        try {
            switch (channel) {
                case ALIPAY_APP:
                    context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, PackageManager.GET_META_DATA);
                    return true;
                case WECHATPAY_APP:
                    int wxSdkVersion = PayConfig.iwxapi.getWXAppSupportAPI();
                    // minimum WeChat API level accepted for payment
                    if (wxSdkVersion >= 570425345) {
                        return true;
                    } else {
                        return false;
                    }
                case MOCKPAY_APP:
                    ApplicationInfo info = context.getApplicationInfo();
                    if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        return true;
                    }
                    return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "not install this app");
        }
        // Reached after any exception, or for a channel the switch does not cover.
        return false;
    }

    /**
     * Looks up, by reflection, an activity named after the app's own package, e.g. package
     * app.demo gives app.demo.aliapi.AliPayEntryActivity. If the class or activity is missing, the
     * stack trace is printed and nothing else happens.
     */
    private void showAliPayResult(boolean success) {
        try {
            ApplicationInfo info = mContext.getApplicationInfo();
            String packagName = info.packageName;
            String aliPayClassName = packagName + ".aliapi.AliPayEntryActivity";

            Class aliapqObj = Class.forName(aliPayClassName);
            if (aliapqObj != null) {
                Intent intent = new Intent(mContext, aliapqObj);

                // The entry activity reads the channel enum and the boolean outcome from these two
                // extras.
                intent.putExtra("channel", PayChannel.ALIPAY_APP);
                intent.putExtra("success", success);

                mContext.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
