/*
 * Static holder for a Context set through setmContext, used to reach the application and its
 * package name. Until it is set, getApplication returns null and getPackageName returns a fixed
 * fallback name.
 */
package io.terminus.evranix.util;

import android.content.Context;

/**
 * Description: 获取PackageName 用于读取资源,打开意图等
 */
@Deprecated
public class ApplicationUtil {

    private static Context mContext = null;

    @Deprecated
    public static void setmContext(Context context) {
        mContext = context;
    }

    @Deprecated
    public static Context getApplication() {
        return mContext;
    }

    @Deprecated
    public static String getPackageName() {
        // The fixed fallback is returned until setmContext is called with a non-null context.
        return mContext == null ? "terminus.evranix" : mContext.getPackageName();
    }
}
