// Stand-in for the Umeng share SDK's platform keys (share service not served here): no sharing
// app is installed to hand the keys to, so each configured platform is only logged.
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {
    private static final String TAG = "PlatformConfig";

    public static void setWeixin(String appId, String appSecret) {
        Log.i(TAG, "WEIXIN configured: " + appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        Log.i(TAG, "SINA configured: " + appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        Log.i(TAG, "QQ configured: " + appId);
    }
}
