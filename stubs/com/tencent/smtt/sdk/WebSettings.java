// Stand-in for the Tencent X5 browser engine's WebSettings: the user agent of one stand-in WebView,
// the platform's default until set, and its script switch (which changes nothing: the stand-in runs
// no script).
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebSettings {

    private String userAgent;

    WebSettings(Context context) {
        userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua;
    }

    public void setJavaScriptEnabled(boolean enabled) {
    }
}
