/*
 * Holds the gateway URL, app key and app secret that Async reads for every request. register sets
 * the key and secret, and setGatewayURL sets the target; none of the values are checked.
 */
package com.evranix.extension.network;

/**
 * 异步请求配置
 */
public class AsyncConfig {

    private String gatewayURL;

    private String appKey;

    private String appSecret;

    public void register(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void setGatewayURL(String gatewayURL) {
        this.gatewayURL = gatewayURL;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getGatewayURL() {
        return gatewayURL;
    }
}
