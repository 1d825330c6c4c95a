package com.teldevik.retailer.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.evranix.business.BusinessConfig;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.broadcast.ConnectionChangeReceiver;
import com.evranix.extension.offlineh5.OfflineManager;
import com.evranix.views.NormalActivity;
import com.evranix.views.socialize.SocialChannel;
import com.teldevik.retailer.app.env.EnvPreRelease;
import com.teldevik.retailer.app.env.EnvRelease;
import com.teldevik.retailer.app.env.EnvTest;

import io.terminus.evranix.ActivityRouter.ExtraTypes;
import io.terminus.evranix.ActivityRouter.Mapping;
import io.terminus.evranix.ActivityRouter.Routers;
import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.env.EnvManager;
import io.terminus.evranix.reactnative.Push.PushManager;
import io.terminus.evranix.reactnative.RNCacheManager;
import io.terminus.evranix.util.ApplicationUtil;
import io.terminus.monitor.AnalyticsConfig;

/**
 * The app's start: picks the environment and points every module's settings at it.
 */
public class MainApplication extends Application {

    /**
     * When set (e.g. -Dretailer.server=http://127.0.0.1:8080), every URL of the environment keeps
     * its path but goes to this server instead.
     */
    public static final String SERVER_PROPERTY = "retailer.server";

    /** Gateway methods of the offline package check and of the remote configuration. */
    public static final String OFFLINE_METHOD = "appOffline";
    public static final String CONFIG_METHOD = "app.config";

    /** The WeChat (sign-in, share, pay) and QQ (sign-in, share) app registrations. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /** The pay URL's path (the HTTP client puts the domain before it). */
    public static final String PAY_PATH = "/api/order/pay";

    /** The registration protocol's page on the environment's domain. */
    public static final String PROTOCOL_PATH = "/protocol.html";

    @Override
    public void onCreate() {
        super.onCreate();
        EnvManager<Env> envManager = EnvManager.getInstance();
        envManager.addEnvProperties(new EnvTest());
        envManager.addEnvProperties(new EnvRelease());
        envManager.addEnvProperties(new EnvPreRelease());
        Env env = envManager.getEnvProperties(this);

        ApplicationUtil.setmContext(this);
        EvranixConfig.setDomain(url(env.domain()));
        EvranixConfig.setProductName(this, "retailer");
        ExtensionConfig.setAppAsyncConfig(url(env.networkGatewayUrl()), env.appKey(), env.appSecret());
        ExtensionConfig.setOfflineAsyncConfig(url(env.networkGatewayUrl()), env.appKey(), env.appSecret(), OFFLINE_METHOD);
        ExtensionConfig.setOffline(env.offlineH5());
        ExtensionConfig.initRemoteConfigCenter(this, url(env.networkGatewayUrl()), env.appKey(), env.appSecret(), CONFIG_METHOD);
        BusinessConfig.setAppUpdateAsyncConfig(url(env.networkGatewayUrl()), env.appKey(), env.appSecret());
        BusinessConfig.setPayConfig(WECHAT_APP_ID, PAY_PATH, null);
        BusinessConfig.setThirdPartyLogin(true);
        BusinessConfig.setQQId(QQ_APP_ID);
        BusinessConfig.setWechatInfo(WECHAT_APP_ID, WECHAT_APP_SECRET);
        BusinessConfig.setSocialAppConfig(WECHAT_APP_ID, WECHAT_APP_SECRET, SocialChannel.Weixin, SocialChannel.WeixinCycle);
        BusinessConfig.setSocialAppConfig(QQ_APP_ID, QQ_APP_KEY, SocialChannel.QQ, SocialChannel.QZONE);
        BusinessConfig.setRegistProtocolUrl(url(env.domain() + PROTOCOL_PATH));
        AnalyticsConfig.setDomain(url(env.domain() + "/api/monitor/upload"));
        BusinessConfig.JsBridgeRegist();
        BusinessConfig.ResourceRegist();
        Routers.getInstance().map(new Mapping("http*", NormalActivity.class, NormalActivity.OPEN_URL, new ExtraTypes())
                .setAnim(R.anim.activity_slide_in_from_left, 0));
        // page images on the domain's host are asked for in the image cloud's format
        ExtensionConfig.setImageURLHosts(Uri.parse(EvranixConfig.getDomain()).getHost());
        ExtensionConfig.ImageLoaderInit(this);
        ExtensionConfig.initImageQuality(this);
        // a manifest receiver gets no connectivity change since Android 7
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        PushManager.init(this);
        RNCacheManager.getInstance().createReactInstanceManager(this);
        // a login kept from the last run: the web session by the stored token, the native one by the gateway
        BusinessConfig.webAutoLogin(this);
        BusinessConfig.gateWayAutoLogin(this, null);
        if (env.offlineH5()) {
            OfflineManager.getInstance().checkUpdate(this);
        }
    }

    /**
     * The environment's URL, or the same path on the server of {@link #SERVER_PROPERTY}.
     */
    public static String url(String envUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return envUrl;
        }
        int host = envUrl.indexOf("//") + 2;
        int path = envUrl.indexOf('/', host);
        return server + (path < 0 ? "" : envUrl.substring(path));
    }
}
