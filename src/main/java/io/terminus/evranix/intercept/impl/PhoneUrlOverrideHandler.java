/*
 * Catches tel: links and opens the dialer with that number instead of letting the webview load
 * them.
 */
package io.terminus.evranix.intercept.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.terminus.evranix.intercept.AbstractUrlOverrideHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class PhoneUrlOverrideHandler extends AbstractUrlOverrideHandler {

    @Override
    public boolean matchRule(IBridgeWebView webview, String url) {
        // The prefix check is case-sensitive, so TEL: does not match.
        if (url.startsWith("tel:")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(Context mContext, IBridgeWebView webview, String url) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        mContext.startActivity(intent);
        // True tells the dispatcher that this URL was handled.
        return true;
    }
}
