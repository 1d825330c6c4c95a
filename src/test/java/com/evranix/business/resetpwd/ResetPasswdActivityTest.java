/*
 * Walks ResetPasswdActivity from the image captcha through the SMS code request to the reset.
 * Mismatched passwords are refused at once, and the change is confirmed by logging in with the new
 * password through TestSupport.login.
 */
package com.evranix.business.resetpwd;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evranix.business.R;
import com.evranix.extension.network.AsyncPersistence;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Password reset by SMS code against the backend replacement; the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswdActivityTest extends BackendTest {

    @Test
    public void refusesAMismatchResetsAndTheNewPasswordLogsIn() {
        ResetPasswdActivity activity = Robolectric.buildActivity(ResetPasswdActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.CaptchaImg);
        // The captcha is fetched on start, and its answer is read from the backend by this
        // activity's session id.
        await(() -> image.getDrawable() != null);
        ((EditText) activity.findViewById(R.id.EdtViewPhone)).setText(TestSupport.RESET_USER);
        ((EditText) activity.findViewById(R.id.EdtViewCaptcha)).setText(backend.captcha(AsyncPersistence.getSessionId(activity)));
        TextView codeButton = activity.findViewById(R.id.CaptchaBtn);
        codeButton.performClick();
        // The countdown label appears only after the code request succeeds, so it shows the SMS
        // code has been issued and can be read from the backend.
        await(() -> "60s后重试".equals(codeButton.getText().toString()));

        ((EditText) activity.findViewById(R.id.EdtViewMobileCaptcha)).setText(backend.mobileCode(TestSupport.RESET_USER));
        ((EditText) activity.findViewById(R.id.EdtViewPasswd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.EdtViewPasswdConfirm)).setText("newpass2");
        activity.findViewById(R.id.SubmitBtn).performClick();
        // The two password fields differ, and the toast is checked right after the click with no
        // wait.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.EdtViewPasswdConfirm)).setText("newpass1");
        activity.findViewById(R.id.SubmitBtn).performClick();
        // The reset is asynchronous, and finishing the activity marks its success.
        await(activity::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password confirms that the reset reached the server.
        TestSupport.login(activity, TestSupport.RESET_USER, "newpass1");
    }
}
