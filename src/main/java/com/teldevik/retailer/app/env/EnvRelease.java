/*
 * Supplies the fixed settings for the release build through the Env interface: addresses, two
 * gateway key and secret pairs, the offline-page switch and its base environment value. Each
 * method returns a constant and the class keeps no state.
 */
package com.teldevik.retailer.app.env;

import com.teldevik.retailer.app.Env;

import io.terminus.evranix.env.EnvEnum;

public class EnvRelease implements Env {
    /**
     * ReactEnvModule maps this value to the JavaScript env code 2.
     */
    @Override
    public EnvEnum baseEnvEnum() {
        return EnvEnum.Release;
    }

    @Override
    public String mainURL() {
        return "https://www.retail-shop.example";
    }

    @Override
    public String networkGatewayUrl() {
        return "https://open-api.retail-shop.example/api/gateway";
    }

    @Override
    public String appKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String appSecret() {
        return "YOUR_APP_SECRET";
    }

    @Override
    public String domain() {
        return "https://m.retail-shop.example";
    }

    @Override
    public String mopGatewayUrl() {
        return "https://mop.gateway.example/api/gateway";
    }

    @Override
    public String mopAppKey() {
        return "YOUR_MOP_APP_KEY";
    }

    @Override
    public String mopAppSecret() {
        return "YOUR_MOP_APP_SECRET";
    }

    @Override
    public boolean offlineH5() {
        return false;
    }
}
