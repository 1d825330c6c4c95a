/*
 * Registration parameters: mobile, password and code, each written only through a setter and never
 * read back by the class.
 */
package com.evranix.business.regist.model;

/**
 * Parameters of "user.register".
 */
public class RegistDo {
    private String mobile;
    private String password;
    private String code;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
