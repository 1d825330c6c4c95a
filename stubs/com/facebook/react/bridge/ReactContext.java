// Stand-in for React Native's ReactContext. No JS engine runs here: calls of JS modules
// (getJSModule) are logged and the last ones kept for a caller to read; the host's lifecycle is
// handed to the listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private static final int KEPT_JS_CALLS = 50;

    private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> jsCalls = new ArrayList<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * The resumed host activity; null before the host resumed and after it was destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The stand-in host takes JS calls from every context at once: none waits for an engine.
     */
    public boolean hasActiveCatalystInstance() {
        return true;
    }

    /**
     * A JS module whose every call is logged and kept as {method name, arguments...}.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    Object[] call = new Object[args == null ? 1 : args.length + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    Log.d("ReactNativeJS", jsInterface.getSimpleName() + "." + method.getName() + Arrays.toString(args));
                    synchronized (jsCalls) {
                        if (jsCalls.size() == KEPT_JS_CALLS) {
                            jsCalls.remove(0);
                        }
                        jsCalls.add(call);
                    }
                    return null;
                }));
    }

    /**
     * Host side: the last JS module calls, oldest first, each {method name, arguments...}, e.g.
     * {"emit", "pushRegist", map} or {"receiveEvent", viewTag, "topChange", map}.
     */
    public List<Object[]> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        getCurrentActivity().startActivityForResult(intent, code, bundle);
        return true;
    }
}
