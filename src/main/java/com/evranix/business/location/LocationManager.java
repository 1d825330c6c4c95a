/*
 * Wraps one AMap location client that locates continuously and passes each result to registered
 * listeners. The constructor installs the client's options and a callback. Successful fixes are
 * cached for getLastestLocation. Both successes and failures go to every current listener, and its
 * return value decides whether it stays registered. Callers get the shared instance through
 * getInstance, register listeners and then call startLocation.
 */
package com.evranix.business.location;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.common.collect.Lists;

import java.util.List;

public class LocationManager {

    /**
     * Shared instance, created lazily by getInstance; the Context from the first call is the one
     * the client and the permission toast keep.
     */
    private static LocationManager instance;
    private AMapLocationClient mLocationClient = null;
    private AMapLocation aMapLocation = null;
    private List<LocationListener> listeners = Lists.newArrayList();
    /**
     * Starts true and is cleared after the first permission toast, so later failures with the same
     * code are only logged.
     */
    private boolean locationPermissionNote = true;

    public static interface LocationListener {
        Boolean receiveLocation(Boolean success, AMapLocation aMapLocation);
    }

    public LocationManager(final Context context) {
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationOption(getOption());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Only error code 0 updates the cached fix; a failed result leaves the last
                    // good location in place.
                    if (aMapLocation.getErrorCode() == 0) {
                        LocationManager.this.setaMapLocation(aMapLocation);
                        notifyListener(true, aMapLocation);
                    } else {
                        notifyListener(false, aMapLocation);
                        // Error code 12: location permission missing; remind the user only once
                        if (aMapLocation.getErrorCode() == 12 && locationPermissionNote) {
                            Toast.makeText(context, "请开启定位权限", Toast.LENGTH_SHORT).show();
                            locationPermissionNote = false;
                        }
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    public static LocationManager getInstance(Context context){
        if(instance == null){
            instance = new LocationManager(context);
        }

        return instance;
    }

    // Listeners that return false are dropped after being notified
    private void notifyListener(Boolean success, AMapLocation aMapLocation) {
        // Survivors are gathered into a fresh list that replaces the old one. A listener that
        // returns true stays registered, and one that returns false gets no further callbacks.
        List<LocationListener> newListeners = Lists.newArrayList();
        for (LocationListener locationListener : listeners) {
            Boolean result = locationListener.receiveLocation(success, aMapLocation);
            if (result) {
                newListeners.add(locationListener);
            }
        }
        this.listeners = newListeners;
    }

    private AMapLocationClientOption getOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        // Continuous mode (once-location off) with a 2000 ms interval, so results keep arriving
        // until stopLocation is called.
        mLocationOption.setInterval(2000);
        return mLocationOption;
    }

    public void setaMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public void startLocation() {
        // Guarded so that repeated calls while the client is running do not restart it.
        if (!mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        mLocationClient.stopLocation();
    }

    public void addLocationListener(LocationListener locationListener) {
        listeners.add(locationListener);
    }

    /**
     * Returns null until the first successful fix arrives.
     */
    public AMapLocation getLastestLocation() {
        return aMapLocation;
    }
}
