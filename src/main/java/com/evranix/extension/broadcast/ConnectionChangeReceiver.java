/*
 * Handles a broadcast, per its class comment a network change, by having ExtensionConfig recompute
 * the image quality from the given context; the intent itself is not read.
 */
package com.evranix.extension.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evranix.extension.ExtensionConfig;

/**
 * 改变网络时触发的事件.
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String tag = "ConnectionChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 网络状态改变时
		ExtensionConfig.initImageQuality(context);
	}

}
