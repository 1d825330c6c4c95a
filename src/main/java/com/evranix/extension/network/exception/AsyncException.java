package com.evranix.extension.network.exception;

/**
 * 请求无法发出 (e.g. user.not.login: a call that needs a session has none).
 */
public class AsyncException extends Exception {

    public AsyncException(String message) {
        super(message);
    }
}
