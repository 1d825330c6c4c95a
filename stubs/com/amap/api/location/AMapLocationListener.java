// Stand-in for the AMap location SDK's AMapLocationListener: receives each result of an
// AMapLocationClient, a fix (error code 0) or an error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
