package io.terminus.monitor.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import io.terminus.evranix.util.NetWorkUtil;
import io.terminus.monitor.model.Enum.NetInfoEnum;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts a record carries: network state, app version, last known position, IP address.
 */
public class DeviceUtil {

    public static NetInfoEnum getNetWorkInfo(Context context) {
        return NetInfoEnum.valueOf(NetWorkUtil.getNetWorkType(context).name());
    }

    /**
     * The app's version name, "" when the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * "latitude,longitude" of the newest last known fix of any provider; "" without the location
     * permission or a fix.
     */
    public static String locationInfo(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? "" : newest.getLatitude() + "," + newest.getLongitude();
    }

    /**
     * The device's first non-loopback IPv4 address, "" when it has none.
     */
    public static String getNetIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
