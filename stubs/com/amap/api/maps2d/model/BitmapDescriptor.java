// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker's icon image. The stand-in map
// renders nothing, so no image is kept.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
