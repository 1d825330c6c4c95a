/*
 * Holds process-wide static settings that the native login, registration, password, payment,
 * upload, sharing and title bar screens read through paired static getters and setters, plus the
 * startup calls that wire up the web bridge. Most setters store a value in a static field with no
 * checks or locking, so the last write wins for every caller in the process. Some setters store
 * nothing here and forward instead: payment settings go to PayConfig, update networking to
 * UpdateService, social keys to Umeng's PlatformConfig, and auto-login to AutoLoginManager.
 * JsBridgeRegist and ResourceRegist fill the singleton bridge and resource registers, which hold
 * these handlers only after those calls run.
 */
package com.evranix.business;

import android.app.Application;
import android.content.Context;

import com.google.common.collect.Lists;
import com.evranix.business.jsbridge.AlertViewBridgeHandler;
import com.evranix.business.jsbridge.BarScanBridgeHandler;
import com.evranix.business.jsbridge.CacheBridgeHandler;
import com.evranix.business.jsbridge.DatePickerHandler;
import com.evranix.business.jsbridge.LocationBridgeHandler;
import com.evranix.business.jsbridge.LoginBridgeHandler;
import com.evranix.business.jsbridge.LogoutBridgeHandler;
import com.evranix.business.jsbridge.NavigationBarBridgeHandler;
import com.evranix.business.jsbridge.NavigationBridgeHandler;
import com.evranix.business.jsbridge.OpenUrlBridgeHandler;
import com.evranix.business.jsbridge.PagerLoadingAnimStopBridgeHandler;
import com.evranix.business.jsbridge.PayBridgeHandler;
import com.evranix.business.jsbridge.SocialShareBridgeHandler;
import com.evranix.business.jsbridge.TabBarBridgeHandler;
import com.evranix.business.jsbridge.TakePhotoBridgeHandler;
import com.evranix.business.jsbridge.ToastBridgeHandler;
import com.evranix.business.login.AutoLogin.AutoLoginListener;
import com.evranix.business.login.AutoLogin.AutoLoginManager;
import com.evranix.business.login.LogoutHandler;
import com.evranix.business.pay.PayConfig;
import com.evranix.business.pay.PayManager;
import com.evranix.business.update.UpdateService;
import com.evranix.extension.network.AsyncConfig;
import com.evranix.extension.offlineh5.intercept.BaiduHMResourceHandler;
import com.evranix.extension.offlineh5.intercept.CssResourceHandler;
import com.evranix.extension.offlineh5.intercept.ImageResourceHandler;
import com.evranix.extension.offlineh5.intercept.JSResourceHandler;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.PlatformConfig;

import io.terminus.evranix.bridge.BridgeHandlerRegister;
import io.terminus.evranix.intercept.ResourceHandlerRegister;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 业务侧提供的初始化类，用于配置各个业务插件
 */
public class BusinessConfig {

    /**
     * 是否隐藏tabbar和navigationbar
     */
    private static Boolean dismissTabBar = false;
    /**
     * Navigation bar counterpart of dismissTabBar, also false by default; its accessors keep the
     * double-s spelling, so search for "Dissmiss" when tracing where it is used.
     */
    private static Boolean dissmissNavigationBar = false;


    /**
     * 社交分享的渠道
     */
    private static List<SocialChannel> socialChannels = Lists.newArrayList();

    /**
     * 支付时是否显示加载动画
     */
    private static Boolean payLoadingAnimation = false;

    /**
     * 注册协议的url地址
     */
    private static String registProtocolUrl = "";
    /**
     * Display name paired with registProtocolUrl; it keeps its default label until
     * setRegistProtocolName replaces it, while the URL starts out empty.
     */
    private static String registProtocolName = "注册协议";

    /**
     * 原生页面背景颜色
     */
    private static String nativeViewBackgroundColor = "";

    /**
     * 原生登陆页面的其他登陆信息
     */
    private static Boolean loginOtherInfoDisplay = true;
    /**
     * Text paired with the loginOtherInfoDisplay flag above; it starts empty and only
     * setLoginOtherInfo changes it.
     */
    private static String loginOtherInfo = "";

    /**
     * LoginId别名
     */
    private static String loginIdAlias = "手机";

    /**
     * LoginId输入框提示信息
     */
    private static String loginIdInputHint = "";


    /**
     * Relative path that getLogoutURI returns as-is; setLogoutURI replaces it without any checks.
     */
    private static String logoutURI = "/api/user/logout";

    /**
     * Flag for sending native payment through the gateway; it stays false until
     * setNativePayByGateway changes it, and because that setter takes a Boolean it can also become
     * null.
     */
    private static Boolean nativePayByGateway = false;

    /**
     * 图片上传接口及是否走gateway
     */
    private static String imageUploadPampasCall = "file.upload";

    /**
     * Pairs with imageUploadPampasCall: the call name and whether the upload goes through the
     * gateway are kept as two separate values.
     */
    private static Boolean imageUploadByGateway = false;
    /**
     *是否开放第三方登录
     */
    private static Boolean ThirdPartyLogin = false;
    /**
     * Whether the QQ unionid call is wanted; it is set through setNeedQQUnionid, whose primitive
     * parameter means it can never be null.
     */
    private static Boolean needQQUnionid = false;
    /**
     * The QQ and WeChat identifiers start as empty strings and only their setters fill them in;
     * nothing in this class passes them on to PlatformConfig.
     */
    private static String QQId = "";
    private static String WechatId = "";
    /**
     * Only setWechatInfo writes this, together with WechatId; setWechatId leaves it untouched.
     */
    private static String WechatSecret = "";
    /**
     * 支付调用接口
     */
    private static String payPampasCall = "order.pay";


    /**
     * 电话验证码是否采用图片验证
     */
    private static Boolean mobileCodeByImageCaptcha = true;
    /**
     * 原生注册页显示注册协议
     */
    private static Boolean registProtocolDisplay = true;

    /**
     * 登出有网关处理
     */
    private static Boolean logoutByGateway = false;

    /**
     * 原生修改密码功能相关
     */
    private static String nativeEditPwdHint = "请输入密码";
    /**
     * The pattern is stored as a plain string and is not compiled here, so a malformed regex only
     * shows up where the password screen uses it; it stays empty until set.
     */
    private static String nativeEditPwdRegex = "";
    private static String nativeEditPwdNotMatchTips = "密码为6~16位字母数字组成";
    private static String nativeResetPwdTitle = "重置密码";

    /**
     * 是否需要获取微信的access token
     */
    private static Boolean needGetWechatAccessToken = false;

    /**
     * native bar ui相关
     */
    private static int nativeBackIconResourceId = -1;
    /**
     * Title bar colors are kept as hex strings, white background and dark title by default, and
     * their setters store them without checks.
     */
    private static String nativeTitleLayoutColor = "#ffffff";
    private static String nativeTitleColor = "#333333";

    /********************************static start*************************************/

    /**
     * @param channel 规定加入渠道顺序，此配置是否有效
     * @param appkey  规定加入渠道appkey
     * @deprecated
     */
    @Deprecated
    public static void setSocialAppConfig(SocialChannel channel, String appkey, String appsecret) {
        // The deprecated path keeps insertion order: indexOf skips channels already listed, and
        // the list is not sorted here, unlike in the varargs overload.
        if (BusinessConfig.socialChannels.indexOf(channel) < 0) {
            BusinessConfig.socialChannels.add(channel);
        }
        // Weixin and QQ each pull in a companion channel, so calling with Weixin and then QQ on an
        // empty list gives [Weixin, WeixinCycle, QQ, QZONE]; Weibo adds only itself.
        if (channel == SocialChannel.Weixin) {
            PlatformConfig.setWeixin(appkey, appsecret);
            if (BusinessConfig.socialChannels.indexOf(SocialChannel.WeixinCycle) < 0) {
                BusinessConfig.socialChannels.add(SocialChannel.WeixinCycle);
            }
        } else if (channel == SocialChannel.Weibo) {
            PlatformConfig.setSinaWeibo(appkey, appsecret);
        } else if (channel == SocialChannel.QQ) {
            PlatformConfig.setQQZone(appkey, appsecret);
            if (BusinessConfig.socialChannels.indexOf(SocialChannel.QZONE) < 0) {
                BusinessConfig.socialChannels.add(SocialChannel.QZONE);
            }
        }

    }


    /**
     * Registers the same key and secret for every channel passed, so platforms with different keys
     * need separate calls. Unlike the deprecated overload, it never adds WeixinCycle or QZONE;
     * they appear only if passed in.
     */
    public static void setSocialAppConfig(String appKey, String appSecret, SocialChannel... channel) {
        // A null array returns before the sort, while a call with no arguments still falls through
        // and re-sorts the existing list.
        if (channel == null) {
            return;
        }
        for (SocialChannel _channel : channel) {
            // indexOf relies on equals, so a channel passed twice in one call is listed once but
            // has its keys registered twice.
            if (BusinessConfig.socialChannels.indexOf(_channel) < 0) {
                BusinessConfig.socialChannels.add(_channel);
            }
            // Only Weixin, Weibo and QQ send keys to PlatformConfig; any other channel passed here
            // is just added to the list.
            if (_channel == SocialChannel.Weixin) {
                PlatformConfig.setWeixin(appKey, appSecret);
            } else if (_channel == SocialChannel.Weibo) {
                PlatformConfig.setSinaWeibo(appKey, appSecret);
            } else if (_channel == SocialChannel.QQ) {
                PlatformConfig.setQQZone(appKey, appSecret);
            }
        }
        // The whole shared list is re-sorted after each call, including channels added earlier by
        // the deprecated overload, using SocialChannel's own compareTo. Null entries compare as
        // equal to anything, and Collections.sort keeps equal elements in their existing order.
        Collections.sort(BusinessConfig.socialChannels, new Comparator<SocialChannel>() {
            @Override
            public int compare(SocialChannel channel1, SocialChannel channel2) {
                return channel1 != null && channel2 != null ? channel1.compareTo(channel2) : 0;
            }
        });

    }

    /**
     * 设置是否需要获取微信的access token
     *
     * @param need
     */
    public static void setNeedGetWechatAccessToken(Boolean need) {
        needGetWechatAccessToken = need;
    }

    /**
     * Unboxes the stored Boolean, so a null passed to setNeedGetWechatAccessToken makes this
     * getter throw NullPointerException.
     */
    public static boolean getNeedGetWechatAccessToken() {
        return needGetWechatAccessToken;
    }


    /**
     * 设置原生返回按钮icon
     *
     * @param resourceId
     */
    public static void setNativeBackIconResourceId(int resourceId) {
        // Stored without checking that it names a real drawable; the field stays at -1 until this
        // runs.
        nativeBackIconResourceId = resourceId;
    }

    /**
     * 设置原生返回按钮icon
     *
     * @return
     */
    public static int getNativeBackIconResourceId() {
        return nativeBackIconResourceId;
    }

    /**
     * 原生页面title背景颜色
     *
     * @param color
     */
    public static void setNativeTitleLayoutColor(String color) {
        nativeTitleLayoutColor = color;
    }

    /**
     * 原生页面title背景颜色
     *
     * @return
     */
    public static String getNativeTitleLayoutColor() {
        return nativeTitleLayoutColor;
    }

    /**
     * 原生页面title颜色
     *
     * @param color
     */
    public static void setNativeTitleColor(String color) {
        nativeTitleColor = color;
    }

    /**
     * 原生页面title颜色
     *
     * @return
     */
    public static String getNativeTitleColor() {
        return nativeTitleColor;
    }


    /**
     * 设置发送短信验证码的方式
     *
     * @param flag
     */
    public static void setMobileCodeByImageCaptcha(boolean flag) {
        mobileCodeByImageCaptcha = flag;
    }

    /**
     * The setter takes a primitive, so the stored value is never null and unboxing here cannot
     * fail.
     */
    public static boolean getMobileCodeByImageCaptcha() {
        return mobileCodeByImageCaptcha;
    }

    /**
     * 原生修改密码功能--用户输入密码提示消息
     *
     * @param tips
     */
    public static void setNativeEditPwdHint(String tips) {
        nativeEditPwdHint = tips;
    }

    public static String getNativeEditPwdHint() {
        return nativeEditPwdHint;
    }

    /**
     * 原生修改密码功能--输入的密码是否符合要求的正则表达式
     *
     * @param regex
     */
    public static void setNativeEditPwdRegex(String regex) {
        nativeEditPwdRegex = regex;
    }

    public static String getNativeEditPwdRegex() {
        return nativeEditPwdRegex;
    }

    /**
     * 原生修改密码功能--输入的密码不符合要求时的提示消息
     *
     * @param tips
     */
    public static void setNativeEditPwdNotMatchTips(String tips) {
        nativeEditPwdNotMatchTips = tips;
    }

    public static String getNativeEditPwdNotMatchTips() {
        return nativeEditPwdNotMatchTips;
    }

    /**
     * 重置密码页面的title
     *
     * @param sTitle
     */
    public static void setNativeResetPwdTitle(String sTitle) {
        nativeResetPwdTitle = sTitle;
    }

    public static String getNativeResetPwdTitle() {
        return nativeResetPwdTitle;
    }

    /**
     * 设置登出走网关
     *
     * @param logoutByGateway
     */
    public static void setLogoutByGateway(boolean logoutByGateway) {
        // The primitive argument is autoboxed, so getLogoutByGateway never returns null.
        BusinessConfig.logoutByGateway = logoutByGateway;
    }

    public static Boolean getLogoutByGateway() {
        return logoutByGateway;
    }

    /**
     * 支付调用接口
     */
    public static void setPayPampasCall(String pampasCall) {
        BusinessConfig.payPampasCall = pampasCall;
    }

    public static String getPayPampasCall() {
        return payPampasCall;
    }

    /**
     * 原生页面是否显示注册协议
     *
     * @param registProtocolDisplay
     */
    public static void setRegistProtocolDisplay(Boolean registProtocolDisplay) {
        // Takes a Boolean, so null can be stored and getRegistProtocolDisplay hands it back
        // unchanged; a caller that unboxes it would throw.
        BusinessConfig.registProtocolDisplay = registProtocolDisplay;
    }

    public static Boolean getRegistProtocolDisplay() {
        return registProtocolDisplay;
    }

    /**
     * 原生支付走gateway请求
     *
     * @param nativePayByGateway
     */
    public static void setNativePayByGateway(Boolean nativePayByGateway) {
        BusinessConfig.nativePayByGateway = nativePayByGateway;
    }

    public static Boolean getNativePayByGateway() {
        return nativePayByGateway;
    }

    /**
     * 原生登陆页面注册id输入框的EditText的hint消息
     *
     * @param loginIdInputHint
     */
    public static void setLoginIdInputHint(String loginIdInputHint) {
        BusinessConfig.loginIdInputHint = loginIdInputHint;
    }

    public static String getLoginIdInputHint() {
        return loginIdInputHint;
    }

    /**
     * loginId别名
     * 例如将 手机 设置为 “账号”或者“邮箱”
     * 此别名作用于原生登陆和注册两个页面
     *
     * @param loginIdAlias
     */
    public static void setLoginIdAlias(String loginIdAlias) {
        BusinessConfig.loginIdAlias = loginIdAlias;
    }

    public static String getLoginIdAlias() {
        return loginIdAlias;
    }


    /**
     * 原生登陆页面的其他登陆信息是否显示，默认显示
     *
     * @param loginOtherInfo 是否显示其他登陆信息
     */
    public static void setLoginOtherInfoDisplay(Boolean loginOtherInfo) {
        // The parameter is named loginOtherInfo but sets the display flag, not the text; passing
        // null replaces the default true.
        BusinessConfig.loginOtherInfoDisplay = loginOtherInfo;
    }

    public static Boolean getLoginOtherInfoDisplay() {
        return loginOtherInfoDisplay;
    }

    /**
     * 原生登陆界面其他登陆信息的提示消息
     *
     * @param loginOtherInfo 关于其他登陆信息的提示信息
     */
    public static void setLoginOtherInfo(String loginOtherInfo) {
        BusinessConfig.loginOtherInfo = loginOtherInfo;
    }

    public static String getLoginOtherInfo() {
        return loginOtherInfo;
    }

    /**
     * 设置应用更新
     *
     * @param GateWayUrl 网关地址
     * @param appKey     应用key
     * @param appSecret  应用secret
     */
    public static void setAppUpdateAsyncConfig(String GateWayUrl, String appKey, String appSecret) {
        // Each call builds a fresh AsyncConfig and replaces UpdateService's static one, so
        // anything set on the previous object is lost; the gateway URL is set before the key pair
        // is registered.
        UpdateService.updateNetConfig = new AsyncConfig();
        UpdateService.updateNetConfig.setGatewayURL(GateWayUrl);
        UpdateService.updateNetConfig.register(appKey, appSecret);
    }


    /**
     * 设置原生界面背景颜色值
     *
     * @param BackgroundColor 16进制颜色字符串(如：#ddffff)
     */
    public static void setNativeViewBackgroundColor(String BackgroundColor) {
        // The hex string is stored without checks; the empty default is returned until this is
        // called.
        BusinessConfig.nativeViewBackgroundColor = BackgroundColor;
    }

    public static String getNativeViewBackgroundColor() {
        return BusinessConfig.nativeViewBackgroundColor;
    }

    /**
     * Returns the live shared list, not a copy, so a caller that adds or removes entries changes
     * the channels every other reader sees.
     */
    public static List<SocialChannel> getSocialChannels() {
        return socialChannels;
    }

    /**
     * 设置支付配置
     *
     * @param wechat_id
     * @param payUrl
     */
    public static void setPayConfig(String wechat_id, String payUrl, String orderStatusUrl) {
        // Nothing is kept in this class; all three values go straight to PayConfig.
        PayConfig.setPayConfig(wechat_id, payUrl, orderStatusUrl);
    }

    public static void PayInit(Context mContext) {
        PayManager.getInstance().PayInit(mContext);
    }

    public static Boolean getPayLoadingAnimation() {
        return payLoadingAnimation;
    }

    public static void setPayLoadingAnimation(Boolean payLoadingAnimation) {
        // A boxed Boolean like the gateway flags, so null can be stored and getPayLoadingAnimation
        // returns it unchanged.
        BusinessConfig.payLoadingAnimation = payLoadingAnimation;
    }


    public static void setImageUploadByGateway(Boolean imageUploadByGateway) {
        BusinessConfig.imageUploadByGateway = imageUploadByGateway;
    }

    public static Boolean getImageUploadByGateway() {
        return imageUploadByGateway;
    }


    public static void webAutoLogin(Application application) {
        // Same as the two-argument form, with no listener passed on.
        AutoLoginManager.autoLogin(application, null);
    }

    public static void webAutoLogin(Application application, AutoLoginListener loginListener) {
        AutoLoginManager.autoLogin(application, loginListener);
    }

    public static void gateWayAutoLogin(Context mContext, AutoLoginListener listener) {
        // Gateway variant: it takes any Context rather than an Application and goes through
        // autoLoginByGateway.
        AutoLoginManager.autoLoginByGateway(mContext, listener);
    }

    /**
     * 设置注册协议
     *
     * @param url
     */
    public static void setRegistProtocolUrl(String url) {
        registProtocolUrl = url;
    }

    public static String getRegistProtocolUrl() {
        return registProtocolUrl;
    }

    public static void setRegistProtocolName(String name) {
        registProtocolName = name;
    }

    public static String getRegistProtocolName() {
        return registProtocolName;
    }


    /**
     * 登出接口的URI
     *
     * @param logoutURI
     */
    public static void setLogoutURI(String logoutURI) {
        BusinessConfig.logoutURI = logoutURI;
    }

    public static String getLogoutURI() {
        return logoutURI;
    }

    /**
     * 图片上传接口
     *
     * @param imageUploadPampasCall
     */
    public static void setImageUploadPampasCall(String imageUploadPampasCall) {
        BusinessConfig.imageUploadPampasCall = imageUploadPampasCall;
    }

    public static String getImageUploadPampasCall() {
        return imageUploadPampasCall;
    }

    /**
     * 设置是否开放第三方登陆
     */
    public static void setThirdPartyLogin(boolean ThirdPartyLogin) {
        // The primitive parameter is autoboxed into the Boolean field, so getThirdPartyLogin never
        // returns null; the same holds for needQQUnionid.
        BusinessConfig.ThirdPartyLogin = ThirdPartyLogin;
    }
    public static Boolean getThirdPartyLogin() {
        return BusinessConfig.ThirdPartyLogin;
    }

    /**
     * 设置是否调用获取QQ unionid的接口
     */
    public static void setNeedQQUnionid(boolean needQQUnionid) {
              BusinessConfig.needQQUnionid = needQQUnionid;
    }
    public static Boolean getNeedQQUnionid() {
        return BusinessConfig.needQQUnionid;
    }

    /**
     * 将QQ配置到本地
     * @param QQId
     */
    public static void setQQId(String QQId) {
        BusinessConfig.QQId = QQId;
    }

    public static String getQQId() {
        return BusinessConfig.QQId;
    }

    /**
     * 将微信相关配置到本地
     * @param WechatId
     */
    public static void setWechatId(String WechatId) {
        BusinessConfig.WechatId = WechatId;
    }

    /**
     * 微信id+secret
     */
    public static void setWechatInfo(String WechatId, String WechatSecret) {
        // Overwrites WechatId as well, so calling this after setWechatId replaces the ID set
        // there.
        BusinessConfig.WechatId = WechatId;
        BusinessConfig.WechatSecret = WechatSecret;
    }

    public static String getWechatSecret() {
        return BusinessConfig.WechatSecret;
    }

    public static String getWechatId() {
        return BusinessConfig.WechatId;
    }

    /********************************static end*************************************/

    public static void JsBridgeRegist() {
        // Public entry point that forwards to the private _JsBridgeRegist below.
        BusinessConfig._JsBridgeRegist();
    }

    /**
     * 设置是否隐藏tabbar
     *
     * @param hide
     */
    public static void setDismissTabBar(Boolean hide) {
        // Takes a Boolean, so null is accepted and getDismissTabBar returns it as-is;
        // setDissmissNavigationBar below works the same way.
        dismissTabBar = hide;
    }

    /**
     * 是否隐藏tabbar
     *
     * @return
     */
    public static Boolean getDismissTabBar() {
        return dismissTabBar;
    }

    public static void setDissmissNavigationBar(Boolean hide) {
        dissmissNavigationBar = hide;
    }

    public static Boolean getDissmissNavigationBar() {
        return dissmissNavigationBar;
    }


    /**
     * ******************************System start*************************************
     */
    private static void _JsBridgeRegist() {
        // ---------方法调用hander
        BridgeHandlerRegister.getInstance().registerHandler(new AlertViewBridgeHandler());
        // Each call builds new handler instances, so calling JsBridgeRegist again gives the
        // register a second set rather than reusing the first.
        BridgeHandlerRegister.getInstance().registerHandler(new NavigationBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new OpenUrlBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new ToastBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new TakePhotoBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new BarScanBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new LocationBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new PagerLoadingAnimStopBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new PayBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new SocialShareBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new DatePickerHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new TabBarBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new NavigationBarBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new CacheBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new LoginBridgeHandler());
        BridgeHandlerRegister.getInstance().registerHandler(new LogoutBridgeHandler());
    }

    public static void ResourceRegist() {
        // The four offline-H5 handlers use the diamond operator, so their type argument is
        // inferred from RegistHandler's parameter; LogoutHandler from the login package goes into
        // the same register alongside them.
        ResourceHandlerRegister.getInstance().RegistHandler(new BaiduHMResourceHandler<>());
        ResourceHandlerRegister.getInstance().RegistHandler(new CssResourceHandler<>());
        ResourceHandlerRegister.getInstance().RegistHandler(new ImageResourceHandler<>());
        ResourceHandlerRegister.getInstance().RegistHandler(new JSResourceHandler<>());
        ResourceHandlerRegister.getInstance().RegistHandler(new LogoutHandler());
    }

    /**
     * ******************************System end*************************************
     */
}
