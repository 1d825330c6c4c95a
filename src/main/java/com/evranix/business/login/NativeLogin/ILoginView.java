/*
 * Contract for a login screen: it supplies the typed user name, password and captcha, and shows
 * errors, success and captcha images.
 */
package com.evranix.business.login.NativeLogin;

import android.graphics.Bitmap;

public interface ILoginView {
    public String getUserName();
    public String getUserPassword();

    public void loginError(String err);
    public void loginSuccess();

    public String getCaptcha();

    public void displayCaptcha(Bitmap bitmap);
}
