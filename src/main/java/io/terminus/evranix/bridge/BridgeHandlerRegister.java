/*
 * Singleton that keeps the list of JS bridge handlers and wires them into a bridge web view.
 * initHandler registers each handler under its name. When JavaScript calls that name, the call is
 * counted as an analytics event and passed to the handler's directExecute, and the handler is
 * recorded in the context's map under its id. A later doActivityResult with that id reaches the
 * same handler through resultExecute with the stored callback. Replies become strings through
 * createReturnData.
 */
package io.terminus.evranix.bridge;

import android.content.Intent;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.bridge.impl.TestBridgeHandler;
import io.terminus.evranix.mobclick.event.JsBridgeEvent;
import io.terminus.xjsbridge.library.BridgeHandler;
import io.terminus.xjsbridge.library.CallBackFunction;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统一注册所有jsbridge回调handler等处理
 */
public class BridgeHandlerRegister {
    private static BridgeHandlerRegister bridgeHandlerRegister;

    /**
     * Handlers wired into each web view passed to initHandler; the constructor seeds it with
     * TestBridgeHandler.
     */
    private List<AbstractBridgeHandler> handlers = Lists.newArrayList();
    /**
     * Names already registered on a web view. It is filled only by _initHandler, so
     * registerHandler rejects a duplicate name only after some web view has been initialized.
     */
    private Set<String> bridgeNames = Sets.newHashSet();

    private BridgeHandlerRegister() {this.init();}

    public static BridgeHandlerRegister getInstance() {
        if (bridgeHandlerRegister == null) {
            bridgeHandlerRegister = new BridgeHandlerRegister();
        }
        return bridgeHandlerRegister;
    }

    public void init() {
        handlers.add(new TestBridgeHandler());
    }

    /**
     * Only handlers in the list at call time are registered, so registerHandler calls must come
     * first to reach this web view.
     */
    public void initHandler(IBridgeWebView webView, BridgeContextHandler contextHandler) {
        _initHandler(webView, contextHandler);
    }

    private void _initHandler(IBridgeWebView webView, final BridgeContextHandler contextHandler) {
        // 直接通过 webView 指引回调对应的 bridge handler
        for (final AbstractBridgeHandler handler : this.handlers) {
            // 注册 js 直接调用通道
            bridgeNames.add(handler.getName());
            webView.registerHandler(handler.getName(), new BridgeHandler() {
                @Override
                public void handler(String data, final CallBackFunction callBackFunction) {
                    AbstractBridgeHandler.CallBackFunction bridgeCallBack = new AbstractBridgeHandler.CallBackFunction() {
                        @Override
                        public void onCallBack(AbstractBridgeHandler.CallBackResponse response) {
                            // Each reply from the handler is converted to a string before going
                            // back to JavaScript.
                            callBackFunction.onCallBack(createReturnData(response));
                        }
                    };
                    JsBridgeEvent event = new JsBridgeEvent(handler.getName());
                    MobclickAgent.onEvent(contextHandler.getContext(), event.getEventId(), event.getParams());
                    handler.directExecute(data, contextHandler, bridgeCallBack);
                    // 对于 onActivityResult 的反馈
                    // 将回调事件传递下去
                    handler.setCallBackFunction(bridgeCallBack);
                    // Keying by handler id makes the id the request code that doActivityResult
                    // looks up; a second call of the same handler replaces the entry.
                    contextHandler.getBridgeHandlerMap().put(handler.getId(), handler);
                }
            });
        }
    }

    private String createReturnData(AbstractBridgeHandler.CallBackResponse response) {
        // With the new struct the whole response object is serialized. Otherwise only its result
        // is sent: a String unchanged, anything else as JSON. For example, TestBridgeHandler's map
        // becomes {"response":"response from native"} in the old form.
        if(EvranixConfig.getUseNewJsResponseStruct()){
            return new Gson().toJson(response);
        }
        else {
            if (response.getResult() instanceof String) {
                return (String) response.getResult();
            } else {
                return new Gson().toJson(response.getResult());
            }
        }
    }

    /**
     * 注册 bridge handler
     */
    public void registerHandler(AbstractBridgeHandler bridgeHandler) {
        // A null handler, a zero id or an empty name throws; a name already in bridgeNames only
        // logs a warning and is skipped.
        if (bridgeHandler == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        else if (bridgeHandler.getId() == 0 || Strings.isNullOrEmpty(bridgeHandler.getName())) {
            throw new IllegalArgumentException(String.format("bridge handler id='%d' or name='%s' empty", bridgeHandler.getId(), bridgeHandler.getName()));
        }
        else if (bridgeNames.contains(bridgeHandler.getName())) {
            Log.w("[jsbridge regist warn]", String.format("bridge handler id='%d' or name='%s' empty", bridgeHandler.getId(), bridgeHandler.getName()));
            return;
        }
        handlers.add(bridgeHandler);
    }

    /**
     * 回调处理接口
     */
    public void doActivityResult(int requestId, BridgeContextHandler contextHandler, Intent data) {
        // 回调 第三方接口处理消息
        Map<Integer, AbstractBridgeHandler> bridgeHandlerMap = contextHandler.getBridgeHandlerMap();
        // A request id with no recorded handler is ignored.
        AbstractBridgeHandler handler = bridgeHandlerMap.get(requestId);
        if (handler != null) {
            handler.resultExecute(contextHandler, data, handler.getCallBackFunction());
        }
    }
}
