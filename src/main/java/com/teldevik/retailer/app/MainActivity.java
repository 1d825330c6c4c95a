package com.teldevik.retailer.app;

import android.app.Activity;
import android.os.Bundle;

import com.evranix.business.BusinessConfig;
import com.evranix.extension.network.event.LoginEvent;

import io.terminus.evranix.reactnative.Push.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The launcher activity.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusinessConfig.PayInit(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** After a login the device's push token is bound to the user. */
    @Subscribe
    public void onLoginSuccess(LoginEvent event) {
        if ("user.login.success".equals(event.getCode())) {
            PushManager.bind(this);
        }
    }
}
