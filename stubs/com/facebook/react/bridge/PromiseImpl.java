// Stand-in for React Native's PromiseImpl, the promise the bridge makes for a JS call. With no JS
// here it keeps how it was settled; like a JS promise it keeps the first settlement only.
package com.facebook.react.bridge;

import android.util.Log;

public class PromiseImpl implements Promise {

    private boolean settled;
    private Object value;
    private String code;
    private String message;

    @Override
    public void resolve(Object value) {
        CallbackImpl.checkJsValues(value);
        if (!settled) {
            settled = true;
            this.value = value;
            Log.d("ReactNativeJS", "resolved " + value);
        }
    }

    @Override
    public void reject(String code, String message) {
        if (!settled) {
            settled = true;
            this.code = code;
            this.message = message;
            Log.d("ReactNativeJS", "rejected " + code + ": " + message);
        }
    }

    public boolean isSettled() {
        return settled;
    }

    /**
     * The resolved value; null while pending or when rejected.
     */
    public Object getValue() {
        return value;
    }

    /**
     * The rejection's code; null while pending or when resolved.
     */
    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
