/*
 * Forwards a value to whichever engine's ValueCallback was wrapped. Each constructor sets one
 * field. onReceiveValue prefers the platform callback and drops the value when both are null.
 */
package io.terminus.xjsbridge.library.base;

public class ValueCallback<T> {
    private android.webkit.ValueCallback callback;
    private com.tencent.smtt.sdk.ValueCallback x5Callback;

    public ValueCallback(android.webkit.ValueCallback callback) {
            this.callback = callback;
    }

    public ValueCallback(com.tencent.smtt.sdk.ValueCallback x5Callback) {
        this.x5Callback = x5Callback;
    }

    public void onReceiveValue(T t) {
            if (callback != null) {
                callback.onReceiveValue(t);
            } else if (x5Callback != null) {
                x5Callback.onReceiveValue(t);
            }

    }
}
