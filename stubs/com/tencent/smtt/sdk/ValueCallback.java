// Stand-in for the Tencent X5 browser engine's ValueCallback: a value handed back by the browser.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
