/*
 * Connects the X5 web view client callbacks to the container's page lifecycle. Each page event
 * first updates the IWebView (loading animation, page start, page finish with an error flag) and
 * is then sent to the WebViewEventManager as a WebViewEventEnum event. URL overrides pass through
 * a chain of handlers, and resource requests go to the ResourceHandlerRegister. The loadError flag
 * links three callbacks: onPageStarted clears it, onReceivedError sets it, and onPageFinished
 * reports it.
 */
package io.terminus.evranix.container.x5;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.container.IWebView;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.evranix.intercept.ResourceHandlerRegister;
import io.terminus.evranix.intercept.UrlOverrideHandlerRegister;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.x5.X5BridgeWebView;
import io.terminus.xjsbridge.library.x5.X5BridgeWebViewClient;

public class BaseX5BridgeWebViewClient extends X5BridgeWebViewClient {

    private IWebView Iview;
    /**
     * Holds whether the current load failed, so that onPageFiniah can tell a successful load from
     * a failed one.
     */
    private Boolean loadError = false;
    private WebViewEventManager manager;

    /**
     * This constructor leaves Iview and manager null, but every overridden callback below uses
     * both of them.
     */
    public BaseX5BridgeWebViewClient(final X5BridgeWebView webView) {
        super(webView);
    }

    public BaseX5BridgeWebViewClient(final X5BridgeWebView webView, final IWebView Iview, WebViewEventManager manager) {
        super(webView);
        this.Iview = Iview;
        this.manager = manager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Handlers are tried in order: the registered URL handlers, then the bridge superclass,
        // then event listeners, then the superclass once more. The first one that returns true
        // ends the chain.
        boolean success = UrlOverrideHandlerRegister.getInstance().dispatcher(view.getContext(), (IBridgeWebView) view, url);
        if (!success) {
            success = super.shouldOverrideUrlLoading(view, url);
            if (!success) {
                // Only http and https URLs start the loading animation, so other schemes that
                // reach this point show no loader.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Iview.startPagerLoadingAnimation();
                }
                success = manager.dispater(WebViewEventEnum.SHOULD_OVERRIDE_URL_LOADING, (IBridgeWebView) view, url);
                if (!success) {
                    success = super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        return success;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared before anything is notified, so an error from the previous load does not mark
        // this page as failed.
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
        // The failure is reported as a finish with true straight away. A later onPageFinished for
        // the same load reports true again unless a new page start has cleared the flag.
        Iview.onPageFiniah(loadError);
        manager.dispater(WebViewEventEnum.ON_PAGE_ERROR, (IBridgeWebView) view, errorCode, description, failingUrl);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // Whatever the register returns is cast to the X5 response type. A null result lets the
        // web view load the resource itself.
        return (WebResourceResponse) ResourceHandlerRegister.getInstance().dispatcher((IBridgeWebView) view, new BridgeWebResourceRequest(request));
    }

    /**
     * 如果业务方需要继承处理下面方法，请务必在方法末尾拼接 manager.dispater(WebViewEventEnum.LOAD_URL, view, url)
     */
    public boolean onLoadUrl(WebView view, final String url) {
        // The result is whether a LOAD_URL listener handled the URL.
        return manager.dispater(WebViewEventEnum.LOAD_URL, (IBridgeWebView) view, url);
    }

}
