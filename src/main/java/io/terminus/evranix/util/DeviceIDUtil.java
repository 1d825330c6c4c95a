/*
 * Returns a stable UUID for the app. It is kept in the app's private preferences under deviceId,
 * and a random one is generated and stored on the first call.
 */
package io.terminus.evranix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Description: 设备ID, a random UUID made on first use and kept for this install.
 */
public class DeviceIDUtil {

    private static final String PREFERENCE_FILE_NAME = "io.terminus.evranix.util.DeviceIDUtil";
    private static final String DEVICE_ID_KEY = "deviceId";

    private Context context;

    public DeviceIDUtil(Context context) {
        this.context = context;
    }

    public UUID getDeviceUUId() {
        // The lock is on the class rather than the instance, so two DeviceIDUtil objects cannot
        // both find no id and store different ones.
        synchronized (DeviceIDUtil.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
            String id = preferences.getString(DEVICE_ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(DEVICE_ID_KEY, id).commit();
            }
            return UUID.fromString(id);
        }
    }

    public String getDeviceId() {
        return getDeviceUUId().toString();
    }
}
