// Stand-in for the AMap 2D map SDK's MarkerOptions: what AMap.addMarker places. The stand-in map
// renders nothing and has no drag gesture, so the icon and the draggable flag change nothing.
package com.amap.api.maps2d.model;

public class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
