/*
 * Tests the web container and its JS bridge by playing the page. The open helper starts
 * NormalActivity on a URL and keeps the fragment's bridge view. fromPage pushes a bridge message
 * URL through the web view client, and the static TestSupport helpers build those URLs and decode
 * the last message the bridge sent back. Together these cover page loading, the X5 variant,
 * routing, handler calls in both directions, activity results, navigation bar styling, recreation,
 * dialogs and the old response format. They also cover the URL and resource handler registries,
 * logout, and the web events forwarded to the app. Tests that use the webView field assume the
 * stock web view, because open leaves it null when the X5 core is on.
 */
package com.evranix.views;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.lastToPage;
import static com.teldevik.retailer.app.TestSupport.pageCall;
import static com.teldevik.retailer.app.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evranix.business.login.LoginService;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.views.Refresh.RefreshLayout;

import com.evranix.views.container.ExtensionWebViewFragment;
import com.google.gson.JsonObject;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import io.terminus.evranix.ActivityRouter.Routers;
import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.BridgeWebResourceRequest;
import io.terminus.evranix.container.WebViewEvent.WebViewEventEnum;
import io.terminus.evranix.container.WebViewEvent.WebViewEventHandler;
import io.terminus.evranix.intercept.AbstractUrlOverrideHandler;
import io.terminus.evranix.intercept.IResourceHandler;
import io.terminus.evranix.intercept.ResourceHandlerRegister;
import io.terminus.evranix.intercept.UrlOverrideHandlerRegister;
import io.terminus.xjsbridge.library.BridgeProtocol;
import io.terminus.xjsbridge.library.CallBackFunction;
import io.terminus.xjsbridge.library.base.IBridgeWebView;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;
import io.terminus.xjsbridge.library.x5.X5BridgeWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The web container (NormalActivity, ExtensionWebViewFragment) and the JS bridge, with the test
 * playing the page: it feeds the web view client the URLs the page script sends and reads the
 * scripts the bridge evaluates in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest extends BackendTest {

    /**
     * Tests compare the whole string, query included, with what the web view last loaded.
     */
    private static final String PAGE = "http://shop.test/page?lpNavigation=0&lpProgress=0";

    /**
     * The activity, bridgeView and webView fields are filled by open and replaced on each call.
     */
    private NormalActivity activity;
    private IBridgeWebView bridgeView;
    /**
     * Null whenever the bridge view is not the stock BridgeWebView, as under the X5 core;
     * shadowOf(webView) then cannot be used.
     */
    private BridgeWebView webView;

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalActivity.class)
                .putExtra(NormalActivity.OPEN_URL, url);
        activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        // The fragment is looked up by its container id R.id.WebView, while the web view inside it
        // has the id R.id.web_view.
        ExtensionWebViewFragment fragment = (ExtensionWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.WebView);
        bridgeView = fragment.getBridgeWebView();
        webView = bridgeView instanceof BridgeWebView ? (BridgeWebView) bridgeView : null;
    }

    /** Sends the page's message through the client; returns the message the bridge sent back. */
    private JsonObject fromPage(String url) {
        ShadowWebView shadow = shadowOf(webView);
        // A true return means the bridge consumed the URL as a message instead of letting the page
        // navigate.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return lastToPage(webView);
    }

    @Test
    public void normalActivityOpensTheUrlWithBarProgressReloadAndBack() {
        open(PAGE);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The app appends its own marker with the app version to the web view's user agent.
        assertTrue(webView.getUserAgentString().endsWith(" terminus:retailer:1.0.0"));

        // Page start shows both the navigation bar and the progress bar.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NavigationView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ProgressBar).getVisibility());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        // Finishing the page injects the bridge script, which sets window.WebViewJavascriptBridge.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = bridge;"));
        // Error code -2 on the page's own URL shows the reload button in place of the page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", PAGE);
        View reload = activity.findViewById(R.id.web_view_reload_button);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Loading a blank page first shows that the click reloads PAGE and is not just the last
        // URL left over.
        webView.loadUrl("about:blank");
        reload.performClick();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // With two history entries the web view can go back, so the first back press calls goBack
        // and the activity stays open.
        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory("http://shop.test/next");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        // Once the activity is not the task root, the second back press finishes it.
        shadowOf(activity).setIsTaskRoot(false); // opened over the launcher activity, as in the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheX5CoreThePageIsServedByTheX5BridgeView() {
        // Switching on the X5 core makes open create the X5 bridge view. The finally block
        // switches it back off so later tests get the stock view.
        EvranixConfig.setUseX5Core(true, RuntimeEnvironment.getApplication(), null);
        try {
            open(PAGE);
            X5BridgeWebView x5 = (X5BridgeWebView) bridgeView;
            assertEquals(PAGE, x5.getUrl());
            // The X5 view records every loadUrl call, so the injected bridge script shows up as
            // its last loaded URL.
            assertTrue(last(x5.getLoadedUrls()).contains("window.WebViewJavascriptBridge = bridge;"));
            // The page call goes in through loadUrl here, not through the client. The answer comes
            // back as a javascript: URL that calls _receive with the call's responseId, page_3.
            x5.loadUrl(pageCall("testHandler", "", "page_3"));
            assertTrue(last(x5.getLoadedUrls()).startsWith("javascript:WebViewJavascriptBridge._receive({\"responseId\":\"page_3\""));

            // a failed load hides the X5 view under the reload button; the reload shows it again
            com.tencent.smtt.sdk.WebViewClient client = ReflectionHelpers.getField(x5, "webViewClient");
            client.onReceivedError(x5, -2, "unreachable", PAGE);
            View reload = activity.findViewById(R.id.web_view_reload_button);
            assertEquals(View.VISIBLE, reload.getVisibility());
            // A load error sets the X5 view to GONE under the reload button, and the reload click
            // makes it visible again.
            assertEquals(View.GONE, x5.getVisibility());
            reload.performClick();
            assertEquals(View.VISIBLE, x5.getVisibility());

            // the older chooser entry point hands its single-Uri callback the picked file
            com.tencent.smtt.sdk.WebChromeClient chrome = ReflectionHelpers.getField(x5, "webChromeClient");
            final Uri[] picked = new Uri[1];
            // The single-Uri callback receives the first Uri from the result intent's data.
            chrome.openFileChooser(new com.tencent.smtt.sdk.ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    picked[0] = value;
                }
            }, "*/*", null);
            // The chooser starts an activity for result; handing that intent a result delivers the
            // picked content Uri to the callback.
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/2")));
            assertEquals("content://files/2", picked[0].toString());
        } finally {
            EvranixConfig.setUseX5Core(false, null, null);
        }
    }

    /**
     * Throws on an empty list, so callers use it only after at least one URL was loaded.
     */
    private static String last(List<String> urls) {
        return urls.get(urls.size() - 1);
    }

    @Test
    public void routersOpenWebUrlsInNormalActivity() {
        // The router sends an https URL to NormalActivity, with the URL in the OPEN_URL extra.
        Routers.getInstance().open(RuntimeEnvironment.getApplication(), "https://shop.test/protocol");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://shop.test/protocol", intent.getStringExtra(NormalActivity.OPEN_URL));
    }

    @Test
    public void pageCallsANativeHandlerAndNativeCallsThePage() {
        open(PAGE);
        // pageCall builds a bridge message URL with a handler name, data and callbackId. The
        // answer's responseId echoes the callbackId, and its response wraps the handler's result
        // in the success and result fields.
        JsonObject answer = fromPage(pageCall("testHandler", "{\"a\":1}", "page_1"));
        assertEquals("page_1", answer.get("responseId").getAsString());
        assertEquals("{\"success\":true,\"result\":{\"response\":\"response from native\"}}", answer.get("response").getAsString());

        final String[] pageAnswer = new String[1];
        // Native calls the page: the bridge sends a message with handler, data and a fresh
        // callbackId. The callback runs only when the page answers with that id.
        webView.callHandler("pageFunc", "hello", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                pageAnswer[0] = data;
            }
        });
        JsonObject call = lastToPage(webView);
        assertEquals("pageFunc", call.get("handler").getAsString());
        assertEquals("hello", call.get("data").getAsString());
        // The page's answer is a JSON array of messages, URL-encoded after the bridge's message
        // URL. Its responseId must be the callbackId just read, or the callback is never found.
        String pageResponse = BridgeProtocol.MESSAGE_URL + Uri.encode("[{\"responseId\":\""
                + call.get("callbackId").getAsString() + "\",\"response\":\"done\"}]");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pageResponse);
        assertEquals("done", pageAnswer[0]);
    }

    @Test
    public void activityResultsReachTheHandlerOfTheirRequestId() {
        open(PAGE);
        // One message URL carries two calls. scan starts a scanner activity and answers later,
        // while testHandler answers at once, so the last message to the page is page_t.
        String batch = "[{\"handler\":\"scan\",\"data\":\"{}\",\"callbackId\":\"page_s\"},"
                + "{\"handler\":\"testHandler\",\"data\":\"\",\"callbackId\":\"page_t\"}]";
        assertEquals("page_t", fromPage(BridgeProtocol.MESSAGE_URL + Uri.encode(batch)).get("responseId").getAsString());
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A result with request code 99 belongs to no pending handler. It sends nothing, so the
        // last message stays page_t.
        activity.getSupportFragmentManager().findFragmentById(R.id.WebView).onActivityResult(99, Activity.RESULT_OK, null);
        assertEquals("page_t", lastToPage(webView).get("responseId").getAsString());
        // The real result for the scan intent reaches the scan handler. That handler answers
        // page_s with the scanned code and its format.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "6901234567892").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        JsonObject answer = lastToPage(webView);
        assertEquals("page_s", answer.get("responseId").getAsString());
        assertEquals("{\"success\":true,\"result\":{\"code\":\"6901234567892\",\"format\":\"EAN_13\"}}", answer.get("response").getAsString());
    }

    @Test
    public void navigationStyleFromThePageDrawsTheBarAndItsClicksAndPullReachThePage() {
        open(PAGE);
        // The title sets the bar text, and the right button's clickFunc names the page function
        // its click calls, with the button's type as data. pullRefresh.enable 1 turns on
        // pull-to-refresh, and callBack names the function a pull calls.
        String style = "{\"title\":{\"text\":\"Cart\"},\"rightButton\":{\"text\":\"Edit\",\"type\":\"right\","
                + "\"clickFunc\":\"onEdit\"},\"pullRefresh\":{\"enable\":1,\"callBack\":\"onPull\"}}";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pageCall("navigation", style, "page_n"));
        assertEquals("Cart", ((TextView) activity.findViewById(R.id.Title)).getText().toString());
        // The click sends the page a call whose handler is onEdit and whose data is the button's
        // type, right.
        activity.findViewById(R.id.RightBtn).performClick();
        JsonObject click = lastToPage(webView);
        assertEquals("onEdit", click.get("handler").getAsString());
        assertEquals("right", click.get("data").getAsString());

        RefreshLayout refresh = (RefreshLayout) activity.findViewById(R.id.RefreshLayout);
        // The layout is enabled only because the style enabled pullRefresh.
        assertTrue(refresh.isEnabled());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        assertEquals("onPull", lastToPage(webView).get("handler").getAsString());
    }

    @Test
    public void navigationStyleDrawsHttpsImagesAndGivesShortHexColoursWhite() throws Exception {
        open(PAGE);
        String image = "https://img.test/edit.png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 PNG is saved in the disk cache under the button's image URL.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageLoaderUtil.getInstance().getDiskCache().save(image, new ByteArrayInputStream(png.toByteArray()), null);
        Bitmap cached = ImageLoaderUtil.getInstance().loadImageSync(image); // in memory: drawn at once
        // Both colours are three-digit hex after 0x, and both come out as white, as the assertions
        // below show.
        String style = "{\"background\":{\"color\":\"0xabc\"},\"title\":{\"text\":\"Cart\",\"textColor\":\"0xf00\"},"
                + "\"rightButton\":{\"text\":\"Edit\",\"image\":\"" + image + "\"}}";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pageCall("navigation", style, "page_n"));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.NavigationView).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.Title)).getCurrentTextColor());
        // The left compound drawable's bounds end at the bitmap width, 20, so the cached image was
        // drawn on the button right away.
        assertEquals(cached.getWidth(), ((TextView) activity.findViewById(R.id.RightBtn)).getCompoundDrawables()[0].getBounds().right);
    }

    @Test
    public void aRecreatedNormalActivityKeepsOnePageOnTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalActivity.class)
                .putExtra(NormalActivity.OPEN_URL, PAGE);
        // setup runs the full lifecycle once, and recreate then destroys the activity and builds
        // it again.
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class, intent).setup();
        controller.recreate();
        // After recreation the fragment container holds exactly one child, so the page view was
        // not added a second time.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.WebView)).getChildCount());
        assertEquals(PAGE, shadowOf((BridgeWebView) controller.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void closingAConfirmWithTheBackKeyCancelsIt() {
        open(PAGE);
        // A JsResult with a null receiver is enough here, because only its cancelled state is
        // checked.
        JsResult result = new JsResult(null);
        // True means the app shows its own confirm dialog instead of the default one.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, PAGE, "Delete?", result));
        ShadowDialog.getLatestDialog().onBackPressed();
        // Idling the main looper runs the work the back press queued, and only then is the result
        // cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void oldResponseStructAnswersTheResultAlone() {
        open(PAGE);
        // This switch is static. With the old format, the response is only the handler's result,
        // {"response":...}, without the success and result wrapper the new format adds. The
        // finally block restores the new format.
        EvranixConfig.setUseNewJsResponseStruct(false);
        try {
            JsonObject answer = fromPage(pageCall("testHandler", "", "page_2"));
            assertEquals("{\"response\":\"response from native\"}", answer.get("response").getAsString());
        } finally {
            EvranixConfig.setUseNewJsResponseStruct(true);
        }
    }

    @Test
    public void telUrlOpensTheDialerAndLaterUrlHandlersComeAfterIt() {
        open(PAGE);
        final List<String> asked = new ArrayList<>();
        // The custom handler matches tel: and shop: URLs and records each one it is asked to
        // handle. ArrayList.add always returns true, so it reports every URL as handled.
        UrlOverrideHandlerRegister.getInstance().RegisterHandler(new AbstractUrlOverrideHandler() {
            @Override
            public boolean matchRule(IBridgeWebView view, String url) {
                return url.startsWith("tel:") || url.startsWith("shop:");
            }

            @Override
            public boolean shouldOverrideUrlLoading(Context context, IBridgeWebView view, String url) {
                return asked.add(url);
            }
        });
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // tel:10086 is handled by the built-in dialer step, and the custom handler never sees it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "shop:cart"));
        // Only shop:cart reached the custom handler, so handlers registered later come after the
        // built-in tel: handling.
        assertEquals(Collections.singletonList("shop:cart"), asked);
        // An ordinary http URL matches no handler, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://shop.test/other"));
    }

    @Test
    public void resourceRequestsGoToTheFirstMatchingHandlerInRegistrationOrder() {
        open(PAGE);
        WebResourceResponse first = new WebResourceResponse("text/plain", "UTF-8", null);
        WebResourceResponse second = new WebResourceResponse("text/plain", "UTF-8", null);
        // a.probe ends with both suffixes. The handler registered first wins it, b.probe matches
        // only the second handler, and c.html matches neither and returns null.
        ResourceHandlerRegister.getInstance().RegistHandler(resourceHandler("/a.probe", first));
        ResourceHandlerRegister.getInstance().RegistHandler(resourceHandler(".probe", second));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertSame(first, client.shouldInterceptRequest(webView, request("http://shop.test/a.probe")));
        assertSame(second, client.shouldInterceptRequest(webView, request("http://shop.test/b.probe")));
        assertNull(client.shouldInterceptRequest(webView, request("http://shop.test/c.html")));
    }

    @Test
    public void theLogoutPathClearsTheNativeLoginAndBaiduHmGifsLoadNatively() {
        open(PAGE);
        // The test signs in through the native login first, so the logout interception has a login
        // to clear.
        TestSupport.login(activity, TestSupport.USER, TestSupport.PASSWORD);
        assertTrue(LoginService.isLogin());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The logout request still goes to the network, since the client returns null, but
        // intercepting it clears the native login.
        assertNull(client.shouldInterceptRequest(webView, request(EvranixConfig.getDomain() + "/api/user/logout")));
        assertFalse(LoginService.isLogin());
        // The hm.gif request is answered natively with the image/jpeg type instead of being
        // fetched by the web view.
        assertEquals("image/jpeg", client.shouldInterceptRequest(webView, request("https://hm.baidu.com/hm.gif?si=1")).getMimeType());
    }

    /**
     * The handler matches any request URL ending in the suffix and answers every match with the
     * same fixed response object, so tests can check by identity.
     */
    private static IResourceHandler<WebResourceResponse> resourceHandler(final String suffix, final WebResourceResponse response) {
        return new IResourceHandler<WebResourceResponse>() {
            @Override
            public boolean matchRule(BridgeWebResourceRequest request) {
                return request.getUrl().toString().endsWith(suffix);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(IBridgeWebView webview, BridgeWebResourceRequest request) {
                return response;
            }
        };
    }

    @Test
    public void webEventsReachTheAppsDialogThePickerAndLoginSync() {
        open(PAGE);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        final Boolean[] confirmed = new Boolean[1];
        // The app shows its own dialog for the confirm, and its left button confirms, which gives
        // the receiver true.
        assertTrue(chrome.onJsConfirm(webView, PAGE, "Delete?", new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = result.getResult();
            }
        })));
        ShadowDialog.getLatestDialog().findViewById(R.id.AlertLeftBtn).performClick();
        assertEquals(Boolean.TRUE, confirmed[0]);

        // a prompt answered with text gives the page that text
        ((ExtensionWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.WebView)).addWebViewEvent(new WebViewEventHandler() {
            @Override
            public WebViewEventEnum getEventType() {
                return WebViewEventEnum.ON_JS_PROMPT;
            }

            @Override
            public boolean onProcess(IBridgeWebView view, Fragment fragment, Object... parameters) {
                ((io.terminus.xjsbridge.library.base.JsPromptResult) parameters[3]).confirm("2");
                return true;
            }

            @Override
            public void resultExecute(Intent data) {
            }
        });
        final String[] answered = new String[1];
        // The page's default text is "1", but the page receives "2" from the handler's confirm.
        assertTrue(chrome.onJsPrompt(webView, PAGE, "How many?", "1", new JsPromptResult(result -> answered[0] = ((JsPromptResult) result).getStringResult())));
        assertEquals("2", answered[0]);

        // location goes to the app's own pages only
        final List<Boolean> allowed = new ArrayList<>();
        // Only an origin under the app's domain is allowed, so the two prompts give true and then
        // false.
        chrome.onGeolocationPermissionsShowPrompt(EvranixConfig.getDomain() + "/", (origin, allow, retain) -> allowed.add(allow));
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.com/", (origin, allow, retain) -> allowed.add(allow));
        assertEquals(Arrays.asList(true, false), allowed);

        final Uri[][] picked = new Uri[1][];
        // The chooser launches an ACTION_GET_CONTENT activity for result. The returned data Uri
        // reaches the callback as a one-element array.
        assertTrue(chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", picked[0][0].toString());

        // Leaving the login page asks the backend for an auto-login token; without a login it refuses.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, EvranixConfig.getDomain() + "/login");
        client.onPageFinished(webView, EvranixConfig.getDomain() + "/home");
        // The token request runs in the background, so the test polls the log until the refusal
        // shows up.
        await(() -> logged("event_web_get_token {e=user.not.login}"));
    }

    /**
     * Scans only the items Robolectric recorded under the MobclickAgent tag and matches any
     * message containing the text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
