/*
 * Registration logic behind IRegistView: it validates form values, asks LoginService for image and
 * SMS captchas, and posts the user.register request through Async. Local validation failures and
 * server errors are both reported through view callbacks. captchaBtnClickAble and timer are shared
 * by getPhoneCaptcha, its response handler and the countdown handler: the flag goes false when a
 * captcha request starts and returns true on a local check failure, a server failure, or when the
 * 60-second countdown ends.
 */
package com.evranix.business.regist;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.common.base.Strings;
import com.evranix.business.BusinessConfig;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.CaptchaResultDo;
import com.evranix.business.regist.model.RegistDo;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;

public class RegistPresenter {
    private Activity activity;
    private IRegistView view;
    /**
     * Blocks overlapping SMS captcha requests and requests during the countdown.
     */
    private boolean captchaBtnClickAble=true;

    public RegistPresenter(Activity a, IRegistView v){
        activity=a;
        view=v;
    }
    /**
     * Failures are silent: on error or a null result the current image stays on screen.
     */
    public void getImageCaptcha(){
        LoginService.getCaptcha(activity, new AsyncResponseHandler<CaptchaResultDo>() {
            @Override
            public void execute(Boolean success, CaptchaResultDo object, ResponseError errorInfo) {
                if(success&&object!=null){
                    view.displayImageCaptcha(object.getBitmap());
                }
            }
        });
    }

    public boolean getCaptchaBtnClickAble(){
        return captchaBtnClickAble;
    }

    public void getPhoneCaptcha(){
        if(captchaBtnClickAble){
            captchaBtnClickAble=false;
            String phone=view.getPhone();
            // Checks stop at the first failure, each reporting its own message; the image captcha
            // is checked only in image captcha mode, e.g. with the mode off and a non-empty phone
            // the request goes straight out.
            if(checkPhone(phone)&&(!BusinessConfig.getMobileCodeByImageCaptcha()||checkImageCaptcha(view.getImageCaptcha()))){
                LoginService.getPhoneCaptcha(phone,null, view.getImageCaptcha(),activity, new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean success, Object object, ResponseError errorInfo) {
                        if(success){
                            // The flag stays false on success; only the end of the countdown
                            // enables requests again.
                            view.getCaptchaSuccess();
                            startCaptchaTimer();
                        }else{
                            captchaBtnClickAble=true;
                            view.getCaptchaFailed(errorInfo!=null?errorInfo.errorMessage+"":"获取验证码失败");
                            view.getImageCaptcha();
                        }
                    }
                });
            }else{
                captchaBtnClickAble=true;
            }
        }
    }


    /**
     * Phone, password and captcha are checked in that order and stop at the first failure, so only
     * one message appears; the protocol and session checks run only after all three pass.
     */
    public void regist() {
        String phone=view.getPhone();
        String mobileCaptcha=view.getCaptcha();
        String pwd=view.getPasswd();
        if(checkPhone(phone)&&checkPasswd(pwd)&&checkCaptcha(mobileCaptcha)){
            if (!view.isProtocolSelect()) {
                view.registFailed("请阅读并接受用户协议");
            } else {
                RegistDo rdo = new RegistDo();
                rdo.setCode(mobileCaptcha);
                rdo.setMobile(phone);
                rdo.setPassword(pwd);
                // Without a stored session id the request is not sent and the user is asked to
                // fetch a new code.
                if(Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity))){
                    view.registFailed("验证码验证失败，请稍后重新获取");
                }else{
                    Async.post(ExtensionConfig.getAppAsyncConfig()).
                            method("user.register").
                            paramaterIs(rdo).
                            needLogin(true).
                            needTimeStamp(false).
                            execute(new AsyncResponseHandler() {
                                @Override
                                public void execute(Boolean success, Object object, ResponseError errorInfo) {
                                    if(success){
                                        view.registSuccess();
                                    }else{
                                        view.registFailed(errorInfo!=null?errorInfo.errorMessage+"":"注册失败");
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Only emptiness is checked; any non-empty string passes.
     */
    private boolean checkPhone(String phone) {
        if (Strings.isNullOrEmpty(phone)) {
            view.registFailed("手机号不能为空");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            view.registFailed("请输入姓名");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkImageCaptcha(String captcha){
        if(Strings.isNullOrEmpty(captcha)){
            view.registFailed("请输入图片验证码");
            return false;
        }else{
            return true;
        }
    }

    /**
     * With a regex configured, String.matches must match the whole password: for a regex of \d{6},
     * 123456 passes while 1234567 shows the configured mismatch tip. Both failure branches fall
     * through to return false.
     */
    private boolean checkPasswd(String passwd) {
        if (Strings.isNullOrEmpty(passwd)) {
            view.registFailed("请输入密码");
        } else if(!Strings.isNullOrEmpty(BusinessConfig.getNativeEditPwdRegex())&&(!passwd.matches(BusinessConfig.getNativeEditPwdRegex()))){
            view.registFailed(BusinessConfig.getNativeEditPwdNotMatchTips());
        }else {
            return true;
        }
        return false;
    }

    private boolean checkCaptcha(String captcha) {
        if (Strings.isNullOrEmpty(captcha)) {
            view.registFailed("请输入验证码");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Seconds left in the countdown; set back to 60 when it ends so the next countdown starts
     * full.
     */
    private int timer = 60;

    /**
     * Shows 60 at once, then a handler re-posts itself every 1000 ms; each tick decrements first,
     * so labels run 60, 59 down to 1, and the tick that reaches 0 restores the button text and
     * enables requests about 60 s after the start.
     */
    public void startCaptchaTimer() {
        view.displayCaptchaBtnInfo(timer+"s后重试");
        // Bound to the main looper so the view updates run on the UI thread whatever thread calls
        // this.
        new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                --timer;
                if (timer > 0) {
                    view.displayCaptchaBtnInfo(timer+"s后重试");
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    view.displayCaptchaBtnInfo("获取验证码");
                    timer = 60;
                    captchaBtnClickAble=true;
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

}
