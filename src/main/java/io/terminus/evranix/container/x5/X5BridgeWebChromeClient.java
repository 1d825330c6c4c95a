/*
 * Forwards X5 chrome callbacks for progress, JavaScript dialogs, file choosers and page titles to
 * the WebViewEventManager. X5 result and callback objects are wrapped in the bridge library's
 * types before listeners see them. Progress also goes to the IWebView. For the dialogs and the
 * newer file chooser, a listener that returns true takes over the request; otherwise the X5
 * default runs.
 */
package io.terminus.evranix.container.x5;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import io.terminus.evranix.container.IWebView;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventManager;
import io.terminus.xjsbridge.library.base.IBridgeWebView;

public class X5BridgeWebChromeClient extends WebChromeClient {

    /**
     * Receives every progress value before listeners are notified.
     */
    private IWebView viewProgress;

    private WebViewEventManager manager;

    public X5BridgeWebChromeClient(IWebView viewProgress, WebViewEventManager manager) {
        this.viewProgress = viewProgress;
        this.manager = manager;
    }


    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The progress value is passed on unchanged, on the usual 0 to 100 scale.
        viewProgress.onProgressChange(newProgress);
        manager.dispater(WebViewEventEnum.ON_PROGRESS_CHANGED, (IBridgeWebView) view, newProgress);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // When a listener returns true it owns the JsResult and must confirm or cancel it through
        // the wrapper. When it returns false, the default X5 dialog handles the result.
        return manager.dispater(WebViewEventEnum.ON_JS_CONFIRM, (IBridgeWebView) view, url, message, new io.terminus.xjsbridge.library.base.JsResult(result)) ?
                true : super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return manager.dispater(WebViewEventEnum.ON_JS_ALERT, (IBridgeWebView) view, url, message, new io.terminus.xjsbridge.library.base.JsResult(result)) ?
                true : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt's default text is passed to listeners together with the wrapped
        // JsPromptResult.
        return manager.dispater(WebViewEventEnum.ON_JS_PROMPT, (IBridgeWebView) view, url, message, defaultValue, new io.terminus.xjsbridge.library.base.JsPromptResult(result)) ?
                true : super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // fileChooserParams is not forwarded to listeners. A listener that returns true must later
        // deliver the chosen Uris through the wrapped callback.
        return manager.dispater(WebViewEventEnum.ON_SHOW_FILE_CHOOSER, (IBridgeWebView) webView, new io.terminus.xjsbridge.library.base.ValueCallback<>(valueCallback))
                ? true : super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    /**
     * The dispatch result is discarded and no default chooser is invoked.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Older chooser entry point: its own event, with a null view and a single-Uri callback.
        manager.dispater(WebViewEventEnum.ON_OPEN_FILE_CHOOSER, null, new io.terminus.xjsbridge.library.base.ValueCallback<>(uploadMsg));
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Listeners get the title after the superclass has processed it.
        manager.dispater(WebViewEventEnum.ON_RECEIVE_TITLE, (IBridgeWebView) view, title);
    }
}
