/*
 * A React Native module that JS reaches by its REACT_CLASS name; its one method hands a message
 * and a duration to ToastUtil.
 */
package io.terminus.evranix.reactnative.view.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.evranix.views.AlertToast.ToastUtil;

/**
 * Desc: 通过Native展示Toast提示
 */
public class ToastModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "ReactToast";

    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * delay is the toast's duration as ToastUtil takes it; zero or less shows a short toast.
     */
    @ReactMethod
    public void show(final String message, final int delay) {
        // ReactMethod calls arrive on the native modules thread rather than the UI thread, so the
        // toast is posted to the UI thread before it is shown.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getReactApplicationContext(), message, delay);
            }
        });
    }
}
