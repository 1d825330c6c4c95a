/*
 * Drives RegistActivity through each validation toast in order, the SMS code request with its
 * sixty-second countdown on the code button, and the final registration. It then checks that the
 * protocol link opens a web page served from the backend's URL. Captcha and SMS answers are read
 * from the backend by session id and by mobile number, so the test always types the exact values
 * the server expects.
 */
package com.evranix.business.regist;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evranix.business.R;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.views.NormalActivity;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration with the image captcha, the SMS code and its countdown, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest extends BackendTest {

    @Test
    public void refusesEmptyFieldsSendsTheCodeCountsDownAndRegisters() {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.CaptchaImg);
        // The activity loads the image captcha on start; its answer is later read from the backend
        // for this activity's session.
        await(() -> image.getDrawable() != null);

        // Each empty field is reported in turn: mobile, then password, then SMS code. A click on
        // the code button is refused while the image captcha is empty.
        activity.findViewById(R.id.CompleteBtn).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The same number is later used to look up the SMS code the backend sent.
        String mobile = "13900000001";
        ((EditText) activity.findViewById(R.id.EdtViewPhone)).setText(mobile);
        activity.findViewById(R.id.CompleteBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.EdtViewPasswd)).setText("pass1");
        activity.findViewById(R.id.CompleteBtn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        TextView codeButton = activity.findViewById(R.id.CaptchaBtn);
        codeButton.performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());

        String captcha = backend.captcha(AsyncPersistence.getSessionId(activity));
        ((EditText) activity.findViewById(R.id.EdtViewCaptcha)).setText(captcha);
        codeButton.performClick();
        // The label switches to the countdown only once the server accepts the request, so it is
        // awaited rather than asserted at once.
        await(() -> "60s后重试".equals(codeButton.getText().toString()));
        // Advancing the main looper's clock by sixty seconds runs the scheduled countdown ticks,
        // after which the button shows its original label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());

        ((EditText) activity.findViewById(R.id.EdtViewMobileCaptcha)).setText(backend.mobileCode(mobile));
        activity.findViewById(R.id.CompleteBtn).performClick();
        // A successful registration finishes the activity and shows the success toast.
        await(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protocolLinkOpensTheProtocolPage() {
        RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        activity.findViewById(R.id.UserProtocolText).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), page.getComponent().getClassName());
        // The protocol page is the backend's /protocol.html, passed to NormalActivity in the
        // OPEN_URL extra.
        assertEquals(backend.getUrl() + "/protocol.html", page.getStringExtra(NormalActivity.OPEN_URL));
    }
}
