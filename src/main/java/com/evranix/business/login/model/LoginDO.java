/*
 * Login parameters filled in field by field through setters; the class has no getters, so its
 * values are read only straight from the fields, as Gson does.
 */
package com.evranix.business.login.model;

/**
 * Parameters of "user.login"; a null field is not sent.
 */
public class LoginDO {
    private String name;
    private String password;
    private String code;
    private String deviceId;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
