/*
 * Tests the bridge handlers end to end on a Robolectric NormalActivity that opens the backend's
 * index page. Each test feeds a handler call into the web view client in the form the page script
 * sends, lets the main looper run, and then reads the reply the bridge evaluated into the page.
 * Calls carry increasing callback ids, and answer waits until the last evaluated script names the
 * current id, so a reply to an earlier call is not taken for this one. Handlers that start another
 * screen are finished by handing a result back through returnResult. The session is cleared after
 * each test, and static BusinessConfig or EvranixConfig values a test changes are set back in that
 * test.
 */
package com.evranix.business.jsbridge;

import static com.teldevik.retailer.app.TestSupport.await;
import static com.teldevik.retailer.app.TestSupport.lastToPage;
import static com.teldevik.retailer.app.TestSupport.pageCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evranix.business.BusinessConfig;
import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.business.scan.ScanCaptureActivity;
import com.evranix.extension.ImageLoaderUtil;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.views.NormalActivity;
import com.evranix.views.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lling.photopicker.PhotoPickerActivity;
import com.teldevik.retailer.app.MainActivity;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.xjsbridge.library.webkit.BridgeWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The handlers BusinessConfig.JsBridgeRegist registers at the start, called as a page calls them
 * through the bridge of a NormalActivity, with the backend replacement behind the app.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlersTest extends BackendTest {

    private NormalActivity activity;
    private BridgeWebView webView;
    /**
     * Source of the callback ids; send pre-increments it, so the first call in a test is page_1
     * and answer then looks for that id.
     */
    private int lastCallbackId;

    @Before
    public void openPage() {
        // setup() runs the activity through create, start and resume, so the page for the OPEN_URL
        // extra is already being loaded when a test starts.
        activity = Robolectric.buildActivity(NormalActivity.class,
                new Intent().putExtra(NormalActivity.OPEN_URL, backend.getUrl() + "/index.html")).setup().get();
        // The cast holds only while the layout's web_view is the platform BridgeWebView.
        webView = (BridgeWebView) activity.findViewById(R.id.web_view);
    }

    /** The session lives in a static field too: each test starts without an earlier one's. */
    @After
    public void forgetSession() {
        AsyncPersistence.setSessionId(null, null);
    }

    /** The page's call of a handler, as the page script sends it through the web view client. */
    private void send(String handler, String data) {
        // pageCall builds the URL the page script would load for this call, and handing it to the
        // installed client's shouldOverrideUrlLoading is the route into the bridge; the idle then
        // runs main-thread work the handler posted.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pageCall(handler, data, "page_" + (++lastCallbackId)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer to the last call (the response struct), waited for. */
    private JsonObject answer() {
        // Replies can come from background work, so this polls until the last script sent to the
        // page holds the current id in quotes, e.g. "page_3"; the closing quote keeps page_1 from
        // matching page_12.
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"page_" + lastCallbackId + "\""));
        // The response field is itself JSON text, so it is parsed a second time into the response
        // struct.
        return JsonParser.parseString(lastToPage(webView).get("response").getAsString()).getAsJsonObject();
    }

    private String result(String handler, String data) {
        send(handler, data);
        // toString keeps JSON form, so string results keep their quotes (an empty string compares
        // as "\"\"") and booleans compare as true or false.
        return answer().get("result").toString();
    }

    /** Hands the started activity's result back to the app, as the system does. */
    private void returnResult(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        // receiveResult finds the request by its started intent, so the result reaches the handler
        // that asked; the idle lets that handler post its reply.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the page's login handler and the login screen, as a user does. */
    private JsonObject logIn() {
        send("login", "");
        // The login handler must have started LoginActivity for a result; otherwise this assertion
        // stops the test before the screen is driven.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = TestSupport.loginScreen(started.intent);
        // loginScreen drives the screen through its login; once it is finishing, its result code
        // and intent are returned to the activity as the system would.
        await(login::isFinishing);
        returnResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return answer().getAsJsonObject("result");
    }

    @Test
    public void alertViewAnswersTheTappedButtonsDecodedTitle() throws Exception {
        // Title and button titles are URL-encoded; the assertions expect %20 to be decoded to a
        // space in both the shown title and the reply.
        send("alertView", "{\"title\":\"Remove%20item\",\"message\":\"Sure?\",\"leftButtonTitle\":\"No\",\"rightButtonTitle\":\"Sure%20thing\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove item", ((TextView) dialog.findViewById(R.id.AlertTitle)).getText().toString());
        dialog.findViewById(R.id.AlertRightBtn).performClick();
        assertEquals("{\"clickButtonName\":\"Sure thing\"}", answer().get("result").toString());
        // The tap both answers the page and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openUrlOpensANormalActivityOnTheUrl() {
        send("openURL", "{\"url\":\"" + backend.getUrl() + "/item.html\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(backend.getUrl() + "/item.html", started.getStringExtra(NormalActivity.OPEN_URL));
    }

    @Test
    public void emptyParamsOpenNoPageToastOrAlertAndScanForOneDCodes() {
        // Taken before the calls, so a dialog opened by the empty alertView call would show up as
        // a different latest dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        send("openURL", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        send("toast", "");
        assertNull(ShadowToast.getLatestToast());
        send("alertView", "");
        assertSame(before, ShadowDialog.getLatestDialog());
        // Unlike the other three, scan with empty data still starts the capture screen, using the
        // prompt for its fallback code type.
        send("scan", "");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("请扫描条形码", started.intent.getStringExtra("PROMPT_MESSAGE"));
    }

    @Test
    public void toastShowsTheMessage() {
        // With delay 0 the toast is shown by the time send has idled the looper.
        send("toast", "{\"message\":\"Saved\",\"delay\":0}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhotoCompressesThePickedImageAndUploadsItByUrlOrGateway() throws Exception {
        // Both permissions are granted up front, so the takePhoto handler goes on to start the
        // picker that the loop asserts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(activity.getCacheDir(), "picked.png");
        // The same flow runs twice: a direct upload, then one through the gateway, and only the
        // gateway pass logs in first.
        for (boolean gateway : new boolean[]{false, true}) {
            if (gateway) {
                logIn();
            }
            BusinessConfig.setImageUploadByGateway(gateway);
            // The picture is written again on each pass, because the handler compresses the picked
            // file in place; 3000 by 1500 exceeds the 1024 bound on both sides, so the bounds
            // check below proves it shrank.
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(3000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            send("takePhoto", "");
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
            returnResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
            JsonObject answer = answer();
            // The two routes answer differently: a direct upload's result is the URL string, and a
            // gateway upload's result is an object with imageURL.
            String url = gateway ? answer.getAsJsonObject("result").get("imageURL").getAsString() : answer.get("result").getAsString();
            assertTrue(url, url.startsWith(backend.getUrl() + "/uploads/"));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only width and height are decoded; no pixels are loaded.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picture.getPath(), bounds);
            // The zero check makes sure the file is still a decodable image and not just a small
            // one.
            assertTrue(bounds.outWidth <= 1024 && bounds.outHeight <= 1024 && bounds.outWidth > 0);
        }
        // Set back so later tests upload directly again.
        BusinessConfig.setImageUploadByGateway(false);

        // the server refuses an upload without its file field: the page is told of the failure
        EvranixConfig.setFileUploadParamName("photo");
        // The finally clears the field name even when the assertion fails, so later uploads in
        // other tests are not refused.
        try {
            send("takePhoto", "");
            returnResult(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));
            assertFalse(answer().get("success").getAsBoolean());
        } finally {
            EvranixConfig.setFileUploadParamName(null);
        }
    }

    @Test
    public void scanOpensTheCaptureScreenAndAnswersCodeAndFormat() throws Exception {
        // Type QR_CODE selects the QR prompt; the reply joins the returned SCAN_RESULT and
        // SCAN_RESULT_FORMAT extras as code and format.
        send("scan", "{\"type\":\"QR_CODE\"}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("扫描二维码", started.intent.getStringExtra("PROMPT_MESSAGE"));
        returnResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://shop/1").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("{\"code\":\"https://shop/1\",\"format\":\"QR_CODE\"}", answer().get("result").toString());
    }

    @Test
    public void locationAnswersTheDevicesFix() throws Exception {
        // The network provider's fix is set before the call, and the reply's mLatitude and
        // mLongitude fields must match it to within 1e-9.
        TestSupport.locationFix(LocationManager.NETWORK_PROVIDER, 31.23, 121.47);
        send("location", "");
        JsonObject result = answer().getAsJsonObject("result");
        assertEquals(31.23, result.get("mLatitude").getAsDouble(), 1e-9);
        assertEquals(121.47, result.get("mLongitude").getAsDouble(), 1e-9);
    }

    @Test
    public void stopLoadingAnimationClosesThePagesLoadingDialog() throws Exception {
        // Starting a page through the client shows the loading dialog, which the handler must
        // close; its empty string reply arrives as "\"\"".
        shadowOf(webView).getWebViewClient().onPageStarted(webView, backend.getUrl() + "/index.html", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("\"\"", result("stopLoadingAnimation", ""));
        assertFalse(loading.isShowing());
    }

    @Test
    public void payAnswersThePayResultOrRefusesNoOrder() throws Exception {
        // A MainActivity is created before the pay calls. With an order, the expected reply is a
        // failed result with the not-installed error; with empty data, the reply carries the order
        // error code instead.
        Robolectric.buildActivity(MainActivity.class).create();
        send("pay", "{\"orderIds\":\"1001\",\"orderChannel\":1}");
        JsonObject result = answer().getAsJsonObject("result");
        assertFalse(result.get("success").getAsBoolean());
        assertEquals("alipay.not.install", result.get("error").getAsString());
        send("pay", "");
        assertEquals("订单错误", answer().get("errorCode").getAsString());
    }

    @Test
    public void socialShareOpensTheBoardAndAnswersTheShareOutcome() throws Exception {
        // The content is URL-encoded (%25 is %, %20 is a space). Tapping the first item on the
        // share board ends in the not-installed error code.
        send("socialShare", "{\"title\":\"Sale\",\"content\":\"50%25%20off\",\"image\":\"http://img/a.png\",\"url\":\"http://shop/sale\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("WEIXIN app is not installed", answer().get("errorCode").getAsString());
    }

    @Test
    public void datePickerStartsOnTheInitDateWithinBoundsAndAnswersThePickedDate() throws Exception {
        // DatePicker months are zero-based, so initDate 2016-03-05 shows year 2016, month 2, day
        // 5.
        send("datePicker", "{\"minDate\":\"2016-01-01\",\"maxDate\":\"2016-12-31\",\"initDate\":\"2016-03-05\"}");
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2016, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
        // 2017-06-01 (month 5) is past maxDate, so the picker is clamped to 2016-12-31, which is
        // the date the reply carries.
        picker.updateDate(2017, 5, 1);
        assertEquals(2016, picker.getYear());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("\"2016-12-31\"", answer().get("result").toString());
    }

    @Test
    public void tabBarAndNavigationBarAnswerTheirConfiguredFlags() throws Exception {
        // Both flags are false by default; they are set back at the end so later tests see the
        // defaults.
        assertEquals("false", result("dismissTabBar", ""));
        assertEquals("false", result("dismissNavigationBar", ""));
        BusinessConfig.setDismissTabBar(true);
        BusinessConfig.setDissmissNavigationBar(true);
        assertEquals("true", result("dismissTabBar", ""));
        assertEquals("true", result("dismissNavigationBar", ""));
        BusinessConfig.setDismissTabBar(false);
        BusinessConfig.setDissmissNavigationBar(false);
    }

    @Test
    public void cacheReportsTheImageDiskCacheSizeAndClearsIt() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, reported as "1.5M". Type 0 reads the size, 1 clears the
        // cache with a toast, and 7 is unknown and answers type.error.
        ImageLoaderUtil.getInstance().getDiskCache().save("http://img/big.png", new ByteArrayInputStream(new byte[1572864]), null);
        assertEquals("{\"size\":\"1.5M\"}", result("cache", "{\"type\":0}"));
        send("cache", "{\"type\":1}");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"size\":\"0M\"}", result("cache", "{\"type\":0}"));
        send("cache", "{\"type\":7}");
        assertEquals("type.error", answer().get("errorCode").getAsString());
    }

    @Test
    public void loginAnswersTheLoginScreensResultAndLogoutEndsTheSession() throws Exception {
        // Goes through the real login screen, so the result carries the backend's success code.
        JsonObject login = logIn();
        assertTrue(login.get("success").getAsBoolean());
        assertEquals("user.login.success", login.get("code").getAsString());

        // With gateway logout, the first call ends the session and empties the session id, and a
        // second call with no session fails. Without the gateway, logout answers success anyway.
        BusinessConfig.setLogoutByGateway(true);
        assertEquals("{\"success\":true}", result("logout", ""));
        assertEquals("", AsyncPersistence.getSessionId(activity));
        assertEquals("{\"success\":false}", result("logout", ""));
        BusinessConfig.setLogoutByGateway(false);
        assertEquals("{\"success\":true}", result("logout", ""));
    }
}
