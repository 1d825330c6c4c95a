// Stand-in for React Native's CallbackImpl, the bridge's handle on a JS function. With no JS here it
// keeps the arguments of its one invocation for whoever made it (a test, the start command).
package com.facebook.react.bridge;

import android.util.Log;

import java.util.Arrays;

public class CallbackImpl implements Callback {

    private Object[] args;

    @Override
    public void invoke(Object... args) {
        if (this.args != null) {
            throw new RuntimeException("A callback from native code may be invoked only once");
        }
        checkJsValues(args);
        this.args = args;
        Log.d("ReactNativeJS", "callback" + Arrays.toString(args));
    }

    /**
     * The arguments JS received; null until the callback was invoked.
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * As the bridge does, refuses what cannot cross to JS.
     */
    static void checkJsValues(Object... values) {
        for (Object value : values) {
            if (!(value == null || value instanceof String || value instanceof Boolean || value instanceof Integer
                    || value instanceof Double || value instanceof Float || value instanceof ReadableNativeMap
                    || value instanceof ReadableNativeArray)) {
                throw new RuntimeException("Cannot convert argument of type " + value.getClass());
            }
        }
    }
}
