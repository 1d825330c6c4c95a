package com.teldevik.retailer.app;

import io.terminus.evranix.env.BaseEnv;

/**
 * One server environment of the app: its web, gateway and key settings.
 */
public interface Env extends BaseEnv {

    String mainURL();

    String networkGatewayUrl();

    String appKey();

    String appSecret();

    String domain();

    String mopGatewayUrl();

    String mopAppKey();

    String mopAppSecret();

    boolean offlineH5();
}
