/*
 * One Robolectric test on the shared backend follows the push flow. A LocalBroadcastManager
 * receiver records every "umeng-push" intent in arrival order. The first intent must carry
 * PushAgent's registration id as "deviceToken", and the second must carry a clicked message's
 * extras as JSON under "UMessage". After MainActivity starts and the login screen logs in USER,
 * the backend is polled until it has bound that token to the user.
 */
package io.terminus.evranix.reactnative.Push;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.teldevik.retailer.app.MainActivity;
import com.teldevik.retailer.app.TestSupport;
import com.teldevik.retailer.app.TestSupport.BackendTest;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest extends BackendTest {

    @Test
    public void tokenAndClicksAreBroadcastAndTheTokenIsBoundAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("umeng-push"));
        // Reading index 0 assumes the token broadcast is delivered during this idle, after the
        // receiver was registered.
        shadowOf(Looper.getMainLooper()).idle();
        String token = PushAgent.getInstance(app).getRegistrationId();
        assertEquals(token, broadcasts.get(0).getStringExtra("deviceToken"));

        UMessage message = new UMessage();
        message.extra.put("orderId", "1001");
        // This simulates a tap on a notification with a custom action carrying one extra, orderId
        // 1001.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        // The check compares the exact JSON string, so it holds only for this single extra.
        assertEquals("{\"orderId\":\"1001\"}", broadcasts.get(1).getStringExtra("UMessage"));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.loginScreen(null);
        // await runs the main looper for up to 5 s until the backend lists the token for USER.
        await(() -> backend.deviceTokens(TestSupport.USER).contains(token));
        // Destroying the activity leaves no receiver of the app's events behind for later tests.
        main.destroy();
    }
}
