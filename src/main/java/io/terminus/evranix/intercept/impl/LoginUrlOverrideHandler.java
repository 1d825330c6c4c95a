/*
 * Matches URLs whose path ends in /login, ignoring case, but never overrides their loading.
 */
package io.terminus.evranix.intercept.impl;

import android.content.Context;

import io.terminus.evranix.intercept.AbstractUrlOverrideHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.net.MalformedURLException;
import java.net.URL;

public class LoginUrlOverrideHandler extends AbstractUrlOverrideHandler {

    private final static String URL_LOGIN_SUFFIX = "/login";

    @Override
    public boolean matchRule(IBridgeWebView webview, String url) {
        try {
            URL tempUrl = new URL(url);
            if (tempUrl.getPath().toLowerCase().endsWith(URL_LOGIN_SUFFIX)) return true;
        } catch (MalformedURLException e) {
            // An unparsable URL is printed and counted as no match.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(Context mContext, IBridgeWebView webview, String url) {
        // False lets a matched page load normally.
        return false;
    }
}
