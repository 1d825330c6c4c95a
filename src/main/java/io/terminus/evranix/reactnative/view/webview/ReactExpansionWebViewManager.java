/*
 * A React Native view manager that puts a bridge-enabled WebView into JS layouts. JS sets the url
 * and rules props: setRules stores the parsed rules as the view's tag, and the web view client
 * checks them through applyRule on each navigation and URL load. A matching rule emits a topChange
 * event with the URL and its router, and the rule's intercept flag decides whether the WebView
 * skips the load.
 */
package io.terminus.evranix.reactnative.view.webview;

import android.webkit.WebView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.terminus.evranix.bridge.BridgeHandlerRegister;
import io.terminus.evranix.reactnative.ActivityHandler;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebViewClient;

import java.util.List;

/**
 * Desc: React Native 中的 jsbridge WebView; 命中规则的链接通知JS(topChange: url, router), 拦截的不加载
 */
public class ReactExpansionWebViewManager extends SimpleViewManager<BridgeWebView> {

    public static final String REACT_CLASS = "ReactExpansionWebView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected BridgeWebView createViewInstance(final ThemedReactContext reactContext) {
        final BridgeWebView webView = new BridgeWebView(reactContext);
        webView.setNormalWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parent client sees the URL first, and because || short-circuits, the rules
                // are checked only when it returns false.
                return super.shouldOverrideUrlLoading(view, url) || applyRule(reactContext, webView, url);
            }

            @Override
            public boolean onLoadUrl(WebView view, String url) {
                return applyRule(reactContext, webView, url);
            }
        });
        // Bridge handlers are attached to each new view here, with an ActivityHandler wrapping
        // this React context.
        BridgeHandlerRegister.getInstance().initHandler(webView, new ActivityHandler(reactContext));
        return webView;
    }

    @ReactProp(name = "url")
    public void setUrl(BridgeWebView view, String url) {
        view.loadUrl(url);
    }

    /**
     * rules: [{rule, router, intercept}], kept as the view's tag.
     */
    @ReactProp(name = "rules")
    public void setRules(BridgeWebView view, ReadableArray rules) {
        List<RuleModel> ruleModels = Lists.newArrayList();
        Gson gson = new Gson();
        // A null rules prop yields an empty list, which replaces any earlier rules.
        for (int i = 0; rules != null && i < rules.size(); i++) {
            // Each JS map makes a JSON round trip through its HashMap so that Gson can build a
            // RuleModel from it.
            ruleModels.add(gson.fromJson(gson.toJson(((ReadableNativeMap) rules.getMap(i)).toHashMap()), RuleModel.class));
        }
        view.setTag(ruleModels);
    }

    /**
     * Reports the first rule the URL holds to JS with its router; true when that rule intercepts.
     */
    @SuppressWarnings("unchecked")
    private static boolean applyRule(ThemedReactContext reactContext, BridgeWebView view, String url) {
        // Until setRules has stored a list the tag is not a List, so no rule applies and every URL
        // loads.
        if (view.getTag() instanceof List) {
            for (RuleModel rule : (List<RuleModel>) view.getTag()) {
                if (rule.check(url)) {
                    WritableMap event = Arguments.createMap();
                    event.putString("url", url);
                    event.putString("router", rule.getRouter());
                    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
                    // Only the first matching rule counts; later rules are not checked, even ones
                    // that would intercept.
                    return rule.isIntercept();
                }
            }
        }
        return false;
    }
}
