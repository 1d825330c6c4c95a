/*
 * Contract the reset-password presenter uses to read the typed phone, codes and passwords, and to
 * report captcha and reset outcomes back.
 */
package com.evranix.business.resetpwd;

import android.graphics.Bitmap;

/**
 * 重置密码界面
 */

public interface IResetPasswdView {
    String getPhoneNumber();

    String getCaptcha();

    String getPasswd();

    String getConfirmPasswd();

    void getCaptchaFailed(String err);

    void getCaptchaSuccess();

    void resetPwdSuccess();

    void resetPwdFailed(String err);

    void displayCaptchaBtnInfo(String info);

    void displayImageCaptcha(Bitmap bitmap);

    String getImageCaptcha();
}
