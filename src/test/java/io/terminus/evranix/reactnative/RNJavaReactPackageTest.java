/*
 * Each test calls a module method by its JS name through the host from ReactHostTest and then
 * checks one of three things: what came back (CallbackImpl arguments or PromiseImpl state), what
 * Robolectric recorded (started activities, dialogs, toasts, logs), or the JS calls the current
 * React context collected. Answers that depend on the backend are waited for with
 * TestSupport.await. Answers from launched screens are fed back through
 * ReactModuleRegistHandler.doActivityResult with the request code each module listens on. The
 * EventBus registration and the upload field name are changed only inside try blocks and restored
 * in finally. The cleared session id is not restored.
 */
package io.terminus.evranix.reactnative;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.map;
import static com.teldevik.retailer.app.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebViewClient;

import com.evranix.business.login.LoginService;
import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.resetpwd.ResetPasswdActivity;
import com.evranix.business.scan.ScanCaptureActivity;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;
import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.lling.photopicker.PhotoPickerActivity;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.ReactHostTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.reactnative.module.ReactPayModule;
import io.terminus.evranix.reactnative.module.base.ReactModuleRegistHandler;
import io.terminus.evranix.reactnative.social.SocialTool;
import io.terminus.evranix.reactnative.view.Loading.LoadingEvent;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * RNJavaReactPackage's modules and web view, called by JS name through the React host the app's
 * start builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RNJavaReactPackageTest extends ReactHostTest {

    /**
     * Returns the first argument the module passed to its callback, cast to a map. Where a module
     * answers asynchronously, the tests first wait for getArgs() to become non-null before reading
     * it.
     */
    private static ReadableMap answer(CallbackImpl callback) {
        return (ReadableMap) callback.getArgs()[0];
    }

    @Test
    public void loginOpensTheScreenAndLogoutEndsTheGatewaySession() throws Exception {
        // login takes no callback, so the only observable effect is the activity Robolectric
        // recorded as started next.
        host.callMethod("ReactLogin", "login");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With an empty session id, logout answers user.not.login before any wait, which shows it
        // refuses without reaching the gateway.
        AsyncPersistence.setSessionId(activity, "");
        CallbackImpl refused = new CallbackImpl();
        host.callMethod("ReactLogin", "logout", refused);
        assertEquals("user.not.login", answer(refused).getString("errorCode"));

        // A one-element array lets the anonymous handler hand its result out, because inner
        // classes may only capture effectively final locals.
        final String[] session = new String[1];
        LoginService.getSessionId(activity, new AsyncResponseHandler<LoginService.SessionResult>() {
            @Override
            public void execute(Boolean success, LoginService.SessionResult result, ResponseError error) {
                session[0] = result.getSessionId();
            }
        });
        // session[0] stays null until the backend answers, so this poll is the only sync point
        // before the real session is stored.
        await(() -> session[0] != null);
        AsyncPersistence.setSessionId(activity, session[0]);
        CallbackImpl logout = new CallbackImpl();
        host.callMethod("ReactLogin", "logout", logout);
        await(() -> logout.getArgs() != null);
        // A successful logout answers true and clears the stored session to "". isLogin then reads
        // that empty id and answers false without waiting.
        assertEquals(true, logout.getArgs()[0]);
        assertEquals("", AsyncPersistence.getSessionId(activity));
        CallbackImpl isLogin = new CallbackImpl();
        host.callMethod("ReactLogin", "isLogin", isLogin);
        assertEquals(false, isLogin.getArgs()[0]);
    }

    @Test
    public void netInfoAnswersTheNetworkCodeAndPushEventsReachJs() {
        // This sets up a Wi-Fi connection; the asserted 5 is the code the module reports for it.
        network(ConnectivityManager.TYPE_WIFI, 0);
        CallbackImpl callback = new CallbackImpl();
        host.callMethod("ReactNetInfo", "getCurrentNetInfo", callback);
        assertEquals(5, callback.getArgs()[0]);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // sendBroadcastSync runs the receivers before returning, so both emits are already
        // recorded when the JS calls are read. The same action carries either a deviceToken or a
        // UMessage extra, and each extra leads to a different event.
        broadcasts.sendBroadcastSync(new Intent("umeng-push").putExtra("deviceToken", "t1"));
        broadcasts.sendBroadcastSync(new Intent("umeng-push").putExtra("UMessage", "{\"title\":\"sale\"}"));
        // Each recorded JS call is an array of method, event name and payload; the two broadcasts
        // are the last two entries, in send order.
        List<Object[]> calls = host.getCurrentReactContext().getJSCalls();
        Object[] regist = calls.get(calls.size() - 2);
        Object[] action = calls.get(calls.size() - 1);
        assertEquals(Arrays.asList("emit", "pushRegist"), Arrays.asList(regist[0], regist[1]));
        assertEquals("t1", ((ReadableMap) regist[2]).getString("deviceToken"));
        assertEquals("notificationAction", action[1]);
        assertEquals("{\"title\":\"sale\"}", ((ReadableMap) action[2]).getString("UMessage"));
    }

    @Test
    public void netRequestResolvesWithTheBodyOrRejectsWithCodeAndMessage() throws Exception {
        // The promise settles only when the backend answers. The body reaches JS as the raw JSON
        // string, here an object whose time field holds 14 digits.
        PromiseImpl time = (PromiseImpl) host.callMethod("NetRequest", "get", "server.time", false, true, map());
        await(time::isSettled);
        assertTrue(((String) time.getValue()).matches("\\{\"time\":\"\\d{14}\"}"));

        // All three verbs go to the same server-side lookup, so an unknown method rejects with the
        // same code, and the message names the method.
        for (String verb : new String[]{"post", "put", "delete"}) {
            PromiseImpl unknown = (PromiseImpl) host.callMethod("NetRequest", verb, "no.such.method", false, true, map("a", "1"));
            await(unknown::isSettled);
            // The verb is passed as the assertion message, so a failure says which verb broke.
            assertEquals(verb, "method.not.found", unknown.getCode());
            assertEquals("方法不存在: no.such.method", unknown.getMessage());
        }
        // JS numbers arrive as doubles; a whole one reaches the server as an integer
        TestSupport.login(activity, TestSupport.USER, TestSupport.PASSWORD);
        // deviceTokens is read from the test backend, so the check is on what the server stored,
        // not on what JS sent.
        PromiseImpl bind = (PromiseImpl) host.callMethod("NetRequest", "put", "user.device.bind", true, true, map("deviceToken", 42.0));
        await(bind::isSettled);
        assertTrue(backend.deviceTokens(TestSupport.USER).contains("42"));
        AsyncPersistence.setSessionId(activity, "");
        // The code is read with no await, so with the session cleared this call rejects before
        // callMethod returns. A null params map is accepted.
        PromiseImpl noLogin = (PromiseImpl) host.callMethod("NetRequest", "get", "user.auto.login", true, true, null);
        assertEquals("user.not.login", noLogin.getCode());
    }

    /**
     * Filled by onLoading on EventBus delivery, in posting order.
     */
    private final List<LoadingEvent> loadingEvents = new ArrayList<>();

    @Subscribe
    public void onLoading(LoadingEvent event) {
        loadingEvents.add(event);
    }

    @Test
    public void loadingAndToastReachTheApp() {
        // The test registers only around the two calls, and unregisters in finally, so this
        // instance is never left subscribed to the process-wide default bus after a failure.
        EventBus.getDefault().register(this);
        try {
            host.callMethod("ReactLoading", "show", "请稍候");
            host.callMethod("ReactLoading", "dismiss");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The events are read without waiting, so show and dismiss must have been delivered
        // synchronously during callMethod, in that order.
        assertTrue(loadingEvents.get(0).loading);
        assertEquals("请稍候", loadingEvents.get(0).title);
        assertFalse(loadingEvents.get(1).loading);

        host.callMethod("ReactToast", "show", "已加入购物车", 0);
        // The toast is shown through a main-looper task, and idle runs it before ShadowToast is
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialOpensTheShareBoardOfTheConfiguredChannels() {
        host.callMethod("ReactSocial", "social", map("title", "t", "content", "c", "url", "http://x", "image", ""));
        // The share board is shown from a posted task. It is expected to list one row per medium
        // SocialTool.getShareMedias returns, so the count follows that array.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertEquals(SocialTool.getShareMedias().length, board.getListView().getAdapter().getCount());
    }

    @Test
    public void payAnswersBadInputAndTheChannelsPayment() {
        CallbackImpl noOrder = new CallbackImpl();
        // The order is checked before the channel: a null map fails on the order, and a map with
        // orderIds but no channel fails on the channel.
        host.callMethod("ReactPay", "pay", null, noOrder);
        assertEquals("订单错误", answer(noOrder).getString("errorMessage"));
        CallbackImpl noChannel = new CallbackImpl();
        host.callMethod("ReactPay", "pay", map("orderIds", "7"), noChannel);
        assertEquals("请选择支付渠道", answer(noChannel).getString("errorMessage"));

        CallbackImpl alipay = new CallbackImpl();
        // Channel 1 maps to ALIPAY_APP. PayTask in this build answers resultStatus 6001, which the
        // module turns into success false with its not-installed message.
        host.callMethod("ReactPay", "pay", map("orderIds", "7", "channel", 1), alipay);
        assertEquals(false, ((ReadableNativeMap) answer(alipay)).toHashMap().get("success"));
        assertEquals("未安装支付宝客户端", answer(alipay).getString("errorMessage"));
    }

    @Test
    public void payChannelCodesMapToChannelsWithAlipayByDefault() {
        ReactPayModule pay = (ReactPayModule) host.getNativeModule("ReactPay");
        // Codes 1 to 3 pick the three channels. Any other code, such as 9, falls back to
        // ALIPAY_APP.
        assertEquals(PayChannel.ALIPAY_APP, pay.getPayChannel(1));
        assertEquals(PayChannel.WECHATPAY_APP, pay.getPayChannel(2));
        assertEquals(PayChannel.MOCKPAY_APP, pay.getPayChannel(3));
        assertEquals(PayChannel.ALIPAY_APP, pay.getPayChannel(9));
    }

    @Test
    public void resetPasswordOpensItsScreen() {
        host.callMethod("ReactResetPassword", "resetPwd");
        assertEquals(ResetPasswdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void datePickerKeepsTheGivenLimitsAndAnswersThePickedDate() {
        CallbackImpl callback = new CallbackImpl();
        host.callMethod("ReactDatePicker", "picker",
                map("minDate", "2020-01-02", "maxDate", "2020-03-04", "initDate", "2020-02-05"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // GregorianCalendar months start at 0, so month 0 here is minDate's month.
        assertEquals(new java.util.GregorianCalendar(2020, 0, 2).getTimeInMillis(), dialog.getDatePicker().getMinDate());
        // Confirming without touching the picker answers initDate. The answer string numbers
        // months from 1 and pads neither month nor day.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2020-2-5", callback.getArgs()[0]);
        // maxDate is the last day that can be picked
        dialog.getDatePicker().updateDate(2020, 2, 5);
        // The picker clamps a day past maxDate, so asking for the 5th of maxDate's month (month
        // index 2) leaves the 4th.
        assertEquals(4, dialog.getDatePicker().getDayOfMonth());
    }

    @Test
    public void analyticsEventGoesToTheAnalyticsAgentWithItsAttributes() {
        host.callMethod("ReactAnalytics", "analyticsEvent", "buy", map("sku", "A1"));
        // ShadowLog captures android.util.Log calls. The event id and the attribute map's toString
        // must appear in the newest entry under this tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals("event buy {sku=A1}", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void takePhotoUploadsThePickedImage() throws Exception {
        // The permissions are granted up front, because the next line expects the picker to have
        // been started for a result already.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.callMethod("ReactTakePhoto", "takePhotoCrop", new CallbackImpl());
        // takePhotoCrop sets is_image_crop true, while takePhoto launches PhotoPickerActivity with
        // it false. Each read consumes the recorded start.
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("is_image_crop", false));
        CallbackImpl callback = new CallbackImpl();
        host.callMethod("ReactTakePhoto", "takePhoto", callback);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertFalse(picker.getBooleanExtra("is_image_crop", true));

        // A real 40 by 30 JPEG is written to the cache dir, so the upload sends actual image bytes
        // from a path the app can read.
        File image = new File(activity.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(image.getPath()));
        // the launcher activity hands its results to the modules
        ReactModuleRegistHandler.getInstance().doActivityResult(16, new Intent().putStringArrayListExtra("picker_result", picked));
        await(() -> callback.getArgs() != null);
        assertEquals(true, callback.getArgs()[0]);
        // On success the callback gets true and the uploaded file's URL. The URL is also the
        // assertion message, so a failure shows it.
        assertTrue((String) callback.getArgs()[1], ((String) callback.getArgs()[1]).contains("/uploads/"));

        // the server refuses an upload without its file field: JS is told of the failure
        CallbackImpl refused = new CallbackImpl();
        // The field name is set through a static setter, so it is reset to null in finally;
        // otherwise later uploads would keep sending the wrong field.
        EvranixConfig.setFileUploadParamName("photo");
        try {
            host.callMethod("ReactTakePhoto", "takePhoto", refused);
            ReactModuleRegistHandler.getInstance().doActivityResult(16, new Intent().putStringArrayListExtra("picker_result", picked));
            await(() -> refused.getArgs() != null);
        } finally {
            EvranixConfig.setFileUploadParamName(null);
        }
        // A refused upload answers false, an empty URL, and then the server's error text.
        assertEquals(Arrays.asList(false, ""), Arrays.asList(refused.getArgs()).subList(0, 2));
        assertTrue((String) refused.getArgs()[2], ((String) refused.getArgs()[2]).contains("no file-data"));
    }

    @Test
    public void barScanOpensTheCaptureScreenAndAnswersTheCode() {
        CallbackImpl callback = new CallbackImpl();
        host.callMethod("ReactBarScan", "scan", "QR_CODE", callback);
        // getNextStartedActivityForResult consumes the recorded start. The QR_CODE type is passed
        // on unchanged as SCAN_FORMATS.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanCaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals("QR_CODE", capture.getStringExtra("SCAN_FORMATS"));

        // 17 is the scanner's request code. The answer is read without waiting, so the module
        // calls back during doActivityResult.
        ReactModuleRegistHandler.getInstance().doActivityResult(17,
                new Intent().putExtra("SCAN_RESULT", "6901234567892").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        Map<String, Object> result = ((ReadableNativeMap) answer(callback)).toHashMap();
        assertEquals(map("scan_result", "6901234567892", "format", "EAN_13", "result", true), result);
    }

    @Test
    public void barScanTypesPickFormatsAndPrompts() {
        // Each case pairs a type with its expected prompt: the empty type and ALL_CODE share the
        // generic prompt. ALL_CODE also leaves SCAN_FORMATS unset, while the other two types
        // restrict scanning to formats that include EAN_13 but not QR_CODE.
        String[][] cases = {{"ONE_D_CODE", "扫描条形码"}, {"", "请扫码"}, {"ALL_CODE", "请扫码"}};
        for (String[] type : cases) {
            host.callMethod("ReactBarScan", "scan", type[0], new CallbackImpl());
            Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(type[1], capture.getStringExtra("PROMPT_MESSAGE"));
            String formats = capture.getStringExtra("SCAN_FORMATS");
            if (type[0].equals("ALL_CODE")) {
                assertNull(formats);
            } else {
                assertTrue(formats, formats.contains("EAN_13") && !formats.contains("QR_CODE"));
            }
        }
        CallbackImpl cancelled = new CallbackImpl();
        host.callMethod("ReactBarScan", "scan", "QR_CODE", cancelled);
        // A null result intent counts as cancelled and answers result false.
        ReactModuleRegistHandler.getInstance().doActivityResult(17, null);
        assertEquals(false, ((ReadableNativeMap) answer(cancelled)).toHashMap().get("result"));
    }

    @Test
    public void expansionWebViewReportsRuleUrlsAndKeepsInterceptedOnesUnloaded() {
        // The view is built through the package's view manager. Its rules prop is a list of maps
        // with a URL fragment, a router name and an intercept flag.
        BridgeWebView view = (BridgeWebView) host.createView("ReactExpansionWebView");
        host.setViewProp(view, "rules", Arrays.asList(map("rule", "/item/", "router", "item", "intercept", true),
                map("rule", "/cart", "router", "cart", "intercept", false)));
        host.setViewProp(view, "url", backend.getUrl() + "/index.html");
        assertEquals(backend.getUrl() + "/index.html", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // A match with intercept true returns true, so the WebView does not load the URL; a match
        // with intercept false still loads it. Both matches are reported to JS.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://shop/item/3"));
        assertFalse(client.shouldOverrideUrlLoading(view, "http://shop/cart"));
        // This count is taken before the /about check, so the later calls + 1 proves that a URL
        // matching no rule emits nothing and that the url prop emits exactly one event.
        int calls = host.getCurrentReactContext().getJSCalls().size();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://shop/about"));
        // A url prop that matches an intercepting rule is reported but not loaded, so the last
        // loaded URL stays the index page.
        host.setViewProp(view, "url", "http://shop/item/4");
        assertEquals(backend.getUrl() + "/index.html", shadowOf(view).getLastLoadedUrl());

        List<Object[]> events = host.getCurrentReactContext().getJSCalls();
        assertEquals(calls + 1, events.size());
        // With the count taken after the item and cart checks, the item event sits at calls - 2,
        // cart at calls - 1 and the url-prop event at calls. Each one is a receiveEvent with the
        // view's id, topChange and a url/router payload.
        Object[] item = events.get(calls - 2);
        assertEquals(Arrays.asList("receiveEvent", view.getId(), "topChange"), Arrays.asList(item[0], item[1], item[2]));
        assertEquals(map("url", "http://shop/item/3", "router", "item"), ((ReadableNativeMap) item[3]).toHashMap());
        assertEquals("cart", ((ReadableMap) events.get(calls - 1)[3]).getString("router"));
        assertEquals("http://shop/item/4", ((ReadableMap) events.get(calls)[3]).getString("url"));
    }
}
