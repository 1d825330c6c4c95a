/*
 * Copies cookies both ways between the WebView cookie store and the HTTP client's persistent
 * store. From the WebView, the cookie string for the core domain is split into name=value pairs,
 * and each pair is stored as a client cookie for that host with path "/". Toward the WebView, the
 * WebView cookies are removed and replaced with every client cookie, then synced.
 */
package io.terminus.evranix.util;

import android.app.Application;
import android.content.Context;

import com.google.common.base.Strings;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewCookieManager;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Description: COOKIE同步
 */
public class CookieUtil {

    /**
     * 同步WebView中的Cookie到原生系统中
     */
    public static void cookieSyncFromWebView(Context mContext) {
        // A cookie's domain is the host alone: with the domain's port it would match no request.
        String domain = EvranixConfig.getDomainCore().split(":")[0];
        // The lookup uses the full domain core, port included. The cookie domain set below uses
        // the host only.
        String cookieStr = WebViewCookieManager.getCookie(EvranixConfig.getDomainCore());
        if (!Strings.isNullOrEmpty(cookieStr)) {
            String[] ss = cookieStr.split(";");
            for (String s : ss) {
                // Splitting at the first "=" keeps values that contain "=": "t=a=b" gives name "t"
                // and value "a=b". A piece with no "=" is skipped.
                String[] cookies = s.trim().split("=", 2);
                if (cookies.length == 2) {
                    BasicClientCookie newCookie = new BasicClientCookie(cookies[0], cookies[1]);
                    newCookie.setVersion(1);
                    newCookie.setDomain(domain);
                    newCookie.setPath("/");
                    EvranixHttpClient.addCookie(mContext, newCookie);
                }
            }
        }
    }

    public static void cookieSyncToWebView(Application app) {
        List<Cookie> cookies = EvranixHttpClient.getCookies(app.getApplicationContext());
        // A null or empty client list leaves the WebView cookies as they are; removal only happens
        // when there are cookies to write back.
        if (cookies != null && !cookies.isEmpty()) {
            WebViewCookieManager.removeCookie();
            for (Cookie cookie : cookies) {
                // Example: name "sid", value "42", domain "h.com" gives "sid=42;domain=h.com".
                // Path and expiry are not copied.
                String str = String.format("%s=%s;domain=%s", cookie.getName(), cookie.getValue(), cookie.getDomain());
                WebViewCookieManager.setCookie(cookie.getDomain(), str);
            }
            WebViewCookieManager.cookieSync(app);
        }
    }
}
