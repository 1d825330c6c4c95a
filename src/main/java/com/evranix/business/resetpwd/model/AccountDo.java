/*
 * Password reset parameters: mobile, code and the new password, each written only through a
 * setter, since the class has no getters.
 */
package com.evranix.business.resetpwd.model;

/**
 * Parameters of "user.forget.password".
 */
public class AccountDo {
    private String mobile;
    private String code;
    private String newPassword;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
