/*
 * Chrome client for the system WebView that offers JS dialogs, file choosers, progress and title
 * changes to the WebViewEventManager before falling back to default WebChromeClient behaviour.
 * Each platform object is wrapped in the bridge library's own JsResult, JsPromptResult or
 * ValueCallback type, so handlers work with those types, and the geolocation prompt is answered
 * without asking the user.
 */
package io.terminus.evranix.container.webkit;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.IWebView;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class BridgeWebChromeClient extends WebChromeClient  {

    private IWebView IView;
    private WebViewEventManager manager;

    public BridgeWebChromeClient(IWebView view, WebViewEventManager manager) {
        this.IView = view;
        this.manager = manager;
    }

    /**
     * The final false tells the WebView not to remember the decision, so this check runs again on
     * each prompt from an origin.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Only the app's own pages (its domain, which offline pages are loaded under) get the location.
        callback.invoke(origin, Uri.parse(EvranixConfig.getDomain()).getHost().equals(Uri.parse(origin).getHost()), false);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        this.IView.onProgressChange(newProgress);
        // Progress, 0 to 100, goes to the IWebView first and then to ON_PROGRESS_CHANGED as the
        // only argument.
        manager.dispater(WebViewEventEnum.ON_PROGRESS_CHANGED, (IBridgeWebView) view, newProgress);
    }

    /**
     * A handler that returns true owns the dialog and must confirm or cancel the wrapped result;
     * on false the superclass decides, letting the WebView show its default dialog.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        //加载地方UI界面， 可以在此方法中返回true拦截
        return manager.dispater(WebViewEventEnum.ON_JS_CONFIRM, (IBridgeWebView) view, url, message, new io.terminus.xjsbridge.library.base.JsResult(result)) ? true : super.onJsConfirm(view, url, message, result);
    }

    /**
     * Same pattern as onJsConfirm; handlers read url, message and the wrapped result by position.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        //加载地方UI界面， 可以在此方法中返回true拦截
        return manager.dispater(WebViewEventEnum.ON_JS_ALERT, (IBridgeWebView) view, url, message, new io.terminus.xjsbridge.library.base.JsResult(result)) ? true : super.onJsAlert(view, url, message, result);
    }

    /**
     * Arguments arrive as url, message, defaultValue and the wrapped prompt result, in that order.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        //加载地方UI界面， 可以在此方法中返回true拦截
        return manager.dispater(WebViewEventEnum.ON_JS_PROMPT, (IBridgeWebView) view, url, message, defaultValue, new io.terminus.xjsbridge.library.base.JsPromptResult(result)) ? true : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * On true the handler must later deliver the chosen Uris to the wrapped callback; on false the
     * superclass's default handling applies.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return manager.dispater(WebViewEventEnum.ON_SHOW_FILE_CHOOSER, (IBridgeWebView) webView, new io.terminus.xjsbridge.library.base.ValueCallback<Uri[]>(filePathCallback)) ? true : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }


    /**
     * The dispatch result is ignored and the web view argument is null, so ON_OPEN_FILE_CHOOSER
     * handlers get only the wrapped single-Uri callback.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        manager.dispater(WebViewEventEnum.ON_OPEN_FILE_CHOOSER, null, new io.terminus.xjsbridge.library.base.ValueCallback<Uri>(uploadFile));
    }

    /**
     * The title reaches only the event manager, as the sole argument of ON_RECEIVE_TITLE.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        manager.dispater(WebViewEventEnum.ON_RECEIVE_TITLE, (IBridgeWebView) view, title);
    }
}
