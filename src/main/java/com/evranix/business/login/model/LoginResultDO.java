package com.evranix.business.login.model;

/**
 * Result of the login calls, and the cookie map ReactCookies hands in: the session and the cookie
 * that carries it.
 */
public class LoginResultDO {
    private String sessionId;
    private String cookieName;
    private String domain;
    private String expiredAt;

    public String getSessionId() {
        return sessionId;
    }

    public String getCookieName() {
        return cookieName;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpiredAt() {
        return expiredAt;
    }
}
