/*
 * Receives a string reply delivered back across the JavaScript bridge.
 */
package io.terminus.xjsbridge.library;

public interface CallBackFunction {
    void onCallBack(String data);
}
