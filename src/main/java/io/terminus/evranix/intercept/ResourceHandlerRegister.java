/*
 * Keeps an ordered list of resource-interception handlers, starting empty, and hands each request
 * to the first handler whose matchRule accepts it. Handlers are added through RegistHandler, and
 * getInstance lazily creates one shared register.
 */
package io.terminus.evranix.intercept;

import com.google.common.collect.Lists;

import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.List;

public class ResourceHandlerRegister<T> {
    private static ResourceHandlerRegister register;

    //todo 目前只是一个web资源拦截处理的注册机
    private List<IResourceHandler<T>> handlers;

    public <T> ResourceHandlerRegister() {
        InitHandler();
    }

    public static ResourceHandlerRegister getInstance() {
        if (register == null) {
            register = new ResourceHandlerRegister();
        }
        return register;
    }

    //初始化web资源拦截处理列表
    public void InitHandler() {
        // Calling this again replaces the list and drops every handler registered before.
        handlers = Lists.newArrayList();
    }

    /**
     * Handlers are tried in registration order and only the first match runs; null comes back when
     * none match or the list is empty.
     */
    public T dispatcher(IBridgeWebView webview, BridgeWebResourceRequest request) {
        for (IResourceHandler<T> handler : handlers) {
            if (handler.matchRule(request)){
                return handler.shouldInterceptRequest(webview, request);
            }
        }
        return null;
    }

    public void RegistHandler(IResourceHandler handler) {
        handlers.add(handler);
    }
}
