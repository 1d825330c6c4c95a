/*
 * Outcome of a WeChat pay order: on success the result map holds the parameters that start WeChat
 * Pay, and error has a getter but no setter.
 */
package com.evranix.business.pay.model;

import java.util.Map;

/**
 * 微信支付下单结果：成功时result带调起微信支付的参数
 */
public class WechatPayResult {
    private boolean success;
    private Map<String, Object> result;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }
}
