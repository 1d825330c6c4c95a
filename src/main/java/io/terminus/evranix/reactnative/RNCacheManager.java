/*
 * Holds one process-wide ReactInstanceManager so React screens can share a single JS runtime.
 * getReactInstanceManager returns null until createReactInstanceManager has run, and each later
 * call to it replaces the stored manager. The build settings come from the protected hook methods.
 * The bundle is loaded from a file path when getJSBundleFile gives one and from the app's assets
 * otherwise.
 */
package io.terminus.evranix.reactnative;

import android.app.Application;
import android.support.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.teldevik.retailer.app.AppReactPackage;

import java.util.Arrays;
import java.util.List;

public class RNCacheManager{
    private static RNCacheManager manager;

    private RNCacheManager(){
    }

    /**
     * The instance is created lazily on the first call, with no locking.
     */
    public static RNCacheManager getInstance(){
        if(manager==null){
            manager=new RNCacheManager();
        }
        return manager;
    }

    private ReactInstanceManager reactInstanceManager;

    private ReactInstanceManager.Builder builder;

    /**
     * Both branches return the field, so the result is null exactly when no manager has been built
     * yet.
     */
    public ReactInstanceManager getReactInstanceManager(){
        if(reactInstanceManager!=null){
            return reactInstanceManager;
        }else{
            return null;
        }
    }

    /**
     * Built once, when the field is initialized, and added to every manager this object builds.
     */
    private List<ReactPackage> packages= Arrays.asList(
                    new MainReactPackage(),new RNJavaReactPackage(),new AppReactPackage());

    public void createReactInstanceManager(Application mApplication){
        // With developer support off, the bundle is never fetched from a packager server. The
        // initial state BEFORE_CREATE means the host activity must forward its lifecycle events
        // before the instance resumes.
        builder= ReactInstanceManager.builder()
                .setApplication(mApplication)
                .setJSMainModuleName(getJSMainModuleName())
                .setUseDeveloperSupport(false)
                .setRedBoxHandler(null)
                .setUIImplementationProvider(getUIImplementationProvider())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        for(ReactPackage reactPackage:getPackages()){
            builder.addPackage(reactPackage);
        }

        String bundleFile=getJSBundleFile();
        // getJSBundleFile returns null here, so the asset "index.android.bundle" is used.
        // assertNotNull throws if both hooks return null.
        if (bundleFile != null) {
            builder.setJSBundleFile(bundleFile);
        } else {
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }

        reactInstanceManager=builder.build();
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected UIImplementationProvider getUIImplementationProvider(){
        return new com.facebook.react.uimanager.UIImplementationProvider();
    }

    @Nullable
    protected String getJSBundleFile(){
        return null;
    }

    @Nullable
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public List<ReactPackage> getPackages(){
        return packages;
    }
}
