/*
 * Per-fragment registry that maps each WebViewEventEnum to at most one WebViewEventHandler. The
 * web clients call dispater when an event fires; it hands the web view, the owning fragment and
 * the raw arguments to the matching handler and returns the handler's verdict. The fragment
 * forwards activity results to doActivityResult, which maps the request code back to an event and
 * calls that handler's resultExecute.
 */
package io.terminus.evranix.container.WebViewEvent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.common.collect.Maps;

import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.Map;

/**
 * 用来统计WebviewClient的所有事件
 */
public class WebViewEventManager {

    private Map<WebViewEventEnum,WebViewEventHandler> mHandlers = Maps.newHashMap();

    private Fragment fragment;

    private WebViewEventManager(Fragment fragment){
        Init();
        this.fragment = fragment;
    }

    public static WebViewEventManager createNewManager(Fragment fragment){
        return new WebViewEventManager(fragment);
    }

    private void Init(){
        this.mHandlers = Maps.newHashMap();
    }

    /**
     * 注册处理器
     */
    public void addHandler(WebViewEventHandler handler){
        registHandler(handler);
    }

    private void registHandler(WebViewEventHandler handler){
        // Rejects a null handler, a handler with no event type, and a second handler for an event
        // already taken, so handlers cannot replace each other once added.
        if(handler == null || handler.getEventType() == null){
            throw new IllegalArgumentException("parameter is null");
        }else if(mHandlers.containsKey(handler.getEventType())){
            throw new IllegalArgumentException(String.format("webViewEvent handle '%s' exists", handler.getEventType().code));
        }
        mHandlers.put(handler.getEventType(), handler);
    }

    /**
     * 通过事件名字找到处理过程
     * @return  返回此方法是否处理成功
     */
    public boolean dispater(WebViewEventEnum type, IBridgeWebView webView, Object... parameters){

        return _dispater(type, webView, parameters);
    }

    private boolean _dispater(WebViewEventEnum type, IBridgeWebView webView, Object... parameters){

        boolean result = false;

        // An event with no registered handler yields false, which the clients that use the result
        // read as not handled and answer with the default WebView behaviour.
        if(mHandlers == null || type == null || !mHandlers.containsKey(type)){
            return result;
        }
        WebViewEventHandler ctxHandler = mHandlers.get(type);
        result = ctxHandler.onProcess(webView, fragment, parameters);
        return result;
    }

    /**
     * 处理startForResult返回的值，用requestCode找到对应的事件处理
     */
    public void doActivityResult(int requestCode, Intent data){

        WebViewEventEnum wvee = WebViewEventEnum.getEventTypeById(requestCode);
        if(wvee == null || !mHandlers.containsKey(wvee))
            return;
        WebViewEventHandler webViewEventHandler = mHandlers.get(wvee);
        webViewEventHandler.resultExecute(data);
    }

}
