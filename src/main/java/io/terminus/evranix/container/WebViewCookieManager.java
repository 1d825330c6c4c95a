/*
 * Static cookie helpers for a web container that may run on the X5 engine. Writes and clears go to
 * the X5 store when EvranixConfig enables it, and always to the system store. Reads come from just
 * one store: X5 when enabled, the system store otherwise.
 */
package io.terminus.evranix.container;

import android.content.Context;
import android.os.Build;

import com.tencent.smtt.sdk.CookieSyncManager;

import io.terminus.evranix.EvranixConfig;

public class WebViewCookieManager {

    public static void setCookie(String url, String value) {
        if (EvranixConfig.getUseX5Core()) {
            com.tencent.smtt.sdk.CookieManager.getInstance().setCookie(url, value);
        }
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }
    public static String getCookie(String url) {
        return EvranixConfig.getUseX5Core() ? com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(url) :
                android.webkit.CookieManager.getInstance().getCookie(url);
    }

    /**
     * Clears session cookies and then all cookies in each store in use.
     */
    public static void removeCookie() {
        if (EvranixConfig.getUseX5Core()) {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookie();
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        }
        android.webkit.CookieManager.getInstance().removeSessionCookie();
        android.webkit.CookieManager.getInstance().removeAllCookie();
    }

    /**
     * createInstance must come before getInstance on a CookieSyncManager. From Lollipop on, the
     * system store is persisted with flush instead of the sync manager.
     */
    public static void cookieSync(Context mContext) {

        if (EvranixConfig.getUseX5Core()) {
            CookieSyncManager.createInstance(mContext);
            CookieSyncManager.getInstance().sync();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieSyncManager.createInstance(mContext);
            android.webkit.CookieSyncManager.getInstance().sync();
        } else {
            android.webkit.CookieManager.getInstance().flush();
        }
    }
}
