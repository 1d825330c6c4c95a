/*
 * Exercises PayManager.pay on a launched MainActivity against the in-process backend. Wallet
 * channels fail while their apps are missing, and an installed Alipay package still leaves the
 * order unpaid. The mock channel follows the server's answer before and after login, both by pay
 * URL and through the gateway. Each test gets a fresh activity from launch, and reset restores the
 * static BusinessConfig flags and the saved login afterwards, so every test starts logged out with
 * default settings.
 */
package com.evranix.business.pay;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.evranix.business.BusinessConfig;
import com.evranix.business.login.LoginService;
import com.evranix.business.pay.emums.PayChannel;
import com.evranix.business.pay.model.PayResult;
import com.teldevik.retailer.app.MainActivity;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest extends BackendTest {

    /**
     * Kept so that reset can destroy the activity once each test ends.
     */
    private ActivityController<MainActivity> launcher;
    private MainActivity activity;

    @Before
    public void launch() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
    }

    @After
    public void reset() {
        // BusinessConfig settings are static, so a flag set in one test would otherwise carry into
        // the next.
        BusinessConfig.setNativePayByGateway(false);
        BusinessConfig.setPayLoadingAnimation(false);
        // Removes the login that TestSupport.login leaves saved in some tests.
        LoginService.removeLoginInfo(activity);
        launcher.destroy();
    }

    @Test
    public void walletsAreNotInstalledAndAlipayLeavesTheOrderUnpaid() {
        // Before any login and with no wallet app installed, each app channel fails with its own
        // not-installed error code.
        assertEquals("wechat.not.install", pay(PayChannel.WECHATPAY_APP).getError());
        assertEquals("alipay.not.install", pay(PayChannel.ALIPAY_APP).getError());

        TestSupport.login(activity, TestSupport.USER, TestSupport.PASSWORD);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with the shadow package manager lets the Alipay channel pass its
        // install check, yet the result is still a failure with a generic message.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        PayResult unpaid = pay(PayChannel.ALIPAY_APP);
        assertFalse(unpaid.isSuccess());
        assertEquals("支付失败", unpaid.getErrorMessage());
    }

    @Test
    public void mockPayFollowsTheServersAnswerByPayUrlAndByGateway() {
        // With the loading animation on, pay shows a PayProgressDialog before the callback
        // arrives, which is why the dialog is read right after the call.
        BusinessConfig.setPayLoadingAnimation(true);
        final PayResult[] answer = new PayResult[1];
        PayManager.getInstance().pay(activity, "1001", null, PayChannel.MOCKPAY_APP, (success, data, result) -> answer[0] = result);
        PayProgressDialog dialog = (PayProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> answer[0] != null);
        // The dialog is dismissed once the result has been delivered to the callback.
        assertFalse(dialog.isShowing());
        // The user is not logged in yet, so the mock payment answers pay.error.
        assertEquals("pay.error", answer[0].getError());

        TestSupport.login(activity, TestSupport.USER, TestSupport.PASSWORD);
        assertTrue(pay(PayChannel.MOCKPAY_APP).isSuccess());
        BusinessConfig.setNativePayByGateway(true);
        // After login the same mock payment also succeeds when it is routed through the gateway.
        assertTrue(pay(PayChannel.MOCKPAY_APP).isSuccess());
    }

    /**
     * Pays order 1001 with no extra data and blocks until the callback fires; the one-slot array
     * lets the lambda hand the result out.
     */
    private PayResult pay(PayChannel channel) {
        final PayResult[] answer = new PayResult[1];
        PayManager.getInstance().pay(activity, "1001", null, channel, (success, data, result) -> answer[0] = result);
        await(() -> answer[0] != null);
        return answer[0];
    }
}
