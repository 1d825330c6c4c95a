/*
 * Three Robolectric tests start the app through launch(), which takes the launcher activity from
 * the package manager's launch intent and runs it through setup, so the manifest's Application and
 * its configuration run as they would on a device. BackendTest has already started the shared
 * backend and pointed the app at it, which is why the domain and gateway are checked against
 * backend.getUrl(). Each test then checks something different: the React host that RNCacheManager
 * holds, the EventBus-driven loading dialog and login redirect, or the constants the two native
 * modules give JS. NATIVE graphics mode renders real pixels, which the launch-screen snapshot
 * needs.
 */
package com.teldevik.retailer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.network.event.LoginEvent;
import com.evranix.views.NormalActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.teldevik.retailer.app.env.EnvTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import io.terminus.evranix.ActivityRouter.Routers;
import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.env.EnvEnum;
import io.terminus.evranix.env.EnvManager;
import io.terminus.evranix.reactnative.RNCacheManager;
import io.terminus.evranix.reactnative.view.Loading.LoadingDialog;
import io.terminus.evranix.reactnative.view.Loading.LoadingEvent;

/**
 * The app's start as Android runs it (also the README's start command): the backend replacement
 * up, the manifest's Application, then its launcher activity; writes target/launch-screen.png and
 * prints the JS names the React host holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends TestSupport.BackendTest {

    /**
     * getLaunchIntentForPackage returns null when the manifest has no launcher, and this method
     * then fails with a NullPointerException. asSubclass throws ClassCastException if the named
     * class is not an Activity. setup() runs create, start, resume and visible, so the window is
     * laid out afterwards.
     */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void startsFromTheManifestAndConfiguresTheApp() throws Exception {
        Activity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // The Env cast expects the app's own environment class; the start leaves the environment
        // at Test.
        assertEquals(EnvEnum.Test, ((Env) EnvManager.getInstance().getEnvProperties(activity)).baseEnvEnum());
        assertEquals(backend.getUrl(), EvranixConfig.getDomain());
        // The gateway URL is the backend URL with "/api/gateway" appended, so both settings follow
        // the replaced domain.
        assertEquals(backend.getUrl() + "/api/gateway", ExtensionConfig.getAppAsyncConfig().getGatewayURL());

        ReactInstanceManager react = RNCacheManager.getInstance().getReactInstanceManager();
        // containsAll only checks that these three names are present; the host may register more
        // modules.
        assertTrue(react.getModuleNames().containsAll(Arrays.asList("ReactAppInfo", "ReactEnv", "ReactLogin")));
        assertTrue(react.getViewManagerNames().size() >= 2);
        System.out.println("JS modules: " + react.getModuleNames());
        System.out.println("JS view managers: " + react.getViewManagerNames());

        View root = activity.getWindow().getDecorView();
        // The decor view has a size only because setup made it visible. A zero width or height
        // would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        File png = new File("target/launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launch screen: " + png.getAbsolutePath());

        // Opening the backend's page is expected to start NormalActivity with the URL in its
        // OPEN_URL extra. getNextStartedActivity takes that intent from the shadow's queue.
        Routers.getInstance().open(activity, backend.getUrl() + "/index.html");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.getUrl() + "/index.html", web.getStringExtra(NormalActivity.OPEN_URL));
    }

    @Test
    public void launcherReceivesLoadingAndLostLoginEvents() throws Exception {
        Activity activity = launch();
        // The launcher activity must be subscribed on the default EventBus for the dialog to
        // appear; getLatestDialog is the most recently shown one.
        EventBus.getDefault().post(new LoadingEvent(true, "加载中"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        EventBus.getDefault().post(new LoadingEvent(false, ""));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // The main looper is idled so that any work the expired-session event posted there runs
        // before the started activity is read.
        EventBus.getDefault().post(new LoginEvent("session.id.expired", "expired"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appInfoAndEnvConstantsReachJs() throws Exception {
        Activity activity = launch();
        ReactInstanceManager react = RNCacheManager.getInstance().getReactInstanceManager();
        Map<String, Object> info = ((ReactContextBaseJavaModule) react.getNativeModule("ReactAppInfo")).getConstants();
        assertEquals(activity.getPackageName(), info.get("packageName"));
        // The module reports the app's version name, the package name and a non-empty device id.
        assertEquals("1.0.0", info.get("appVersion"));
        assertTrue(((String) info.get("deviceId")).length() > 0);
        Map<String, Object> env = ((ReactContextBaseJavaModule) react.getNativeModule("ReactEnv")).getConstants();
        // The Test environment is reported to JS as 1. The domain comes from EnvTest itself, not
        // from the backend URL that replaced EvranixConfig's domain.
        assertEquals(1, env.get("env"));
        assertEquals(new EnvTest().domain(), env.get("domain"));
    }
}
