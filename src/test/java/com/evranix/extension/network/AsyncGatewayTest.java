/*
 * Drives Async requests and their AsyncResponseHandler callbacks against the in-process backend's
 * gateway. It covers fetching a session id and using it for a login-only call, a signature failure
 * with a wrong secret, the analytics event logged for a failed call, and dropping an expired
 * session while posting LoginEvents. It also covers a file upload that reads the session from
 * storage, and a timestamp aligned to the server clock. Each test registers this instance on the
 * default EventBus so onLoginEvent collects LoginEvents in posting order, and run turns a callback
 * into a blocking call that returns success, result and error.
 */
package com.evranix.extension.network;

import static com.teldevik.retailer.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evranix.business.login.model.CaptchaResultDo;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.event.LoginEvent;
import com.teldevik.retailer.app.TestSupport.BackendTest;

import io.terminus.evranix.util.DeviceIDUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Async and AsyncResponseHandler against the backend replacement started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncGatewayTest extends BackendTest {

    private Context context;
    /**
     * Filled by onLoginEvent in posting order; each test has its own instance and so starts with
     * an empty list.
     */
    private final List<LoginEvent> loginEvents = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Paired with the unregister in tearDown, so the bus drops this instance once the test
        // ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        loginEvents.add(event);
    }

    @Test
    public void sessionFromTheGatewayServesACallThatNeedsLogin() {
        // config replaces the global app config, so the secret passed here applies to every later
        // request.
        AsyncConfig config = config("YOUR_APP_SECRET");
        // get.session.id takes the device id as its key and answers a map; its sessionId is saved
        // so the needLogin call below is accepted.
        Object[] session = run(Async.get(config).method("get.session.id").setContext(context)
                .paramaterIs(Collections.singletonMap("key", new DeviceIDUtil(context).getDeviceId())));
        assertEquals(true, session[0]);
        AsyncPersistence.setSessionId(context, (String) ((Map) session[1]).get("sessionId"));

        // needLogin sends the saved session, and the backend ties the new captcha to it, which is
        // checked afterwards by reading it back.
        Object[] captcha = run(Async.post(config).method("get.user.captcher").needLogin(true)
                .setContext(context).returnClassIs(CaptchaResultDo.class));
        assertEquals(true, captcha[0]);
        // The captcha arrives decoded into a Bitmap 90 pixels wide.
        assertEquals(90, ((CaptchaResultDo) captcha[1]).getBitmap().getWidth());
        assertNotNull(backend.captcha(AsyncPersistence.getSessionId(context)));
    }

    @Test
    public void wrongSecretEndsInTheGatewaysError() {
        Object[] answer = run(Async.get(config("WRONG_SECRET")).method("server.time"));
        assertEquals(false, answer[0]);
        // The gateway rejects the signature, and the error arrives as a ResponseError with
        // errorCode sign.invalid.
        assertEquals("sign.invalid", ((AsyncResponseHandler.ResponseError) answer[2]).errorCode);
    }

    @Test
    public void aFailedCallIsReportedAsANetworkFailure() {
        final Boolean[] success = new Boolean[1];
        // The handler only records success, because this test checks the log rather than the
        // answer.
        AsyncResponseHandler<Object> handler = new AsyncResponseHandler<Object>() {
            @Override
            public void execute(Boolean ok, Object result, ResponseError error) {
                success[0] = ok;
            }
        };
        Async.get(config("WRONG_SECRET")).method("server.time").setContext(context).execute(handler);
        await(() -> success[0] != null);
        List<String> events = new ArrayList<>();
        // Robolectric's ShadowLog keeps log lines by tag; a failed call shows up under
        // MobclickAgent as an event_network_failure event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        // The whole list is also the assertion message, so a failure shows which events were
        // logged.
        assertTrue(events.toString(), events.toString().contains("event event_network_failure {"));
    }

    @Test
    public void expiredSessionIsDroppedAndTheNextCallAsksForLogin() {
        // A session id the backend does not know.
        AsyncPersistence.setSessionId(context, "stale");
        Object[] answer = run(Async.post(config("YOUR_APP_SECRET")).method("user.logout").needLogin(true).setContext(context));
        assertEquals("session.id.expired", ((AsyncResponseHandler.ResponseError) answer[2]).errorCode);
        // The expired session is cleared from storage, leaving an empty string.
        assertEquals("", AsyncPersistence.getSessionId(context));

        answer = run(Async.post(config("YOUR_APP_SECRET")).method("user.logout").needLogin(true).setContext(context));
        // With no session left, the same call fails, and its user.not.login event follows the
        // earlier session.id.expired event.
        assertEquals(false, answer[0]);
        assertEquals("session.id.expired", loginEvents.get(0).getCode());
        assertEquals("user.not.login", loginEvents.get(1).getCode());
    }

    @Test
    public void uploadReadsTheSavedSessionAndACallWithoutHandlerFailsQuietly() throws Exception {
        AsyncConfig config = config("YOUR_APP_SECRET");
        Object[] session = run(Async.get(config).method("get.session.id").setContext(context));
        AsyncPersistence.setSessionId(context, (String) ((Map) session[1]).get("sessionId"));
        // After this the upload can succeed only by reading the session stored on the previous
        // line.
        AsyncPersistence.setSessionId(null, null); // a fresh process: the session is only saved
        File photo = File.createTempFile("photo", ".jpg");
        // Three bytes, so the server reports a size of 3.0, a double as JSON numbers come out in
        // the parsed Map.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Object[] upload = run(Async.postFile(context, photo, config).method("file.upload").needLogin(true));
        assertEquals(true, upload[0]);
        assertEquals(3.0, ((Map) ((Map) upload[1]).get("userFile")).get("size"));

        // Removes the session, so the next needLogin call has none.
        AsyncPersistence.setSessionId(context, null);
        // With a null handler the call must not throw, and the missing login is still posted to
        // EventBus before execute returns, since the list is read with no wait.
        Async.post(config).method("user.logout").needLogin(true).setContext(context).execute(null);
        assertEquals("user.not.login", loginEvents.get(0).getCode());
    }

    @Test
    public void timestampFollowsTheServersClock() throws Exception {
        AsyncConfig config = config("YOUR_APP_SECRET");
        // A first timestamp is taken before the server's clock has been fetched.
        AsyncPersistence.getTimestamp(config);
        // needTimeStamp(false) sends server.time without a timestamp of its own.
        run(Async.get(config).method("server.time").needTimeStamp(false));
        String fetched = AsyncPersistence.getTimestamp(config);
        // After 1.5 s a timestamp of the same length compares greater as a string, showing it
        // advances with time rather than staying at the fetched value.
        Thread.sleep(1500);
        assertTrue(AsyncPersistence.getTimestamp(config).compareTo(fetched) > 0);
    }

    /** The app's gateway config, as the start sets it from the Env. */
    private AsyncConfig config(String secret) {
        ExtensionConfig.setAppAsyncConfig(backend.getUrl() + "/api/gateway", "YOUR_APP_KEY", secret);
        return ExtensionConfig.getAppAsyncConfig();
    }

    /** Runs the call and waits for its answer: {success, result, error}. */
    private static Object[] run(Async async) {
        // Slots for success, result and error; await polls the first, so a handler call with a
        // null success would never end the wait.
        final Object[] answer = new Object[3];
        async.execute(new AsyncResponseHandler<Object>() {
            @Override
            public void execute(Boolean success, Object result, ResponseError error) {
                answer[0] = success;
                answer[1] = result;
                answer[2] = error;
            }
        });
        await(() -> answer[0] != null);
        return answer;
    }
}
