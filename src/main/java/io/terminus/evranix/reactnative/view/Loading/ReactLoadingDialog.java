/*
 * React Native module named "ReactLoading". Its show and dismiss methods touch no view: each posts
 * a LoadingEvent on the default EventBus, and the subscriber that receives it shows or hides the
 * indicator.
 */
package io.terminus.evranix.reactnative.view.Loading;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 通过Native展示界面加载
 */
public class ReactLoadingDialog extends ReactContextBaseJavaModule {

    public ReactLoadingDialog(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static final String REACT_CLASS = "ReactLoading";

    @Override
    public String getName() {
        // The name the JS side uses. It repeats REACT_CLASS as a literal, so the two must be
        // changed together.
        return "ReactLoading";
    }

    @ReactMethod
    public void show(String title) {
        EventBus.getDefault().post(new LoadingEvent(true, title));
    }

    @ReactMethod
    public void dismiss() {
        // Dismiss sends loading=false with an empty title.
        EventBus.getDefault().post(new LoadingEvent(false, ""));
    }
}
