package com.evranix.extension.network.event;

/**
 * Posted on EventBus when a login starts, ends or is lost (code such as user.not.login,
 * login.time.out, session.id.expired, user.login.success, user.login.cancel).
 */
public class LoginEvent {

    private String code;

    private String message;

    public LoginEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
