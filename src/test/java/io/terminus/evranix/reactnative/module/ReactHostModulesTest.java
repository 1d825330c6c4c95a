package io.terminus.evranix.reactnative.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CallbackImpl;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactHostModulesTest {

    @Test
    public void netInfoAnswersByJsNameAndPushTokenReachesJs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setBundleAssetName("index.android.bundle")
                .addPackage(new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
                        return Arrays.<NativeModule>asList(new ReactNetInfo(context), new ReactPushNotification(context));
                    }

                    @Override
                    public List<Class<? extends JavaScriptModule>> createJSModules() {
                        return Collections.emptyList();
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
                        return Collections.emptyList();
                    }
                })
                .build();
        manager.onHostResume(activity, null);
        assertEquals(Arrays.asList("ReactNetInfo", "ReactPushNotification"), manager.getModuleNames());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CallbackImpl callback = new CallbackImpl();
        manager.callMethod("ReactNetInfo", "getCurrentNetInfo", callback);
        assertEquals(5, callback.getArgs()[0]);

        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("umeng-push").putExtra("deviceToken", "t1"));
        Object[] event = manager.getCurrentReactContext().getJSCalls().get(0);
        assertEquals("emit", event[0]);
        assertEquals("pushRegist", event[1]);
        assertEquals("t1", ((ReadableMap) event[2]).getString("deviceToken"));
    }
}
