/*
 * Holds process-wide settings for the extension's networking and image loading in static fields,
 * read by other code through the getters. Some setters build objects: setAppAsyncConfig and
 * initRemoteConfigCenter each create and register a fresh AsyncConfig, while the offline setters
 * pass their values on to OfflineConfig. Image quality comes from the current network type when
 * initImageQuality runs. getImageProtocol picks a URL format parser from remote config, with a
 * local default.
 */
package com.evranix.extension;

import android.content.Context;

import com.evranix.extension.configCenter.LPRemoteConfigCenter;
import com.evranix.extension.image.AliImageURLFormatParse;
import com.evranix.extension.image.CloudPlatFormat;
import com.evranix.extension.image.ImageURLFormat;
import com.evranix.extension.image.QCloudURLFormatParse;
import com.evranix.extension.network.AsyncConfig;
import com.evranix.extension.offlineh5.OfflineConfig;

import io.terminus.evranix.util.NetWorkUtil;

/**
 * Every setting has a default: native loading on, webp off, logging off, an empty host list, OSS
 * parsing off, quality 100 and Aliyun as the default cloud. Each setter replaces its value for the
 * whole process.
 */
public class ExtensionConfig {
    /**
     * 是否使用原生加载器加载图片
     */
    private static Boolean imageNativeLoading = true;

    /**
     * App异步配置
     */
    private static AsyncConfig appAsyncConfig = null;

    /**
     * 是否开启webp图片加载
     */
    private static Boolean useWebpImage = false;

    /**
     * 加载图片日志开关
     */
    private static Boolean imageLoadingLog = false;

    /**
     * 配置图片URL使用的HOST列表
     */
    private static String imageURLHosts = "";

    /**
     * 配置是否使用OSS图片URL加载
     */
    private static Boolean useOssImageURLParse = false;

    /**
     * 图片质量
     */
    private static int imageQuality = 100;

    /**
     * 默认使用的云平台
     */
    private static CloudPlatFormat defaultImageCloud = CloudPlatFormat.ALIYUN;


    public static AsyncConfig getAppAsyncConfig() {
        return appAsyncConfig;
    }

    /**
     * 配置APP异步请求
     *
     * @param getwayUrl
     * @param APPKEY
     * @param APPSECRET
     */
    public static void setAppAsyncConfig(String getwayUrl, String APPKEY, String APPSECRET) {
        // Each call builds a new config, so a second call replaces the first instead of changing
        // it; until the first call, the getter returns null.
        ExtensionConfig.appAsyncConfig = new AsyncConfig();
        ExtensionConfig.appAsyncConfig.register(APPKEY, APPSECRET);
        ExtensionConfig.appAsyncConfig.setGatewayURL(getwayUrl);
    }


    /**
     * 配置使用OSS解析ImageURL
     * @param oss
     */
    public static void setUseOssImageURLParse(Boolean oss) {
        ExtensionConfig.useOssImageURLParse = oss;
    }

    public static boolean isUseOssImageURLParse() {
        return ExtensionConfig.useOssImageURLParse;
    }

    /**
     * 配置图片URL的HOST列表
     *
     * @param host
     */
    public static void setImageURLHosts(String host) {
        ExtensionConfig.imageURLHosts = host;
    }

    public static String getImageURLHosts() {
        return ExtensionConfig.imageURLHosts;
    }

    /**
     * 默认图片使用的云平台
     *
     * @param format
     */
    public static void setDefaultImageCloud(CloudPlatFormat format) {
        ExtensionConfig.defaultImageCloud = format;
    }

    public static CloudPlatFormat getDefaultImageCloud() {
        return ExtensionConfig.defaultImageCloud;
    }

    /**
     * 图片日志开关
     *
     * @param log
     */
    public static void setImageLoadingLog(Boolean log) {
        ExtensionConfig.imageLoadingLog = log;
    }

    public static Boolean getImageLoadingLog() {
        return ExtensionConfig.imageLoadingLog;
    }


    public static Boolean getUseWebpImage() {
        return ExtensionConfig.useWebpImage;
    }

    public static void setUseWebpImage(Boolean useWebpImage) {
        ExtensionConfig.useWebpImage = useWebpImage;
    }

    public static Boolean getImageNativeLoading() {
        return ExtensionConfig.imageNativeLoading;
    }

    public static void setImageNativeLoading(Boolean nativeLoading) {
        ExtensionConfig.imageNativeLoading = nativeLoading;
    }

    public static void ImageLoaderInit(Context context) {
        // Has to run before ImageLoaderUtil loads or displays anything, because it applies the
        // shared loader's configuration.
        ImageLoaderUtil.init(context);
    }

    /**
     * 配置离线网关
     *
     * @param getwayUrl
     * @param APPKEY
     * @param APPSECRET
     * @param method
     */
    public static void setOfflineAsyncConfig(String getwayUrl, String APPKEY, String APPSECRET, String method) {
        OfflineConfig.setOfflineAsyncConfig(getwayUrl, APPKEY, APPSECRET, method);
    }

    public static void setOffline(Boolean isOffline) {
        OfflineConfig.setOffline(isOffline);
    }

    /**
     * 初始化远程配置中心
     *
     * @param mContext
     * @param getwayUrl
     * @param APPKEY
     * @param APPSECRET
     * @param method
     */
    public static void initRemoteConfigCenter(Context mContext, String getwayUrl, String APPKEY, String APPSECRET, String method) {
        // This config goes only to the remote config center and is not stored in appAsyncConfig.
        AsyncConfig mAsyncConfig = new AsyncConfig();
        mAsyncConfig.setGatewayURL(getwayUrl);
        mAsyncConfig.register(APPKEY, APPSECRET);
        LPRemoteConfigCenter.initRemoteConfig(mContext, mAsyncConfig, method);
    }

    /**
     * 根据网络进行图片质量的初始化
     *
     * @param mContext
     */
    public static void initImageQuality(Context mContext) {
        // Reads the network type once, so quality does not follow later network changes until this
        // is called again. For example, 3G gives 70, and any type not matched below gets 80, the
        // same as 4G.
        NetWorkUtil.NetWorkType type = NetWorkUtil.getNetWorkType(mContext);
        if (type == NetWorkUtil.NetWorkType.WIFI)
            imageQuality = 100;
        else if (type == NetWorkUtil.NetWorkType.G4)
            imageQuality = 80;
        else if (type == NetWorkUtil.NetWorkType.G3 || type == NetWorkUtil.NetWorkType.G2)
            imageQuality = 70;
        else
            imageQuality = 80;
    }

    public static int getImageQuality() {
        return imageQuality;
    }

    /**
     * 根据云平台获取图片URL格式解析器
     *
     * @return
     */
    public static ImageURLFormat getImageProtocol() {
        String cloudKey = "cloud.platform";
        String imageCloud = LPRemoteConfigCenter.getInstance().getRemoteConfigByKey(cloudKey);
        CloudPlatFormat mCloud = CloudPlatFormat.getCloudFormat(imageCloud);
        // When the remote value maps to no platform, the configured default is used. A new parser
        // is built on every call: QCLOUD gets the QCloud parser, and every other platform, ALIYUN
        // included, gets the Aliyun parser.
        if (mCloud == null)
            mCloud = defaultImageCloud;
        if (mCloud == CloudPlatFormat.ALIYUN)
            return new AliImageURLFormatParse();
        else if (mCloud == CloudPlatFormat.QCLOUD)
            return new QCloudURLFormatParse();
        else
            return new AliImageURLFormatParse();
    }

}
