// Stand-in for React Native's ReactInstanceManager, the host of the JS engine. No JS engine runs
// here, so the manager plays the host's part: it creates the ReactApplicationContext, asks every
// package for its native modules and view managers and keeps them by their JS names, hands the
// host activity's lifecycle to the context, and lets a caller (a test, the start command) call a
// module's @ReactMethod by name, or set a view's @ReactProp, as JS would.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backButtonHandler;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final Map<View, ViewManager> createdViews = new WeakHashMap<>();

    private ReactInstanceManager(Builder builder) {
        application = builder.application;
        packages = builder.packages;
        lifecycleState = builder.initialLifecycleState;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates the context and every package's modules and view managers, once.
     */
    public void createReactContextInBackground() {
        if (reactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (nativeModules.put(module.getName(), module) != null) {
                    throw new IllegalStateException("Two native modules are named " + module.getName());
                }
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                viewManagers.put(viewManager.getName(), viewManager);
            }
        }
        reactContext = context;
        if (lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backButtonHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext == null) {
            createReactContextInBackground();
        } else {
            reactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (lifecycleState == LifecycleState.RESUMED && reactContext != null) {
            reactContext.onHostPause();
        }
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /**
     * Only the current host activity's end ends the host.
     */
    public void onHostDestroy(Activity activity) {
        if (activity != currentActivity) {
            return;
        }
        onHostPause(activity);
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
        currentActivity = null;
    }

    /**
     * JS would get the back press first; with no JS here the host activity's own back handling
     * runs.
     */
    public void onBackPressed() {
        if (backButtonHandler != null) {
            backButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * Host side: the JS names of the native modules, in the packages' order.
     */
    public List<String> getModuleNames() {
        return new ArrayList<>(nativeModules.keySet());
    }

    /**
     * Host side: the JS names of the view managers (the components JS may render).
     */
    public List<String> getViewManagerNames() {
        return new ArrayList<>(viewManagers.keySet());
    }

    /**
     * Host side: the module JS knows by that name, null if none.
     */
    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /**
     * Host side: calls a module's @ReactMethod as JS would. Java maps and lists arrive as JS
     * objects and arrays, numbers as the parameter's type; a caller passes its Callbacks. For a
     * method ending in a Promise the host makes a PromiseImpl and returns it, otherwise it returns
     * what the method returns.
     */
    public Object callMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            PromiseImpl promise = types.length > 0 && types[types.length - 1] == Promise.class ? new PromiseImpl() : null;
            int jsArgs = promise == null ? types.length : types.length - 1;
            if (args.length != jsArgs) {
                throw new IllegalArgumentException(moduleName + "." + methodName + " got " + args.length + " arguments, expected " + jsArgs);
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < jsArgs; i++) {
                values[i] = fromJs(args[i], types[i]);
            }
            if (promise != null) {
                values[jsArgs] = promise;
            }
            try {
                Object result = method.invoke(module, values);
                return promise != null ? promise : result;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Could not invoke " + moduleName + "." + methodName,
                        e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
        throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
    }

    @SuppressWarnings("unchecked")
    private static Object fromJs(Object value, Class<?> type) {
        if (value instanceof Map) {
            return Arguments.makeNativeMap((Map<String, ?>) value);
        }
        if (value instanceof List) {
            return Arguments.makeNativeArray((List<?>) value);
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            return type == float.class || type == Float.class ? (Object) number.floatValue() : (Object) number.doubleValue();
        }
        return value;
    }

    /**
     * Host side: renders the component of that JS name, as a view in the host activity's theme
     * with a tag of its own as id.
     */
    public View createView(String viewManagerName) {
        ViewManager viewManager = viewManagers.get(viewManagerName);
        if (viewManager == null) {
            throw new IllegalArgumentException("No view manager " + viewManagerName);
        }
        View view = viewManager.createView(new ThemedReactContext(reactContext,
                currentActivity != null ? currentActivity : reactContext));
        view.setId(View.generateViewId());
        createdViews.put(view, viewManager);
        return view;
    }

    /**
     * Host side: JS rendering a view of createView with that prop: its manager's @ReactProp
     * setter of that name gets the value (numbers as the setter's type).
     */
    @SuppressWarnings("unchecked")
    public void setViewProp(View view, String propName, Object value) {
        ViewManager viewManager = createdViews.get(view);
        for (Method method : viewManager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)) {
                try {
                    method.invoke(viewManager, view, fromJs(value, method.getParameterTypes()[1]));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException("Could not set " + propName, e instanceof InvocationTargetException ? e.getCause() : e);
                }
                return;
            }
        }
        throw new IllegalArgumentException(viewManager.getName() + " has no prop " + propName);
    }

    /**
     * Host side: JS's UIManager.dispatchViewManagerCommand: the command of that name in the
     * view's manager's getCommandsMap, with the arguments as a JS array.
     */
    @SuppressWarnings("unchecked")
    public void dispatchViewCommand(View view, String commandName, List<?> args) {
        ViewManager viewManager = createdViews.get(view);
        Map<String, Integer> commands = viewManager.getCommandsMap();
        Integer commandId = commands == null ? null : commands.get(commandName);
        if (commandId == null) {
            throw new IllegalArgumentException(viewManager.getName() + " has no command " + commandName);
        }
        viewManager.receiveCommand(view, commandId, Arguments.makeNativeArray(args));
    }

    public static class Builder {

        private Application application;
        private final List<ReactPackage> packages = new ArrayList<>();
        private LifecycleState initialLifecycleState = LifecycleState.BEFORE_CREATE;
        private boolean useDeveloperSupport;
        private String jsBundle;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        /**
         * The JS entry; no JS engine here loads it.
         */
        public Builder setJSMainModuleName(String jsMainModuleName) {
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        /**
         * The developer error screen's handler; with no JS here there are no JS errors to show.
         */
        public Builder setRedBoxHandler(Object redBoxHandler) {
            return this;
        }

        public Builder setUIImplementationProvider(UIImplementationProvider uiImplementationProvider) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            this.initialLifecycleState = initialLifecycleState;
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            jsBundle = jsBundleFile;
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            jsBundle = bundleAssetName;
            return this;
        }

        public ReactInstanceManager build() {
            Assertions.assertNotNull(application, "Application property has not been set with this builder");
            Assertions.assertCondition(useDeveloperSupport || jsBundle != null,
                    "JS Bundle File or Asset URL has to be provided when dev support is disabled");
            return new ReactInstanceManager(this);
        }
    }
}
