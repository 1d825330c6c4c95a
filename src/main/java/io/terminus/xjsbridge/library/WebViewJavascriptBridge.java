/*
 * Sends string messages across the bridge, optionally with a callback for the string reply.
 */
package io.terminus.xjsbridge.library;

public interface WebViewJavascriptBridge {

    void send(String data, CallBackFunction responseCallback);

    void send(String data);

}
