// Stand-in for the AMap 2D map SDK's CameraUpdate: a camera change for AMap.animateCamera.
package com.amap.api.maps2d;

public class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
