/*
 * Handles one bridge call: receives the string data and answers through the given function.
 */
package io.terminus.xjsbridge.library;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
