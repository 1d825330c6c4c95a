package io.terminus.evranix.intercept;

import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

/**
 * webview资源请求拦截的一个回调
 */
public interface IResourceHandler<T> {
    /**
     * @param request 请求信息
     * @return 是否符合处理规则
     */
    boolean matchRule(BridgeWebResourceRequest request);

    /**
     * @param webview 内核
     * @param request 请求信息
     * @return 返回拦截结果
     */
    T shouldInterceptRequest(IBridgeWebView webview, BridgeWebResourceRequest request);
}
