package io.terminus.evranix.intercept;

import android.content.Context;

import io.terminus.xjsbridge.library.base.IBridgeWebView;

/**
 * A rule for URLs a page navigates to; UrlOverrideHandlerRegister asks the first matching one.
 */
public abstract class AbstractUrlOverrideHandler {

    public abstract boolean matchRule(IBridgeWebView webview, String url);

    /**
     * @return true when the URL is handled here and the web view does not load it
     */
    public abstract boolean shouldOverrideUrlLoading(Context mContext, IBridgeWebView webview, String url);
}
