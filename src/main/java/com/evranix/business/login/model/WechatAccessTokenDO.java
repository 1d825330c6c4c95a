package com.evranix.business.login.model;

/**
 * Answer of WeChat's oauth2 access_token request; the openid is what the login sends on.
 */
public class WechatAccessTokenDO {
    private String openid;

    public String getOpenid() {
        return openid;
    }
}
