/*
 * Static wrapper around one shared AsyncHttpClient. Before each request it makes sure a
 * PersistentCookieStore is attached, copies the WebView cookies into that store, and sets the user
 * agent from EvranixConfig. It then sends the relative URL joined to the configured domain.
 * getCookies and addCookie use the same store, which CookieUtil reads from and writes to when it
 * syncs in either direction.
 */
package io.terminus.evranix.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import io.terminus.evranix.EvranixConfig;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Description: 客户端请求实现
 */
public class EvranixHttpClient {

    /**
     * Null until the first call that passes a Context. After that it is the store attached to
     * client.
     */
    private static PersistentCookieStore clientCookieStore;

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 获取客户端已有的Cookie列表.
     */
    public static List<Cookie> getCookies(Context context) {
        initCookieStore(context);
        return clientCookieStore.getCookies();
    }

    /**
     * The store is created only once, and later contexts are ignored, so the first context passed
     * decides where cookies are kept.
     */
    private static void initCookieStore(Context context) {
        if (clientCookieStore == null) {
            PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
            client.setCookieStore(myCookieStore);
            clientCookieStore = myCookieStore;
        }
    }

    /**
     * 添加指定的Cookie到HttpClient的Cookie管理中.
     */
    public static void addCookie(Context context, Cookie cookie) {
        if (cookie != null) {
            initCookieStore(context);
            clientCookieStore.addCookie(cookie);
        }
    }

    /**
     * 删除所有Cookie.
     */
    public static void removeAllCookie() {
        // Does nothing if the store has not been created yet.
        if (clientCookieStore != null) {
            clientCookieStore.clear();
        }
    }

    public static void get(Context context, String url,
                           RequestParams params, AsyncHttpResponseHandler responseHandler) {
        initCookieStore(context);
        // Runs on every request, so cookies the WebView set since the last call are sent along
        // too.
        CookieUtil.cookieSyncFromWebView(context);
        // The user agent is read from config on each request and set on the shared client, so it
        // holds for this request and any later one.
        client.setUserAgent(EvranixConfig.getUserAgent());
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(Context context, String url,
                            RequestParams params, AsyncHttpResponseHandler responseHandler) {
        initCookieStore(context);
        CookieUtil.cookieSyncFromWebView(context);
        client.setUserAgent(EvranixConfig.getUserAgent());
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void put(Context context, String url,
                           RequestParams params, AsyncHttpResponseHandler responseHandler) {
        initCookieStore(context);
        CookieUtil.cookieSyncFromWebView(context);
        client.setUserAgent(EvranixConfig.getUserAgent());
        client.put(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void delete(Context context, String url,
                              RequestParams params, AsyncHttpResponseHandler responseHandler) {
        initCookieStore(context);
        CookieUtil.cookieSyncFromWebView(context);
        client.setUserAgent(EvranixConfig.getUserAgent());
        client.delete(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return EvranixConfig.getDomain() + relativeUrl;
    }
}
