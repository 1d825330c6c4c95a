// Stand-in for the AMap location SDK's AMapLocationClient: locates with the device's own
// android.location.LocationManager instead of AMap's location service. Once started it reports to
// its listener on the main thread, at once and then every option interval (or once): the newest
// fix of the mode's providers (from their updates or last known fix) with error code 0, else error
// 12 when location permission is missing or 13 when no provider has a fix.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each startLocation first runs stopLocation, so a second start drops the earlier updates and any
 * pending report. The report then posts itself again every interval; with once set, it stops the
 * client before the listener hears that single result. Fixes pass on the device's coordinates
 * unchanged, unlike the AMap SDK, whose positions in mainland China are in its offset GCJ-02
 * system.
 */
public class AMapLocationClient {

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private Location latestUpdate;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latestUpdate = location;
        }
    };

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation result = locate();
            if (option.onceLocation) {
                stopLocation();
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(result);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        if (permitted()) {
            for (String provider : providers()) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0f, updates, Looper.getMainLooper());
                }
            }
        }
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
        locationManager.removeUpdates(updates);
        latestUpdate = null;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (!permitted()) {
            return new AMapLocation(ERROR_NO_PERMISSION, "location permission missing");
        }
        Location best = usable(latestUpdate) ? latestUpdate : null;
        for (String provider : providers()) {
            Location last = locationManager.getAllProviders().contains(provider) ? locationManager.getLastKnownLocation(provider) : null;
            if (usable(last) && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return new AMapLocation(ERROR_NO_FIX, "no position from providers " + providers());
        }
        return new AMapLocation(best);
    }

    private boolean usable(Location location) {
        return location != null && (option.mockEnable || !location.isMock());
    }

    private List<String> providers() {
        return option.locationMode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? Collections.singletonList(LocationManager.NETWORK_PROVIDER)
                : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
