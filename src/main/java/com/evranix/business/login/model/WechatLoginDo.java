/*
 * WeChat login parameters: appId and code are public fields, while deviceId is written only
 * through its setter.
 */
package com.evranix.business.login.model;

/**
 * Parameters of "user.wechat.login".
 */
public class WechatLoginDo {
    public String appId;
    public String code;
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
