package io.terminus.xjsbridge.library.base;

/**
 * Holds one of two callbacks. The platform one is checked first, and if neither is set, the value
 * is dropped.
 */
public class ValueCallback<T> {
    private android.webkit.ValueCallback Callback;
    private com.tencent.smtt.sdk.ValueCallback x5Callback;

    public ValueCallback(android.webkit.ValueCallback Callback) {
            this.Callback = Callback;
    }

    public ValueCallback(com.tencent.smtt.sdk.ValueCallback x5Callback) {
        this.x5Callback = x5Callback;
    }

    public void onReceiveValue(T t) {
            if (Callback != null) {
                Callback.onReceiveValue(t);
            } else if (x5Callback != null) {
                x5Callback.onReceiveValue(t);
            }

    }
}
