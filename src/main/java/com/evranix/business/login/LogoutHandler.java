/*
 * Intercepts web view requests whose URL path equals the configured logout URI and clears the
 * app's local login state for them, returning null from the interception.
 */
package com.evranix.business.login;

import com.evranix.business.BusinessConfig;

import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class LogoutHandler implements IResourceHandler {

    public LogoutHandler(){
    }

    @Override
    public boolean matchRule(BridgeWebResourceRequest bridgeWebResourceRequest) {
        // Only the path is compared, so a request with any host or query matches if its path
        // equals the logout URI.
        String path = bridgeWebResourceRequest.getUrl().getPath();
        return BusinessConfig.getLogoutURI().equals(path);
    }

    @Override
    public Object shouldInterceptRequest(IBridgeWebView iBridgeWebView, BridgeWebResourceRequest bridgeWebResourceRequest) {
        LoginService.removeLoginInfo(iBridgeWebView.getWebViewContext());
        return null;
    }
}
