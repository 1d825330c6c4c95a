// Stand-in for the Tencent X5 browser engine's CookieSyncManager: the X5 cookie store (CookieManager)
// lives in memory only, so there is nothing to write out on sync.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called before CookieSyncManager.getInstance()");
        }
        return instance;
    }

    public void sync() {
        // The cookies are already where CookieManager reads them.
    }
}
