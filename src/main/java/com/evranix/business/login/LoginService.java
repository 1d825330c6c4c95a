/*
 * Static entry points for the app's account requests: password, QQ and WeChat login, auto-login,
 * image and SMS captchas, push token binding and logout. Each is built on the Async request
 * builder and reports through an AsyncResponseHandler. The login and captcha calls first check for
 * a session id stored in AsyncPersistence. If it is empty, every call except AutoLogin first calls
 * getSessionId, stores the returned id and re-invokes itself; if the session call fails, the
 * callback gets the session error instead. loginSave2Cookie copies a login result into the web
 * view cookies and the stored session id, removeLoginInfo undoes that local state, and isLogin is
 * process-wide static state.
 */
package com.evranix.business.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.evranix.business.login.AutoLogin.AutoLoginManager;
import com.evranix.business.login.model.CaptchaResultDo;
import com.evranix.business.login.model.LoginDO;
import com.evranix.business.login.model.LoginResultDO;
import com.evranix.business.login.model.QQLoginDo;
import com.evranix.business.login.model.WechatLoginDo;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;

import io.terminus.evranix.container.WebViewCookieManager;
import io.terminus.evranix.util.DeviceIDUtil;
import io.terminus.evranix.util.EvranixHttpClient;

import java.util.HashMap;
import java.util.Map;

public class LoginService {
    /**
     * Process-wide login flag; in this class only removeLoginInfo resets it, and setting it to
     * true is left to callers of setLogin.
     */
    private static Boolean isLogin = false;

    public static Boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(Boolean login) {
        isLogin = login;
    }

    // Without a stored session id, one is fetched first and the call is retried
    public static void login(final Activity activity, final LoginDO loginDO, final AsyncResponseHandler<LoginResultDO> callback) {
        // The retry runs through the same check, so it reaches the request only once a non-empty
        // id is stored. A failed session call or a null result hands the callback false, null and
        // the session error.
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity))){
            getSessionId(activity, new AsyncResponseHandler<SessionResult>() {
                @Override
                public void execute(Boolean success, SessionResult responseResult, ResponseError responseError) {
                    if (success && responseResult != null) {
                        AsyncPersistence.setSessionId(activity, responseResult.getSessionId());
                        login(activity, loginDO, callback);
                    } else {
                        callback.execute(false, null, responseError);
                    }
                }
            });
        } else {
            // Sends the LoginDO as parameters of user.login and expects a LoginResultDO. The
            // callback gets the result directly, and this method does not call loginSave2Cookie.
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .method("user.login")
            .paramaterIs(loginDO)
            .setContext(activity)
            .returnClassIs(LoginResultDO.class)
            .needLogin(true).needTimeStamp(false)
            .execute(callback);
        }
    }

    /**
     * Same session-then-retry flow as login, posting the QQ login data to user.qq.login.
     */
    public static void QQLogin(final Context mContext, final QQLoginDo qqDo, final AsyncResponseHandler<LoginResultDO> callback) {
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(mContext))){
            getSessionId(mContext, new AsyncResponseHandler<SessionResult>() {
                @Override
                public void execute(Boolean success, SessionResult responseResult, ResponseError responseError) {
                    if (success && responseResult != null) {
                        AsyncPersistence.setSessionId(mContext, responseResult.getSessionId());
                        QQLogin(mContext, qqDo, callback);
                    } else {
                        callback.execute(false, null, responseError);
                    }
                }
            });
        } else {
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .method("user.qq.login")
            .paramaterIs(qqDo)
            .setContext(mContext)
            .returnClassIs(LoginResultDO.class)
            .needLogin(true).needTimeStamp(false)
            .execute(callback);
        }
    }

    /**
     * Same flow again for WeChat, sending the WechatLoginDo to user.wechat.login.
     */
    public static void WechatLogin(final Context mContext, final WechatLoginDo wechatDo, final AsyncResponseHandler<LoginResultDO> callback) {
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(mContext))){
            getSessionId(mContext, new AsyncResponseHandler<SessionResult>() {
                @Override
                public void execute(Boolean success, SessionResult responseResult, ResponseError responseError) {
                    if (success && responseResult != null) {
                        AsyncPersistence.setSessionId(mContext, responseResult.getSessionId());
                        WechatLogin(mContext, wechatDo, callback);
                    } else {
                        callback.execute(false, null, responseError);
                    }
                }
            });
        } else {
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .method("user.wechat.login")
            .paramaterIs(wechatDo)
            .setContext(mContext)
            .returnClassIs(LoginResultDO.class)
            .needLogin(true).needTimeStamp(false)
            .execute(callback);
        }
    }

    /**
     * Unlike the other login calls it never fetches a session: with no stored id it reports
     * failure at once with a null error, so callers must handle a null responseError.
     */
    public static void AutoLogin(Context mContext, AsyncResponseHandler<LoginResultDO> callback) {
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(mContext))) {
            callback.execute(false, null, null);
        } else {
            Map<String, String> params = Maps.newHashMap();
            params.put("deviceId", new DeviceIDUtil(mContext).getDeviceId());
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .paramaterIs(params)
            .setContext(mContext)
            .method("user.auto.login")
            .returnClassIs(LoginResultDO.class)
            .needLogin(true).needTimeStamp(false)
            .execute(callback);
        }
    }

    /**
     * Requests an image captcha with no parameters, after making sure a session id exists the same
     * way the login calls do.
     */
    public static void getCaptcha(final Activity activity, final AsyncResponseHandler<CaptchaResultDo> callback) {
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity))){
            getSessionId(activity, new AsyncResponseHandler<SessionResult>() {
                @Override
                public void execute(Boolean success, SessionResult responseResult, ResponseError responseError) {
                    if (success && responseResult != null) {
                        AsyncPersistence.setSessionId(activity, responseResult.getSessionId());
                        getCaptcha(activity, callback);
                    } else {
                        callback.execute(false, null, responseError);
                    }
                }
            });
        } else {
            Async.post(ExtensionConfig.getAppAsyncConfig())
            .method("get.user.captcher")
            .paramaterIs(null)
            .returnClassIs(CaptchaResultDo.class)
            .needLogin(true)
            .setContext(activity)
            .execute(callback);
        }
    }

    /**
     * Convenience overload with no image captcha; the null imgCaptcha means no captcha parameter
     * is sent.
     */
    public static void getPhoneCaptcha(final String phone, final String type, Activity activity, final AsyncResponseHandler<Boolean> callback) {
       getPhoneCaptcha(phone, type, null, activity, callback);
    }

    public static void getPhoneCaptcha(final String phone, final String type, final String imgCaptcha, final Activity activity, final AsyncResponseHandler<Boolean> callback) {
        if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity))){
            getSessionId(activity, new AsyncResponseHandler<SessionResult>() {
                @Override
                public void execute(Boolean success, SessionResult responseResult, ResponseError responseError) {
                    if (success && responseResult != null) {
                        AsyncPersistence.setSessionId(activity, responseResult.getSessionId());
                        getPhoneCaptcha(phone, type, imgCaptcha, activity, callback);
                    } else {
                        callback.execute(false, null, responseError);
                    }
                }
            });
        } else {
            // mobile is always put, even when phone is null or empty, while type and captcha are
            // added only when non-empty. For example, phone "123" with an empty type and no image
            // captcha sends just the mobile entry.
            Map<String, String> param = Maps.newHashMap();
            param.put("mobile", phone);
            if (!Strings.isNullOrEmpty(type)) {
                param.put("type", type);
            }
            if (!Strings.isNullOrEmpty(imgCaptcha)) {
                param.put("captcha", imgCaptcha);
            }
            // A GET with no returnClassIs, unlike the login POSTs.
            Async.get(ExtensionConfig.getAppAsyncConfig())
            .method("get.mobile.code")
            .paramaterIs(param)
            .needLogin(true)
            .needTimeStamp(false)
            .setContext(activity)
            .execute(callback);
        }
    }

    /**
     * Asks the server for a session id keyed by this device's id. It does not store the result, so
     * each caller above writes it to AsyncPersistence before retrying.
     */
    public static void getSessionId(Context context, AsyncResponseHandler<SessionResult> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("key", new DeviceIDUtil(context).getDeviceId());
        Async.get(ExtensionConfig.getAppAsyncConfig())
            .method("get.session.id")
            .paramaterIs(param)
            .setContext(context)
            .returnClassIs(SessionResult.class)
            .execute(callback);
    }

    /**
     * Does nothing for a null result.
     */
    public static void loginSave2Cookie(final Context mContext, final LoginResultDO loginResultDO) {
        if (loginResultDO != null) {
            // Builds one cookie string from the result. For example, cookie name S, session id x1,
            // domain d and expiry t give S=x1;domain=d;expires=t, and the expiry is inserted as
            // returned, without formatting.
            String cookie = String.format("%s=%s;domain=%s;expires=%s", loginResultDO.getCookieName(), loginResultDO.getSessionId(), loginResultDO.getDomain(), loginResultDO.getExpiredAt());

            WebViewCookieManager.cookieSync(mContext);
            // The cookie is set under the result's domain, and the same session id is also stored
            // for Async requests, so web pages and native calls share one session.
            WebViewCookieManager.setCookie(loginResultDO.getDomain(), cookie);
            WebViewCookieManager.cookieSync(mContext);
            AsyncPersistence.setSessionId(mContext, loginResultDO.getSessionId());
        }
    }

    /**
     * Registers a push device token with deviceType "1"; the outcome is only logged under the
     * deviceBind tag and is never reported to the caller.
     */
    public static void DeviceTokenBind(final Context mContext, final String deviceToken) {
        Map<String, String> params = Maps.newHashMap();
        params.put("deviceToken", deviceToken);
        params.put("deviceType", "1");

        Async.post(ExtensionConfig.getAppAsyncConfig())
                .paramaterIs(params)
                .setContext(mContext)
                .method("user.device.bind")
                .returnClassIs(Boolean.class)
                .needLogin(true).needTimeStamp(false)
                .execute(new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean success, Object result, ResponseError responseError) {
                        Log.d("deviceBind", "" + success.booleanValue());
                    }
                });
    }

    /**
     * Counterpart of DeviceTokenBind without a deviceType; its result is also only logged, under
     * the same tag.
     */
    public static void DeviceTokenUnbind(final Context mContext, final String deviceToken) {
        Map<String, String> params = Maps.newHashMap();
        params.put("deviceToken", deviceToken);

        Async.post(ExtensionConfig.getAppAsyncConfig())
                .paramaterIs(params)
                .setContext(mContext)
                .method("user.device.unbind")
                .returnClassIs(Boolean.class)
                .needLogin(true).needTimeStamp(false)
                .execute(new AsyncResponseHandler<Boolean>() {
                    @Override
                    public void execute(Boolean success, Boolean result, ResponseError responseError) {
                        Log.d("deviceBind", "" + success.booleanValue());
                    }
                });
    }

    /**
     * Only tells the server to log out and passes the raw result to the callback. It clears no
     * local state, so callers must call removeLoginInfo themselves.
     */
    public static void Logout(final Context mContext, AsyncResponseHandler callback) {
        Async.post(ExtensionConfig.getAppAsyncConfig())
                .setContext(mContext)
                .method("user.logout")
                .setContext(mContext)
                .returnClassIs(Boolean.class)
                .needLogin(true)
                .execute(callback);
    }

    /**
     * Clears local login info only when the server reports success; on failure the cookies, token
     * and session id stay in place.
     */
    public static void Logout(final Context mContext) {
        Logout(mContext, new AsyncResponseHandler<Boolean>() {
            @Override
            public void execute(Boolean success, Boolean result, ResponseError responseError) {
                if (success){
                    removeLoginInfo(mContext);
                }
            }
        });
    }

    public static void removeLoginInfo(Context mContext) {
        WebViewCookieManager.removeCookie();
        WebViewCookieManager.cookieSync(mContext);
        AutoLoginManager.removeToken(mContext);
        // An empty string counts as missing in the Strings.isNullOrEmpty checks above, so the next
        // login or captcha call fetches a fresh session id.
        AsyncPersistence.setSessionId(mContext, "");
        EvranixHttpClient.removeAllCookie();
        setLogin(false);
    }

    /**
     * Response holder for get.session.id, given as the return class so the builder fills
     * sessionId.
     */
    public static class SessionResult {

        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
