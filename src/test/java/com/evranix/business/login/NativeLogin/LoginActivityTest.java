/*
 * Drives the native login screen under Robolectric against the in-process backend that BackendTest
 * provides. The first test runs through the validation toasts, a rejected password, the captcha
 * the server then demands, and a successful login, checking its result code, login state and
 * cookie. The second test checks where each secondary button leads. A login click starts an
 * asynchronous call, so every step after a server round trip waits with await on a visible effect
 * before it asserts anything.
 */
package com.evranix.business.login.NativeLogin;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evranix.business.R;
import com.evranix.business.login.LoginService;
import com.evranix.business.regist.RegistActivity;
import com.evranix.business.resetpwd.ResetPasswdActivity;
import com.evranix.extension.network.AsyncPersistence;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.container.WebViewCookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTest {

    @Test
    public void refusesEmptyFieldsAsksTheCaptchaAfterAWrongPasswordThenLogsIn() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // their click listeners are bound before the test clicks anything.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.EdtViewPhone);
        EditText password = activity.findViewById(R.id.EdtViewPasswd);
        // Both fields are still empty, and the toast asserted next shows that the name is checked
        // before the password.
        activity.findViewById(R.id.LoginBtn).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText(TestSupport.USER);
        activity.findViewById(R.id.LoginBtn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A non-empty wrong password passes the local checks and reaches the server, so its toast
        // arrives asynchronously and has to be awaited.
        password.setText("wrong");
        activity.findViewById(R.id.LoginBtn).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // the session now needs the image captcha: the server asks, the screen shows it
        password.setText(TestSupport.PASSWORD);
        activity.findViewById(R.id.LoginBtn).performClick();
        ImageView image = activity.findViewById(R.id.CaptchaImg);
        // The captcha image is loaded after the server's answer, so the test waits for a drawable
        // before checking that the captcha row is visible.
        await(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.EditLayoutCaptcha).getVisibility());

        // The backend keys each captcha by session id, so reading the answer for the session this
        // activity holds gives the value the server expects.
        String session = AsyncPersistence.getSessionId(activity);
        ((EditText) activity.findViewById(R.id.EdtViewCaptcha)).setText(backend.captcha(session));
        activity.findViewById(R.id.LoginBtn).performClick();
        // A successful login finishes the activity, so isFinishing marks the end of the
        // asynchronous call.
        await(activity::isFinishing);
        // 101 is the result code the activity sets on success, together with the code extra
        // asserted next.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertEquals("user.login.success", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertTrue(LoginService.isLogin());
        // The session id is also written as the msid cookie on the core domain, so web pages share
        // the native login.
        assertEquals("msid=" + session, WebViewCookieManager.getCookie(EvranixConfig.getDomainCore()));
    }

    @Test
    public void buttonsOpenRegistrationAndResetAndEndAtTheSignInStandIns() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.RegistBtn).performClick();
        // getNextStartedActivity removes each started intent as it is read, so checking right
        // after each click pairs every intent with its button.
        assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ForgetPasswdBtn).performClick();
        assertEquals(ResetPasswdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The third-party logins are asserted immediately after each click, with no await, so
        // their failure toasts must be shown synchronously.
        activity.findViewById(R.id.QQLoginBtn).performClick();
        assertEquals("qq登录失败", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.WechatLoginBtn).performClick();
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
    }
}
