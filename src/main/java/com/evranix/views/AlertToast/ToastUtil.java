/*
 * Static helpers that show a toast from a plain message or from a ToastModel.
 */
package com.evranix.views.AlertToast;

import android.content.Context;
import android.widget.Toast;

import com.evranix.views.AlertToast.model.ToastModel;

public class ToastUtil {

    public static void show(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A delay of zero or less falls back to LENGTH_SHORT, and any positive value is passed through
     * unchanged as the duration.
     */
    public static void show(Context mContext, String message, int delay) {
        Toast.makeText(mContext, message, delay <= 0 ? Toast.LENGTH_SHORT : delay).show();
    }

    public static void show(Context mContext, ToastModel model) {
        show(mContext, model.getMessage(), model.getDelay());
    }
}
