// Stand-in for the Tencent X5 browser engine's loader (QbSdk): the X5 core (a renderer shipped by
// the vendor) cannot be had here, so initialising it loads nothing. The app hands in no callback
// (PreInitCallback has no implementation), so none is told.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
