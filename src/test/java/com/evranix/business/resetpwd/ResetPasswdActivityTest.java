package com.evranix.business.resetpwd;

import static com.evranix.business.AccountBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evranix.business.AccountBackend;
import com.evranix.business.R;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.model.LoginDO;
import com.evranix.business.login.model.LoginResultDO;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;
import com.teldevik.retailer.backend.RetailBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * C3: password reset by SMS code against the backend replacement; the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswdActivityTest {
    private static RetailBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = AccountBackend.start();
    }

    @Test
    public void refusesAMismatchResetsAndTheNewPasswordLogsIn() {
        ResetPasswdActivity activity = Robolectric.buildActivity(ResetPasswdActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.CaptchaImg);
        await(() -> image.getDrawable() != null);
        ((EditText) activity.findViewById(R.id.EdtViewPhone)).setText(AccountBackend.RESET_USER);
        ((EditText) activity.findViewById(R.id.EdtViewCaptcha)).setText(backend.captcha(AsyncPersistence.getSessionId(activity)));
        TextView codeButton = activity.findViewById(R.id.CaptchaBtn);
        codeButton.performClick();
        await(() -> "60s后重试".equals(codeButton.getText().toString()));

        ((EditText) activity.findViewById(R.id.EdtViewMobileCaptcha)).setText(backend.mobileCode(AccountBackend.RESET_USER));
        ((EditText) activity.findViewById(R.id.EdtViewPasswd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.EdtViewPasswdConfirm)).setText("newpass2");
        activity.findViewById(R.id.SubmitBtn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.EdtViewPasswdConfirm)).setText("newpass1");
        activity.findViewById(R.id.SubmitBtn).performClick();
        await(activity::isFinishing);
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());

        LoginDO loginDO = new LoginDO();
        loginDO.setName(AccountBackend.RESET_USER);
        loginDO.setPassword("newpass1");
        final Boolean[] success = new Boolean[1];
        LoginService.login(activity, loginDO, new AsyncResponseHandler<LoginResultDO>() {
            @Override
            public void execute(Boolean ok, LoginResultDO result, ResponseError error) {
                success[0] = ok;
            }
        });
        await(() -> success[0] != null);
        assertTrue(success[0]);
    }
}
