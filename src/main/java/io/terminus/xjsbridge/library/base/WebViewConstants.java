/*
 * Integer codes that choose the web view engine: platform core or X5.
 */
package io.terminus.xjsbridge.library.base;

public class WebViewConstants {
    public final static int CoreTypeCommon = 0;
    public final static int CoreTypeX5 = 1;

}
