/*
 * Exposes static app and device facts to JS as module constants. It builds them fresh each time
 * the bridge asks for constants.
 */
package io.terminus.evranix.reactnative.module;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.util.DeviceIDUtil;

import java.util.HashMap;
import java.util.Map;

public class ReactAppInfoModule extends ReactContextBaseJavaModule {

    /**
     * The name JS uses to reach this module. The key constants below are the property names JS
     * reads.
     */
    private static final String REACT_NAME = "ReactAppInfo";
    private static final String SYSTEM_VERSION = "sysVersion";
    private static final String APP_VERSION = "appVersion";
    private static final String APP_NAME = "appName";
    private static final String PACKAGE_NAME = "packageName";
    private static final String DEVICE_ID = "deviceId";


    public ReactAppInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Joins the device model, the word "Android", the release name and the API level,
        // separated by spaces.
        constants.put(SYSTEM_VERSION, android.os.Build.MODEL + " Android " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT);
        constants.put(PACKAGE_NAME, getReactApplicationContext().getPackageName());

        PackageInfo packageInfo = getPackageInfo();
        // appVersion is left out when the package lookup fails, so in that case JS sees it as
        // undefined.
        if (packageInfo != null) {
            constants.put(APP_VERSION, packageInfo.versionName);
        }
        constants.put(APP_NAME, EvranixConfig.getProductName());
        // A new DeviceIDUtil is created on every call, using the application context.
        constants.put(DEVICE_ID,(new DeviceIDUtil(getReactApplicationContext())).getDeviceId());
        return constants;
    }

    private PackageInfo getPackageInfo() {
        PackageManager pm = getReactApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // The inner catch prints Exceptions. The outer catch silently drops any other
            // Throwable. Either way the method returns null.
            try {
                packageInfo = pm.getPackageInfo(getReactApplicationContext().getPackageName(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable t) {
        }
        return packageInfo;
    }

}
