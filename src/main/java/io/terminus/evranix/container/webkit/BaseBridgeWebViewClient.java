/*
 * Client for the system WebView that layers URL interception, resource interception and event
 * dispatch over the bridge's own client. Page lifecycle callbacks update the hosting IWebView and
 * are forwarded to the WebViewEventManager. A loadError flag carries an error seen during a load
 * into the following page-finished report.
 */
package io.terminus.evranix.container.webkit;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.container.IWebView;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.evranix.intercept.ResourceHandlerRegister;
import io.terminus.evranix.intercept.UrlOverrideHandlerRegister;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebViewClient;

/**
 * 底层中的webclient扩展
 */
public class BaseBridgeWebViewClient extends BridgeWebViewClient {


    private WebViewEventManager manager;
    private IWebView Iview;
    /**
     * Cleared on every page start and set by onReceivedError, so onPageFinished reports whether
     * the current load failed.
     */
    private Boolean loadError = false;

    public BaseBridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    public BaseBridgeWebViewClient(BridgeWebView webView, IWebView view, WebViewEventManager manager){
        super(webView);
        this.Iview = view;
        this.manager = manager;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Three layers in order: the URL override registry, then the bridge superclass, then a
        // SHOULD_OVERRIDE_URL_LOADING handler; the first true answer stops the chain, and without
        // a handler the superclass answer is taken again.
        boolean res = false;

        res = UrlOverrideHandlerRegister.getInstance().dispatcher(view.getContext(), (IBridgeWebView) view, url);

        if(!res){
            res = super.shouldOverrideUrlLoading(view, url);

            if(!res){

                // Only http and https navigations start the loading dialog; other schemes leave it
                // alone.
                if(url.startsWith("http://") || url.startsWith("https://"))
                    Iview.startPagerLoadingAnimation();

                //事件跳转
                if(manager.dispater(WebViewEventEnum.SHOULD_OVERRIDE_URL_LOADING, (IBridgeWebView) view, url)){
                    res = true;
                }else{
                    res = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }

        return res;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadError = false;
        Iview.startPagerLoadingAnimation();
        Iview.onPageStart(url);
        manager.dispater(WebViewEventEnum.ON_PAGE_START, (IBridgeWebView) view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Iview.onPageFiniah(loadError);
        Iview.stopPagerLoadingAnimation();
        manager.dispater(WebViewEventEnum.ON_PAGE_FINISH, (IBridgeWebView) view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadError = true;
        // Reported at once so the reload button appears; if onPageFinished follows, it reports the
        // same state because the flag stays set until the next page start.
        Iview.onPageFiniah(loadError);
        manager.dispater(WebViewEventEnum.ON_PAGE_ERROR, (IBridgeWebView) view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Every resource request goes through the resource handler registry; a null result lets
        // the WebView load the resource itself.
        return (WebResourceResponse) ResourceHandlerRegister.getInstance().dispatcher((IBridgeWebView)view, new BridgeWebResourceRequest(request));
    }

    /**
     * 分发LOAD_URL事件
     * return false 默认动作
     * return true 事件已处理
     */
    public boolean onLoadUrl(WebView view, String url){
        //事件跳转
        return manager.dispater(WebViewEventEnum.LOAD_URL, (IBridgeWebView) view, url);
    }


}
