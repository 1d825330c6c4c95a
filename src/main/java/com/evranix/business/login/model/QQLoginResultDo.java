package com.evranix.business.login.model;

/**
 * The token JSON QQ sign-in hands to onComplete.
 */
public class QQLoginResultDo {
    private String access_token;
    private String openid;
    private String expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
