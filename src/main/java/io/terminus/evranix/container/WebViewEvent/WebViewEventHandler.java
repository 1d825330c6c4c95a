/*
 * Contract for the single handler of one WebViewEventEnum event: the manager calls onProcess when
 * that event fires and resultExecute when an activity result arrives whose request code equals the
 * event's id.
 */
package io.terminus.evranix.container.WebViewEvent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import io.terminus.xjsbridge.library.base.IBridgeWebView;

/**
 * webview的事件处理类
 * 以后加新的webviewevent类型时可以按此定义， 但是最好是先判断下，是否处理权在底层还是上层
 */
public interface WebViewEventHandler {

    /**
     * 继承此方法的辅助方法， 一般用于在webviewevent中可以用请求码来定位事件类型
     * @return 这个处理类的事件类型，根据枚举类各种事件进行对应
     */
    public WebViewEventEnum getEventType();
    public boolean onProcess(IBridgeWebView webView, Fragment fragment, Object... parameters);
    public void resultExecute(Intent data);
}
