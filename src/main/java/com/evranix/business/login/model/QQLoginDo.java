/*
 * QQ login parameters: four public fields are set directly, while deviceId is written only through
 * its setter.
 */
package com.evranix.business.login.model;

/**
 * Parameters of "user.qq.login".
 */
public class QQLoginDo {
    public String appId;
    public String code;
    public String openId;
    public String unionId;
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
