package com.teldevik.retailer.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.evranix.business.R;
import com.evranix.business.login.LoginService;
import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.business.login.model.LoginDO;
import com.evranix.business.login.model.LoginResultDO;
import com.evranix.extension.network.AsyncPersistence;
import com.evranix.extension.network.AsyncResponseHandler;
import com.facebook.react.ReactInstanceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldevik.retailer.backend.RetailBackend;

import io.terminus.evranix.reactnative.RNCacheManager;
import io.terminus.xjsbridge.library.BridgeProtocol;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests play around the app: the backend replacement (one for the run, with two
 * registered users) and the waits for its answers, the device's network and location fix, a
 * page's bridge calls and resource requests, and JS arguments.
 */
public final class TestSupport {
    public static final String USER = "13800000000";
    public static final String PASSWORD = "secret1";
    /** A second user, whose password the reset test changes. */
    public static final String RESET_USER = "13700000000";

    /**
     * The base of the tests with the backend: one for the run, which the app is pointed at before
     * the Application of the class's first test is created. Each class starts without a login kept
     * by an earlier one.
     */
    public abstract static class BackendTest {
        protected static RetailBackend backend;

        @BeforeClass
        public static synchronized void startBackend() throws IOException {
            if (backend == null) {
                Properties settings = new Properties();
                settings.setProperty("users", USER + ":" + PASSWORD + "," + RESET_USER + ":" + PASSWORD);
                backend = RetailBackend.start(0, settings);
            }
            System.setProperty(MainApplication.SERVER_PROPERTY, backend.getUrl());
            AsyncPersistence.setSessionId(null, null);
            LoginService.setLogin(false);
        }
    }

    /** The base of the React module tests: for each test, the launcher activity resumes the React host the start built. */
    public abstract static class ReactHostTest extends BackendTest {
        private final ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        protected final MainActivity activity = launcher.get();
        protected final ReactInstanceManager host = RNCacheManager.getInstance().getReactInstanceManager();

        /** Its end leaves no receiver of the app's events behind for later tests. */
        @After
        public void closeLauncher() {
            launcher.destroy();
        }
    }

    /** Runs the main looper, where loopj answers, 10 ms of its clock a step, until done holds (at most 5 s). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** Logs in as the login screen does: the login flag, and the gateway's session kept as the web cookie. */
    public static LoginResultDO login(final Activity activity, String name, String password) {
        LoginDO user = new LoginDO();
        user.setName(name);
        user.setPassword(password);
        final LoginResultDO[] answer = new LoginResultDO[1];
        LoginService.login(activity, user, new AsyncResponseHandler<LoginResultDO>() {
            @Override
            public void execute(Boolean success, LoginResultDO result, ResponseError error) {
                assertTrue("login refused", success);
                LoginService.setLogin(true);
                LoginService.loginSave2Cookie(activity, result);
                answer[0] = result;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** The login screen opened by this intent (null: by itself), with USER's name and password sent. */
    public static LoginActivity loginScreen(Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.EdtViewPhone)).setText(USER);
        ((EditText) login.findViewById(R.id.EdtViewPasswd)).setText(PASSWORD);
        login.findViewById(R.id.LoginBtn).performClick();
        return login;
    }

    /** The device joins a network and the system announces the change. */
    public static void network(int type, int subType) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subType, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's last fix from this provider, with the location permission granted. */
    public static void locationFix(String provider, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(provider, true);
        locationManager.setLastKnownLocation(provider, fix);
    }

    /** The URL the page script loads for callHandler(handler, data, callback with callbackId). */
    public static String pageCall(String handler, String data, String callbackId) {
        JsonObject message = new JsonObject();
        message.addProperty("handler", handler);
        message.addProperty("data", data);
        message.addProperty("callbackId", callbackId);
        return BridgeProtocol.MESSAGE_URL + Uri.encode("[" + message + "]");
    }

    /** The message the bridge last sent the page: the argument of the script it evaluated there. */
    public static JsonObject lastToPage(WebView webView) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._receive("));
        return JsonParser.parseString(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getAsJsonObject();
    }

    /** A page's resource request as the engine hands it over. */
    public static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** JS arguments: a map of the given key, value pairs. */
    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
