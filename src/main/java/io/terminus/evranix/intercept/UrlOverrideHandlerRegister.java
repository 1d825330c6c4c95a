/*
 * Routes a URL the webview is about to load to the first override handler whose matchRule accepts
 * it, and returns that handler's answer. getInstance lazily creates one shared instance, whose
 * constructor seeds the list with the tel: handler, so that handler is tried before any added
 * through RegisterHandler.
 */
package io.terminus.evranix.intercept;

import android.content.Context;

import com.google.common.collect.Lists;

import io.terminus.evranix.intercept.impl.PhoneUrlOverrideHandler;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.List;

public class UrlOverrideHandlerRegister {

    private static UrlOverrideHandlerRegister urlOverrideHandlerRegister;

    //todo 目前只是一个web拦截处理的注册机
    private List<AbstractUrlOverrideHandler> handlers;

    private UrlOverrideHandlerRegister() {
        handlers = Lists.newArrayList();
        Init();
    }

    public static UrlOverrideHandlerRegister getInstance() {
        if (urlOverrideHandlerRegister == null) {
            urlOverrideHandlerRegister = new UrlOverrideHandlerRegister();
        }
        return urlOverrideHandlerRegister;
    }

    //注册默认的url拦截处理
    private void Init() {
        handlers.add(new PhoneUrlOverrideHandler());
    }

    public void InitHandler() {}

    //交给第一个匹配的handler处理
    public boolean dispatcher(Context mContext, IBridgeWebView webview, String url) {
        for (AbstractUrlOverrideHandler handler : handlers) {
            if (handler.matchRule(webview, url)) {
                return handler.shouldOverrideUrlLoading(mContext, webview, url);
            }
        }
        // False tells the caller that no handler took over this URL.
        return false;
    }

    public void RegisterHandler(AbstractUrlOverrideHandler handler) {
        // Rejecting null here keeps the dispatch loop from failing later on handler.matchRule.
        if (handler == null) {
            throw new NullPointerException("handler is null");
        }
        handlers.add(handler);
    }
}
