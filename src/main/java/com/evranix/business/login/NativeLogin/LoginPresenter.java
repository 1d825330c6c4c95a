/*
 * Drives the login screen: it validates what an ILoginView supplies, builds request objects for
 * password, QQ and WeChat sign-in, and sends them through LoginService. Every backend reply,
 * whatever the sign-in method, goes into LoginResult. On success that method records the session,
 * posts a LoginEvent on the default EventBus and tells the view; on failure it shows the error and
 * may fetch a fresh captcha. getQQUnionid and getWechatAccessToken take the token or code that an
 * SDK sign-in yields and turn it into a backend login request. The view and activity are shared by
 * all the async callbacks.
 */
package com.evranix.business.login.NativeLogin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.evranix.business.BusinessConfig;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.CaptchaResultDo;
import com.evranix.business.login.model.LoginDO;
import com.evranix.business.login.model.LoginResultDO;
import com.evranix.business.login.model.QQLoginDo;
import com.evranix.business.login.model.WechatAccessTokenDO;
import com.evranix.business.login.model.WechatLoginDo;
import com.evranix.extension.network.AsyncResponseHandler;
import com.evranix.extension.network.AsyncResponseHandler.ResponseError;
import com.evranix.extension.network.event.LoginEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import io.terminus.evranix.util.DeviceIDUtil;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPresenter {


    ILoginView loginView;
    Activity mActivity;
    /**
     * Stays null when BusinessConfig turns third-party login off; WechatLogin() checks for that
     * and reports an error instead of sending.
     */
    IWXAPI api;
    /**
     * Stays null when third-party login is off; QQLogin(IUiListener) checks for that before
     * calling the SDK.
     */
    Tencent mTencent;
    /**
     * Permission scope passed both to the QQ login call and to the WeChat auth request.
     */
    private String SCOPE = "snsapi_userinfo";

    public LoginPresenter(ILoginView v, Activity act) {
        loginView = v;
        mActivity = act;

        // The SDK handles are created only here, so with third-party login off both stay null for
        // the presenter's whole lifetime.
        if (BusinessConfig.getThirdPartyLogin()) {

            mTencent = Tencent.createInstance(BusinessConfig.getQQId(), mActivity.getApplicationContext());
            api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), BusinessConfig.getWechatId(), true);
            // The WeChat SDK needs the app id registered before sendReq can be used.
            api.registerApp(BusinessConfig.getWechatId());
        }

    }

    /**
     * Reads all three inputs from the view at the moment of the call; the captcha may be empty.
     */
    public void Login() {
        login(loginView.getUserName(), loginView.getUserPassword(), loginView.getCaptcha());
    }

    private void login(String username, String password, String captcha) {

        // Short-circuit: with an empty username checkPassWord never runs, so the view gets one
        // error message, not two, and no request is sent.
        if (checkUserName(username)
                && checkPassWord(password)) {

            LoginDO loginDO = new LoginDO();
            loginDO.setName(username);
            loginDO.setPassword(password);

            loginDO.setDeviceId(new DeviceIDUtil(mActivity).getDeviceId());
            // The code is attached only when the user typed one, so a first attempt without a
            // captcha leaves it unset.
            if (!Strings.isNullOrEmpty(captcha)) {
                loginDO.setCode(captcha);
            }

            // The reply is handled by LoginResult, the same as for the QQ and WeChat paths.
            LoginService.login(mActivity, loginDO, new AsyncResponseHandler<LoginResultDO>() {
                @Override
                public void execute(Boolean aBoolean, LoginResultDO loginResultDO, ResponseError responseError) {
                    LoginResult(aBoolean, loginResultDO, responseError);

                }
            });
        }
    }

    /**
     * Starts the QQ SDK sign-in only when no valid session exists. If the handle is null or a
     * session is already valid, the view gets an error instead and the listener is never called.
     */
    public void QQLogin(IUiListener listener) {

        if (mTencent != null && !mTencent.isSessionValid()) {
            mTencent.login(mActivity, SCOPE, listener);
        } else {
            loginView.loginError("qq登录失败");
        }

    }

    /**
     * Backend step of QQ sign-in: stamps the device id onto the supplied request and sends it,
     * with the reply going through LoginResult.
     */
    public void QQLogin(QQLoginDo loginDo) {

        loginDo.setDeviceId(new DeviceIDUtil(mActivity).getDeviceId());
        LoginService.QQLogin(mActivity, loginDo, new AsyncResponseHandler<LoginResultDO>() {
                    @Override
                    public void execute(Boolean aBoolean, LoginResultDO loginResultDO, ResponseError responseError) {
                        LoginResult(aBoolean, loginResultDO, responseError);
                    }
                }
        );
    }

    /**
     * When BusinessConfig says no token exchange is needed, the authorization code itself goes to
     * the backend. Otherwise the WeChat OAuth endpoint is called first with the configured app id
     * and secret, and the openid from its reply is sent in the request's code field.
     */
    public void getWechatAccessToken(String code) {

        if (!BusinessConfig.getNeedGetWechatAccessToken()) {
            WechatLoginDo loginDo = new WechatLoginDo();
            loginDo.appId = BusinessConfig.getWechatId();
            loginDo.code = code;
            loginDo.setDeviceId(new DeviceIDUtil(mActivity).getDeviceId());
            WechatLogin(loginDo);

        } else {
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    BusinessConfig.getWechatId(), BusinessConfig.getWechatSecret(), code);
            AsyncHttpClient client = new AsyncHttpClient();

            // The parsed-object argument is not used; parseResponse returns null, so the raw JSON
            // string is decoded with Gson instead.
            client.get(mActivity, url, new BaseJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                    try {
                        WechatAccessTokenDO token = new Gson().fromJson(rawJsonResponse, WechatAccessTokenDO.class);
                        // Gson returns null for an empty body, and that case is reported as an
                        // authorization failure.
                        if (token == null) {
                            loginView.loginError("微信授权失败");
                            return;
                        } else {
                            WechatLoginDo loginDo = new WechatLoginDo();
                            loginDo.appId = BusinessConfig.getWechatId();
                            loginDo.code = token.getOpenid();
                            WechatLogin(loginDo);
                        }

                    } catch (Exception e) {
                        // A malformed body makes Gson throw; it is logged and reported the same
                        // way as an empty reply.
                        e.printStackTrace();
                        loginView.loginError("微信授权失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                }

                @Override
                protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                    return null;
                }
            });
        }

    }

    /**
     * First WeChat step: asks the installed WeChat app for authorization with SCOPE. A null SDK
     * handle, or a WeChat app without API support, ends in an error on the view instead.
     */
    public void WechatLogin() {
        if (api != null && api.isWXAppSupportAPI()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = SCOPE;
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);

        } else {
            loginView.loginError("微信登录失败");
        }
    }

    /**
     * Backend step of WeChat sign-in; the request is sent as given and the reply goes through
     * LoginResult.
     */
    public void WechatLogin(final WechatLoginDo loginDo) {
        LoginService.WechatLogin(mActivity, loginDo, new AsyncResponseHandler<LoginResultDO>() {
                    @Override
                    public void execute(Boolean aBoolean, LoginResultDO loginResultDO, ResponseError responseError) {
                        LoginResult(aBoolean, loginResultDO, responseError);
                    }
                }
        );
    }


    /**
     * Asks QQ's OAuth me endpoint for the union id tied to the access token, then builds the
     * backend request from the token, openId and that union id.
     */
    public void getQQUnionid(final String token, final String openId, String expires_in) {

        String url = String.format("https://graph.qq.com/oauth2.0/me?access_token=%s&unionid=1", token);
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(mActivity, url, new BaseJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {

                try {
                    String str = "";

                    // the response is wrapped as JSONP: callback( {...} );
                    if (rawJsonResponse.startsWith("callback(")) {
                        // The prefix callback( is 9 characters, so the slice runs from just after
                        // it up to the last ')'. Example: callback( {"unionid":"u1"} ); yields
                        // {"unionid":"u1"} with spaces around it, which JSONObject accepts. A
                        // reply without that prefix leaves str empty, the JSONObject constructor
                        // throws, and the catch reports a failure.
                        str = rawJsonResponse.substring(9, rawJsonResponse.lastIndexOf(")"));
                    }
                    JSONObject obj = new JSONObject(str);

                    // A reply that parses but has no unionid, such as an error object, is also
                    // reported as a failure.
                    if (obj.has("unionid")) {
                        String unioid = obj.getString("unionid");

                        QQLoginDo loginDo = new QQLoginDo();
                        loginDo.appId = BusinessConfig.getQQId();
                        // The backend receives the access token in the code field.
                        loginDo.code = token;
                        loginDo.openId = openId;
                        loginDo.unionId = unioid;

                        QQLogin(loginDo);

                    } else {
                        loginView.loginError("qq授权失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginView.loginError("qq授权失败");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                // Network or HTTP errors end in the same error message as a bad reply.
                loginView.loginError("qq授权失败");

            }

            @Override
            protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });

    }

    /**
     * Fetches a captcha image and hands it to the view; on failure the view is not called at all.
     */
    public void displayCaptcha() {
        LoginService.getCaptcha(mActivity, new AsyncResponseHandler<CaptchaResultDo>() {
            @Override
            public void execute(Boolean aBoolean, CaptchaResultDo captchaResultDo, ResponseError responseError) {
                if (aBoolean) {
                    loginView.displayCaptcha(captchaResultDo.getBitmap());
                }
            }
        });

    }


    /**
     * The common end of every login path. Success marks the session logged in, saves it to the
     * cookie store, posts the event and notifies the view, in that order.
     */
    private void LoginResult(Boolean aBoolean, LoginResultDO loginResultDO, ResponseError responseError) {
        if (aBoolean) {
            LoginService.setLogin(true);
            LoginService.loginSave2Cookie(mActivity, loginResultDO);

            EventBus.getDefault().post(new LoginEvent("user.login.success", "user.login.success"));

            loginView.loginSuccess();

            // Saved only when the view holds a username; saveUserId repeats the same check.
            if(!Strings.isNullOrEmpty(loginView.getUserName())){
                saveUserId(loginView.getUserName());
            }
        } else

        {   if (!Strings.isNullOrEmpty(responseError.errorCode) &&
                (responseError.errorCode.startsWith("user.code") || responseError.errorCode.equals("captcha.miss")  )) {
            // The server's error code decides whether a captcha is now needed: any code starting
            // with user.code, or exactly captcha.miss, triggers a fetch.
            displayCaptcha();
        }

            loginView.loginError(responseError.errorMessage);
            // Apart from the code check, a captcha the user already entered counts as used, so a
            // new one is fetched; both checks can fire on the same failure.
            if (!Strings.isNullOrEmpty(loginView.getCaptcha())) {
                displayCaptcha();
            }
        }
    }

    /**
     * Returns false and shows an error on the view for a null or empty name.
     */
    private boolean checkUserName(String username) {
        boolean ret = true;
        if (Strings.isNullOrEmpty(username)) {
            loginView.loginError("用户名不能为空");
            ret = false;
        }
        return ret;
    }

    private boolean checkPassWord(String pwd) {
        boolean ret = true;
        if (Strings.isNullOrEmpty(pwd)) {
            loginView.loginError("密码不能为空");
            ret = false;
        }
        return ret;
    }

    /**
     * commit writes synchronously, so a getUserId call right after returns the new value.
     */
    private void saveUserId(String userId) {
        if (!Strings.isNullOrEmpty(userId)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
            sharedPreferences.edit().putString("userId", userId).commit();
        }
    }

    /**
     * Returns the last username saved after a successful login, or null if none was ever saved.
     */
    public String getUserId() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        return sharedPreferences.getString("userId", null);
    }


}
