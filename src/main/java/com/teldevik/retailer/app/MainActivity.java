/*
 * Runs the JS app inside a React root built on the shared ReactInstanceManager and forwards
 * lifecycle calls, back presses, activity results and permission results to React Native and its
 * module handler. It is subscribed to EventBus from onCreate to onDestroy and handles events on
 * the main thread: loading events show or hide a single loading dialog, update results go to the
 * update notice, lost-login codes open the login screen, and a successful login binds push.
 */
package com.teldevik.retailer.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evranix.business.BusinessConfig;
import com.evranix.business.login.NativeLogin.LoginActivity;
import com.evranix.business.update.UpdateResultDo;
import com.evranix.business.update.UpdateService;
import com.evranix.extension.network.event.LoginEvent;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import io.terminus.evranix.reactnative.Push.PushManager;
import io.terminus.evranix.reactnative.RNCacheManager;
import io.terminus.evranix.reactnative.module.base.ReactModuleRegistHandler;
import io.terminus.evranix.reactnative.view.Loading.LoadingDialog;
import io.terminus.evranix.reactnative.view.Loading.LoadingEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher activity: hosts the React root and receives the events the app posts.
 */
public class MainActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /** The JS application the React root runs. */
    public static final String JS_APP_NAME = "RetailerApp";

    /** Login event codes of a missing or lost login. */
    private static final List<String> LOGIN_LOST = Arrays.asList("user.not.login", "login.time.out", "session.id.expired");

    /**
     * Taken from RNCacheManager rather than built here, so the root view runs on the shared React
     * instance.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * At most one dialog at a time; null when none is showing.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later lifecycle method calls into this manager, so it is set before anything else
        // in onCreate.
        reactInstanceManager = RNCacheManager.getInstance().getReactInstanceManager();
        ReactRootView rootView = new ReactRootView(this);
        rootView.startReactApplication(reactInstanceManager, JS_APP_NAME, null);
        setContentView(rootView);
        BusinessConfig.PayInit(this);
        // Paired with the unregister in onDestroy; without that, the bus would keep holding this
        // activity after it is destroyed.
        EventBus.getDefault().register(this);
        UpdateService.CheckUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactInstanceManager.onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactInstanceManager.onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        reactInstanceManager.onHostDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // React Native handles back first and calls invokeDefaultOnBackPressed only when JS does
        // not consume the press.
        reactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReactModuleRegistHandler.getInstance().doActivityResult(requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go through the same handler as activity results, keyed by request
        // code, with no Intent.
        ReactModuleRegistHandler.getInstance().doActivityResult(requestCode, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent event) {
        // Any open dialog is closed first, so a new loading event replaces it instead of stacking
        // a second one.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (event.loading) {
            loadingDialog = LoadingDialog.show(this, event.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateResult(UpdateResultDo result) {
        UpdateService.updateNotifiy(this, result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only the three lost-login codes open the login screen; other codes such as
        // user.login.cancel match neither branch and do nothing.
        if (LOGIN_LOST.contains(event.getCode())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if ("user.login.success".equals(event.getCode())) {
            // the device's push token is bound to the user who logged in
            PushManager.bind(this);
        }
    }
}
