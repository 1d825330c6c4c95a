// Stand-in for the Tencent X5 browser engine's loader (QbSdk): the X5 core (a renderer shipped by
// the vendor) cannot be had here, so initialising it always reports that the core is unavailable.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        /** isX5Core false: the X5 core did not load. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }
}
