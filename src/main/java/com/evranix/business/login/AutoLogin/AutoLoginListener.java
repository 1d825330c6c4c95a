/*
 * Callback that is told whether an automatic login attempt succeeded.
 */
package com.evranix.business.login.AutoLogin;

public interface AutoLoginListener {
    void LoginResult(boolean isSuccess);
}
