/*
 * Restores a user session without prompting, by one of two routes. The token route reads a token
 * stored under the key "result" in a private preferences file and sends it, with the device ID, in
 * a GET request. A response body equal to "true" (case ignored) counts as success: cookies are
 * synced to the WebView and the login flag is set. The gateway route needs an existing session ID
 * and posts the device ID to the "user.auto.login" method, saving the returned result to cookies
 * on success. Both routes report through the optional listener, and removeToken clears the stored
 * token.
 */
package com.evranix.business.login.AutoLogin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.LoginResultDO;
import com.evranix.business.mobclick.WebAutoLoginEvent;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewCookieManager;
import io.terminus.evranix.util.CookieUtil;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.util.Map;
import java.util.Stack;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class AutoLoginManager {

    /**
     * Private preferences file that holds the auto-login token under the key "result"; the token
     * route reads it and removeToken clears it.
     */
    private static final String PREFERENCE_FILE_NAME = "io.terminus.evranix.login.AutoLoginManager";

    private Application application;
    private Stack<String>urlStack;

    public AutoLoginManager(Application application) {
        this.application = application;
        this.urlStack = new Stack<String>();
    }

    /**
     * Writes null over the token rather than removing the key; the token route treats null as
     * absent and sends no request. commit() writes synchronously before returning.
     */
    public static void removeToken(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("result", null).commit();
    }

    /**
     * Pushes cookies to the WebView through CookieUtil, then reads the core domain's cookie back;
     * the value read is not kept.
     */
    private static void cookieSyncToWebView(Application application) {
        CookieUtil.cookieSyncToWebView(application);
        WebViewCookieManager.getCookie(EvranixConfig.getDomainCore());
    }

    public static void autoLogin(Application application, AutoLoginListener mListener) {
        _autoLogin(application, mListener);
    }

    private static void _autoLogin(final Application application, final AutoLoginListener mListener) {
        SharedPreferences sharedPreferences = application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
        final String token = sharedPreferences.getString("result", null);
        // Only a non-empty token of at most 128 characters is sent; otherwise nothing happens and
        // the listener is never called, so a caller waiting on it gets no answer.
        if (!Strings.isNullOrEmpty(token) && token.length() <= 128) {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("deviceID", (new DeviceIDUtil(application)).getDeviceId());
            EvranixHttpClient.get(application, EvranixConfig.getAutoLoginURI(), params, new AsyncHttpResponseHandler() {
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and compared to "true"
                    // ignoring case, so "TRUE" succeeds but "true" followed by a newline does not.
                    String str = new String(responseBody);
                    if (Boolean.TRUE.toString().equalsIgnoreCase(str)) {
                        // Cookies are synced before the listener runs; setLogin runs after it, so
                        // the listener is called before the login flag is updated.
                        AutoLoginManager.cookieSyncToWebView(application);
                        if (mListener != null) {
                            mListener.LoginResult(true);
                        }
                        Log.w("auto login", "success");
                        LoginService.setLogin(true);
                    } else {
                        if (mListener != null) {
                            mListener.LoginResult(false);
                        }
                        Log.e("auto login", "error");
                    }

                    // The analytics event is sent on both branches and carries the raw response
                    // body.
                    WebAutoLoginEvent event = new WebAutoLoginEvent(str);
                    MobclickAgent.onEvent(application, event.getEventId(), event.getParams());
                }

                // Network or HTTP error: it is logged, reported to analytics as "false", and the
                // listener then gets false.
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("auto login", Throwables.getStackTraceAsString(error));
                    WebAutoLoginEvent event = new WebAutoLoginEvent("false");
                    MobclickAgent.onEvent(application, event.getEventId(), event.getParams());
                    if (mListener != null) {
                        mListener.LoginResult(false);
                    }
                }
            });
        }
    }

    public static void autoLoginByGateway(final Context mContext, final AutoLoginListener listener) {

        // Without a stored session ID the listener gets false at once and no request is made.
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(mContext))) {
            if (listener != null) {
                listener.LoginResult(false);
            }
        }else {
            Map<String, String> params = Maps.newHashMap();
            params.put("deviceId", (new DeviceIDUtil(mContext)).getDeviceId());
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .paramaterIs(params)
            .setContext(mContext)
            .method("user.auto.login")
            .returnClassIs(LoginResultDO.class)
            .needLogin(true)
            .needTimeStamp(false)
            .execute(new AsyncResponseHandler<LoginResultDO>() {
                @Override
                public void execute(Boolean aBoolean, LoginResultDO loginResultDO, ResponseError responseError) {
                    // On success the result is written to cookies before the login flag is set and
                    // before the listener runs; on failure nothing is stored and the listener gets
                    // the same flag.
                    if (aBoolean) {
                        LoginService.loginSave2Cookie(mContext, loginResultDO);
                        LoginService.setLogin(true);
                    }
                    if (listener != null) {
                        listener.LoginResult(aBoolean);
                    }
                }
            });
        }
    }

    private static String getPreferenceFileName() {
        return PREFERENCE_FILE_NAME;
    }


}
