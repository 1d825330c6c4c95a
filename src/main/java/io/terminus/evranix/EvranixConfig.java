/*
 * Holds process-wide app settings in static fields: server domain, upload and login paths, product
 * name, user-agent text and several on/off switches. Values are set through static setters and
 * read anywhere through the getters. The three fields without initial values (domain, upload path
 * and upload field name) fall back to the public defaults when unset or empty. The other getters
 * return whatever was last stored. Other classes read some values once, for example the download
 * folder path built from the product name.
 */
package io.terminus.evranix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.tencent.smtt.sdk.QbSdk;

public class EvranixConfig {
    public static final String DOMAIN_DEFAULT = "http://zb.retail-shop.example";
    public static final String FILE_UPLOAD_URI_DEFAULT = "/api/user/upload";
    public static final String FILE_UPLOAD_PARAM_NAME_DEFAULT = "file-data";

    private static String domain;
    private static String fileUploadURI;
    private static String fileUploadParamName;
    private static String autoLoginURI = "/api/auto/login";
    private static String autoLoginTokenURI = "/api/auto/login/token";
    private static String loginURI = "/api/user/login";
    private static String productName = "evranix";
    /**
     * Stays empty unless the Context overload of setProductName succeeds in reading package info.
     */
    private static String userAgent = "";
    /**
     * The switches are boxed Booleans, so their setters accept null and their getters return it
     * unchanged.
     */
    private static Boolean useCache = true;
    private static Boolean pageLoadingAnimation = true;
    private static Boolean pageLoadingAnimationStopHandler = true;
    private static Boolean useNewJsResponseStruct = true;
    private static Boolean useX5Core = false;

    /**
     * The flag is stored first. The X5 web core is initialized only when x5 is true, and a later
     * call with false does not undo an earlier initialization.
     */
    public static void setUseX5Core(boolean x5, Context mContext, QbSdk.PreInitCallback callback) {
        useX5Core = x5;
        if (x5 == true)
            QbSdk.initX5Environment(mContext, callback);

    }

    public static Boolean getUseX5Core() {
        return useX5Core;
    }

    public static void setUseNewJsResponseStruct(Boolean newStruct) {
        EvranixConfig.useNewJsResponseStruct = newStruct;
    }

    public static Boolean getUseNewJsResponseStruct() {
        return useNewJsResponseStruct;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setProductName(String productName) {
        EvranixConfig.productName = productName;
    }

    /**
     * The name is stored before the user agent is built, so the text carries it, giving "( Android
     * <model> <device> <release>) terminus:<name>:<versionName>". The one-argument overload leaves
     * userAgent untouched.
     */
    public static void setProductName(Context mContext, String productName) {
        EvranixConfig.productName = productName;
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String appVersion = info.versionName;
            userAgent = "( Android " + Build.MODEL + " " + Build.DEVICE + " " + Build.VERSION.RELEASE + ") terminus:" + getProductName() + ":" + appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("get package info error:", Throwables.getStackTraceAsString(e));

        }
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setPageLoadingAnimation(Boolean pageLoadingAnimation) {
        EvranixConfig.pageLoadingAnimation = pageLoadingAnimation;
    }

    public static Boolean getPageLoadingAnimation() {
        return pageLoadingAnimation;
    }

    public static void setPageLoadingAnimationStopHandler(Boolean pageLoadingAnimationStopHandler) {
        EvranixConfig.pageLoadingAnimationStopHandler = pageLoadingAnimationStopHandler;
    }

    public static Boolean getPageLoadingAnimationStopHandler() {
        return pageLoadingAnimationStopHandler;
    }

    public static void setDomain(String domain) {
        EvranixConfig.domain = domain;
    }

    public static void setFileUploadURI(String fileUploadURI) {
        EvranixConfig.fileUploadURI = fileUploadURI;
    }

    public static void setFileUploadParamName(String fileUploadParamName) {
        EvranixConfig.fileUploadParamName = fileUploadParamName;
    }

    public static void setAutoLoginURI(String autoLoginURI) {
        EvranixConfig.autoLoginURI = autoLoginURI;
    }

    public static void setAutoLoginTokenURI(String autoLoginTokenURI) {
        EvranixConfig.autoLoginTokenURI = autoLoginTokenURI;
    }

    public static void setLoginURI(String loginURI) {
        EvranixConfig.loginURI = loginURI;
    }

    public static Boolean getUseCache() {
        return useCache;
    }

    public static void setUseCache(Boolean useCache) {
        EvranixConfig.useCache = useCache;
    }

    /**
     * A null or empty domain yields DOMAIN_DEFAULT, so this never returns null.
     */
    public static String getDomain() {
        return Strings.isNullOrEmpty(domain) ? DOMAIN_DEFAULT : domain;
    }


    public static String getDomainCore() {
        return getDomain().substring(getDomain().indexOf("//") + 2);
    }
    /**
     * 文件上传地址
     *
     * @return
     */
    public static String getFileUploadURL() {
        // With nothing set, this joins DOMAIN_DEFAULT and "/api/user/upload". No separator is
        // added, so the URI supplies its own leading slash.
        return getDomain() + getFileUploadURI();
    }

    /**
     * 文件上传URI
     *
     * @return
     */
    public static String getFileUploadURI() {
        return Strings.isNullOrEmpty(fileUploadURI) ? FILE_UPLOAD_URI_DEFAULT : fileUploadURI;
    }

    /**
     * 文件上传参数名
     *
     * @return
     */
    public static String getFileUploadParamName() {
        return Strings.isNullOrEmpty(fileUploadParamName) ? FILE_UPLOAD_PARAM_NAME_DEFAULT : fileUploadParamName;
    }

    /**
     * The three login paths have initial values but no fallback: a null or empty value set later
     * is returned as is.
     */
    public static String getAutoLoginTokenURI() {
        return autoLoginTokenURI;
    }

    public static String getAutoLoginURI() {
        return autoLoginURI;
    }

    public static String getLoginURI() {
        return loginURI;
    }
}
