/*
 * Process-wide registry of environment configs, keyed by EnvEnum code. It picks the active config
 * from the build type and a stored preference. Configs must be registered before getEnvProperties
 * is first called, because its result is cached in currentEnv. Non-debuggable builds use Release;
 * debuggable builds use the stored code, which defaults to Test. saveEnvConfig stores a code and
 * refreshes the cache, and showEnvChooseDialog opens the chooser only in debuggable builds.
 */
package io.terminus.evranix.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环境切换的管理类
 */
public class EnvManager<T extends BaseEnv> {

    private static final String sharedName = "EnvConfig";

    private static final String KEY_ENV = "Env";

    private static EnvManager manager;

    /**
     * Registering a second config with the same code replaces the first one.
     */
    private Map<Integer, T> properties = Maps.newHashMap();

    private T currentEnv;

    public static <T extends BaseEnv> EnvManager<T> getInstance() {
        if (manager == null) {
            manager = new EnvManager<T>();
        }
        return (EnvManager<T>) manager;
    }

    private <T extends BaseEnv> EnvManager() {
        super();
    }

    public void addEnvProperties(T t) {
        if (t != null) {
            this.properties.put(t.baseEnvEnum().getValue(), t);
        }
    }

    public T getEnvProperties(Context mContext) {
        if (currentEnv == null) {
            SharedPreferences sp = mContext.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
            // If no config is registered under the chosen code, currentEnv stays null and the
            // lookup is repeated on the next call.
            if (!isDebugApk(mContext)) {
                currentEnv = this.properties.get(EnvEnum.Release.getValue());
            } else {
                currentEnv = this.properties.get(sp.getInt(KEY_ENV, EnvEnum.Test.getValue()));
            }
        }
        return currentEnv;
    }

    public void saveEnvConfig(Context mContext, EnvEnum ee) {
        SharedPreferences sp = mContext.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_ENV, ee.getValue()).commit();
        // The cache is cleared so that the lookup below reads the code just stored.
        currentEnv = null;
        getEnvProperties(mContext);
    }

    private boolean isDebugApk(Context mContext) {
        ApplicationInfo appInf = mContext.getApplicationInfo();
        return (appInf.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void showEnvChooseDialog(Context mContext) {
        if (isDebugApk(mContext)) {
            List<BaseEnv> EnvProperties = new ArrayList<BaseEnv>(this.properties.values());
            // This reads currentEnv, so getEnvProperties must have found a config before the
            // dialog is shown.
            EnvChooseDialog ecd = new EnvChooseDialog(mContext, EnvProperties, currentEnv.baseEnvEnum());
            ecd.setCanceledOnTouchOutside(true);
            ecd.show();
        }
    }

}
