/*
 * Exposes environment facts to JavaScript as constants of the ReactEnv module. getConstants reads
 * the active Env from the environment manager and publishes its domain together with a numeric env
 * code.
 */
package com.teldevik.retailer.app.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.teldevik.retailer.app.Env;

import io.terminus.evranix.env.EnvManager;
import io.terminus.evranix.reactnative.module.ReactNetRequestModule;

import java.util.HashMap;
import java.util.Map;

public class ReactEnvModule extends ReactNetRequestModule {

    public static final String REACT_CLASS = "ReactEnv";

    private static final String ENV_KEY = "env";
    private static final String DOMAIN_KEY = "domain";

    public ReactEnvModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();

        // The cast requires the object held by the environment manager to implement Env; any other
        // type throws ClassCastException here.
        Env env = (Env) EnvManager.getInstance().getEnvProperties(getReactApplicationContext());
        constants.put(DOMAIN_KEY, env.domain());

        // Numeric environment code exposed to JS: 1 test, 2 release, 3 pre-release
        switch (env.baseEnvEnum()) {
            case Release:
                constants.put(ENV_KEY, 2);
                break;
            case Test:
                constants.put(ENV_KEY, 1);
                break;
            case PreRelease:
                constants.put(ENV_KEY, 3);
                break;
            // Any other enum value falls back to 2, the same code as release.
            default:
                constants.put(ENV_KEY, 2);
        }

        return constants;
    }
}
