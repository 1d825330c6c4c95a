// Stand-in for the AMap 2D map SDK's Marker: a marker placed on the stand-in map, whose title and
// snippet its info window shows.
package com.amap.api.maps2d.model;

public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
