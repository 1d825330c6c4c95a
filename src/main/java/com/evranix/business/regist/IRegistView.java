/*
 * Contract between the registration presenter and its screen: getters supply form input, callbacks
 * report captcha and registration outcomes and update the captcha button and image.
 */
package com.evranix.business.regist;

import android.graphics.Bitmap;

public interface IRegistView {

    String getPhone();

    String getCaptcha();

    String getPasswd();

    String getName();

    void getCaptchaSuccess();

    void getCaptchaFailed(String msg);

    void registSuccess();

    void registFailed(String msg);

    void displayCaptchaBtnInfo(String time);

    boolean isProtocolSelect();

    void displayImageCaptcha(Bitmap bitmap);

    String getImageCaptcha();
}
