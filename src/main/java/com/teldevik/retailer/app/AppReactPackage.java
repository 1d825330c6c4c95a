/*
 * Registers this app's native pieces with React Native: five native modules, no JS modules and one
 * view manager for the map view. React Native calls each factory method as it builds its bridge
 * and passes the same application context, which goes on to every module.
 */
package com.teldevik.retailer.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.teldevik.retailer.app.module.ReactCacheModule;
import com.teldevik.retailer.app.module.ReactCustomerServiceModule;
import com.teldevik.retailer.app.module.ReactEnvModule;
import com.teldevik.retailer.app.module.ReactFileDownload;

import io.terminus.monitor.RNMonitorModule;
import io.terminus.rnamap.mapview.RNAMMapViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own React Native modules, the analytics module and the map view manager.
 */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so a caller cannot add to it; a new module has to
        // go into this argument list.
        return Arrays.<NativeModule>asList(
                new ReactEnvModule(reactContext),
                new ReactFileDownload(reactContext),
                new ReactCustomerServiceModule(reactContext),
                new ReactCacheModule(reactContext),
                new RNMonitorModule(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // No JavaScript modules are declared here, so the list is empty.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new RNAMMapViewManager());
    }
}
