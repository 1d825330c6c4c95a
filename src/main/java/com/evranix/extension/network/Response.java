package com.evranix.extension.network;

import com.google.gson.JsonElement;

/**
 * 网关响应: {"success":true,"result":...} or {"success":false,"error":code,"errorMessage":text}.
 */
public class Response {

    private boolean success;

    private JsonElement result;

    private String error;

    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Null when the answer carries no result or a JSON null.
     */
    public JsonElement getResult() {
        return result == null || result.isJsonNull() ? null : result;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
