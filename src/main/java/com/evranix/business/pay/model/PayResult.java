/*
 * Outcome of a payment: a success flag, plus an error code and message for a failure, all plain
 * mutable fields.
 */
package com.evranix.business.pay.model;

/**
 * 支付结果：成功标志，失败时的错误码与错误信息
 */
public class PayResult {
    /**
     * Defaults to false, so a result nobody marks successful reads as failed.
     */
    private boolean success;
    private String error;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
