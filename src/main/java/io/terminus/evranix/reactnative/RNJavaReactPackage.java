/*
 * Supplies the native modules and the one view manager that JS can reach. createNativeModules
 * builds a fresh set of module instances for each React application context it is given. The photo
 * and barcode modules are also registered with the ReactModuleRegistHandler singleton, which lets
 * them receive activity results as ReactModuleHandler instances. The package declares no JS
 * modules.
 */
package io.terminus.evranix.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import io.terminus.evranix.reactnative.module.ReactAnalyticsModule;
import io.terminus.evranix.reactnative.module.ReactAppInfoModule;
import io.terminus.evranix.reactnative.module.ReactBarScanModule;
import io.terminus.evranix.reactnative.module.ReactCookiesModule;
import io.terminus.evranix.reactnative.module.ReactDatePickerModule;
import io.terminus.evranix.reactnative.module.ReactLoginModule;
import io.terminus.evranix.reactnative.module.ReactNetInfo;
import io.terminus.evranix.reactnative.module.ReactNetRequestModule;
import io.terminus.evranix.reactnative.module.ReactPayModule;
import io.terminus.evranix.reactnative.module.ReactPushNotification;
import io.terminus.evranix.reactnative.module.ReactResetPwdModule;
import io.terminus.evranix.reactnative.module.ReactSocialModule;
import io.terminus.evranix.reactnative.module.ReactTakePhotoModule;
import io.terminus.evranix.reactnative.module.base.ReactModuleRegistHandler;
import io.terminus.evranix.reactnative.view.Loading.ReactLoadingDialog;
import io.terminus.evranix.reactnative.view.Toast.ToastModule;
import io.terminus.evranix.reactnative.view.webview.ReactExpansionWebViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNJavaReactPackage implements ReactPackage{
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // Each module's getName value becomes its name in JS, so no two of these modules may share
        // a name.
        List<NativeModule> modules= new ArrayList<>();
        modules.add(new ReactLoginModule(reactApplicationContext));
        modules.add(new ReactNetInfo(reactApplicationContext));
        modules.add(new ReactNetRequestModule(reactApplicationContext));
        modules.add(new ReactLoadingDialog(reactApplicationContext));
        modules.add(new ToastModule(reactApplicationContext));
        modules.add(new ReactSocialModule(reactApplicationContext));
        modules.add(new ReactPayModule(reactApplicationContext));
        modules.add(new ReactResetPwdModule(reactApplicationContext));
        modules.add(new ReactDatePickerModule(reactApplicationContext));
        modules.add(new ReactAnalyticsModule(reactApplicationContext));
        modules.add(new ReactAppInfoModule(reactApplicationContext));
        modules.add(new ReactPushNotification(reactApplicationContext));
        modules.add(new ReactCookiesModule(reactApplicationContext));

        // Kept in locals because each instance must be both registered with the handler registry
        // and added to the module list.
        ReactTakePhotoModule takePhotoModule=new ReactTakePhotoModule(reactApplicationContext);
        ReactBarScanModule barScanModule=new ReactBarScanModule(reactApplicationContext);

        // ReactBarScanModule invokes its JS callback only from resultExecute, so without this
        // registration a scan never reports back to JS.
        ReactModuleRegistHandler.getInstance().registHandler(takePhotoModule);
        ReactModuleRegistHandler.getInstance().registHandler(barScanModule);

        modules.add(takePhotoModule);
        modules.add(barScanModule);


        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // The package exposes native modules only and registers no JS-side modules.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // ReactExpansionWebViewManager is the only native view type exposed to JS.
        return Arrays.<ViewManager>asList(
                new ReactExpansionWebViewManager()
        );
    }
}
