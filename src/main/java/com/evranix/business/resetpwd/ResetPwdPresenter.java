/*
 * Validates the form read through IResetPasswdView and runs three network flows: fetching an image
 * captcha, requesting an SMS code and submitting the new password. Outcomes reach the screen only
 * through the view callbacks. The captchaBtnClickAble flag and timer are shared between the SMS
 * request and a one-second countdown that blocks repeat requests for 60 seconds.
 */
package com.evranix.business.resetpwd;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.common.base.Strings;
import com.evranix.business.BusinessConfig;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.CaptchaResultDo;
import com.evranix.business.resetpwd.model.AccountDo;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.Async;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;

/**
 * 重置密码逻辑
 */

public class ResetPwdPresenter {
    /**
     * Context for the service calls and session lookup, and source of the main looper for the
     * countdown.
     */
    private Activity activity;
    private IResetPasswdView view;
    /**
     * Cleared when an SMS request is sent; set again when that request fails or the countdown
     * reaches zero.
     */
    private boolean captchaBtnClickAble = true;
    /**
     * Seconds left in the countdown; put back to 60 when it finishes.
     */
    private int timer = 60;

    public ResetPwdPresenter(Activity act, IResetPasswdView view) {
        this.activity = act;
        this.view = view;
    }

    public boolean getCaptchaBtnClickAble() {
        return captchaBtnClickAble;
    }

    /**
     * A failed fetch is ignored: the previous image stays shown and no callback reaches the view.
     */
    public void getImageCaptcha() {
        LoginService.getCaptcha(activity, new AsyncResponseHandler<CaptchaResultDo>() {
            @Override
            public void execute(Boolean check, CaptchaResultDo data, ResponseError error) {
                if (check && data != null) {
                    view.displayImageCaptcha(data.getBitmap());
                }
            }
        });
    }

    public void getPhoneCaptcha() {
        // Calls made while a request or countdown is pending do nothing, not even a failure
        // callback.
        if (captchaBtnClickAble) {
            String phoneNum = view.getPhoneNumber();
            if (Strings.isNullOrEmpty(phoneNum)) {
                view.getCaptchaFailed("手机号不能为空");
            } else if (BusinessConfig.getMobileCodeByImageCaptcha() && Strings.isNullOrEmpty(view.getImageCaptcha())) {
                view.getCaptchaFailed("请输入图片验证码");
            }else {
                // Cleared before the asynchronous call so a second tap cannot issue a duplicate
                // request while the first is in flight.
                captchaBtnClickAble = false;
                LoginService.getPhoneCaptcha(phoneNum, "1",view.getImageCaptcha(), activity, new AsyncResponseHandler() {
                    @Override
                    public void execute(Boolean aBoolean, Object o, ResponseError responseError) {
                        if (aBoolean) {
                            view.getCaptchaSuccess();
                            startCaptchaTimer();
                        } else {
                            // Prefixing an empty string means a null errorMessage is shown as the
                            // text null instead of causing an exception.
                            view.getCaptchaFailed(responseError != null ? "" + responseError.errorMessage : "重置密码失败");
                            captchaBtnClickAble = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks run in order: phone, SMS code, then the passwords via checkPwd; only the first
     * failure is reported and nothing is sent.
     */
    public void resetPwd() {
        String phoneNum = view.getPhoneNumber();
        String captcha = view.getCaptcha();
        String pwd = view.getPasswd();
        view.getConfirmPasswd();
        if (Strings.isNullOrEmpty(phoneNum)) {
            view.resetPwdFailed("手机号不能为空");
        } else if (Strings.isNullOrEmpty(captcha)) {
            view.resetPwdFailed("验证码不能为空");
        } else if (checkPwd()) {
            AccountDo ado = new AccountDo();
            ado.setMobile(phoneNum);
            ado.setCode(captcha);
            ado.setNewPassword(pwd);
            // An empty stored session id is reported as a failed code check and the request is not
            // posted.
            if (Strings.isNullOrEmpty(AsyncPersistence.getSessionId(activity))) {
                view.resetPwdFailed("验证码验证失败，请稍后重新获取");
            } else {
                // Posts the AccountDo to user.forget.password with login required and no
                // timestamp; success needs both a passing check and a true result.
                Async.post(ExtensionConfig.getAppAsyncConfig())
                        .method("user.forget.password")
                        .returnClassIs(Boolean.class)
                        .paramaterIs(ado)
                        .needLogin(true)
                        .needTimeStamp(false)
                        .execute(new AsyncResponseHandler<Boolean>() {
                            @Override
                            public void execute(Boolean check, Boolean data, ResponseError error) {
                                if (check && data) {
                                    view.resetPwdSuccess();
                                } else {
                                    view.resetPwdFailed(error != null ? "" + error.errorMessage : "重置密码失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Rules apply in order: both fields non-empty, then the configured regex if any, then
     * equality. For example, with a regex set, a password that fails it reports the configured tip
     * even when the confirmation also differs. String.matches requires the whole password to
     * match.
     */
    private boolean checkPwd() {
        boolean result = false;
        String pwd = view.getPasswd();
        String cpwd = view.getConfirmPasswd();
        if (Strings.isNullOrEmpty(pwd) || Strings.isNullOrEmpty(cpwd)) {
            view.resetPwdFailed("密码不能为空");
        } else if (!Strings.isNullOrEmpty(BusinessConfig.getNativeEditPwdRegex())
                && !pwd.matches(BusinessConfig.getNativeEditPwdRegex())) {
            view.resetPwdFailed(BusinessConfig.getNativeEditPwdNotMatchTips());
        } else if (!pwd.equals(cpwd)) {
            view.resetPwdFailed("两次密码输入不一致");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Shows 60s at once; each message then decrements timer and reschedules itself one second
     * later. On the 60th tick timer reaches 0, the label is restored, timer returns to 60 and
     * requests are allowed again. Binding to the main looper keeps these view updates on the UI
     * thread.
     */
    public void startCaptchaTimer() {
        view.displayCaptchaBtnInfo(timer + "s后重试");
        new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                timer--;
                if (timer > 0) {
                    view.displayCaptchaBtnInfo(timer + "s后重试");
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    view.displayCaptchaBtnInfo("获取验证码");
                    timer = 60;
                    captchaBtnClickAble = true;
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
