/*
 * Holds payment settings and SDK handles in static fields shared by the whole process.
 * setPayConfig stores the WeChat app id and the two server URLs, and initPayConfig then builds the
 * WeChat API and the Alipay task from them. setPayConfig must therefore run first, or WeChat is
 * never set up.
 */
package com.evranix.business.pay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.google.common.base.Strings;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayConfig {
    private static PayConfig payConfig = null;
    public static String wechatAppId;
    public static String payUrl;
    public static String orderStatusUrl;
    public static IWXAPI iwxapi;
    public static PayTask alipayTask;

    private PayConfig() {
    }

    public static PayConfig getInstance() {
        if (payConfig == null)
            payConfig = new PayConfig();
        return payConfig;
    }

    public static void setPayConfig(final String wechatAppIdParam,
                                    final String payUrlParam,
                                    final String orderStatusUrlParam) {
        PayConfig.wechatAppId = wechatAppIdParam;
        PayConfig.payUrl = payUrlParam;
        PayConfig.orderStatusUrl = orderStatusUrlParam;
    }

    /**
     * The context is cast to Activity for the Alipay task, so it must be an Activity. The WeChat
     * API is skipped, and iwxapi stays null, when no app id has been set.
     */
    public static void initPayConfig(Context context) {
        //wx
        if(!Strings.isNullOrEmpty(wechatAppId)) {
            iwxapi = WXAPIFactory.createWXAPI(context, wechatAppId, false);//微信初始化
            iwxapi.registerApp(wechatAppId);
        }

        //alipay
        alipayTask = new PayTask((Activity)context);
    }

}
