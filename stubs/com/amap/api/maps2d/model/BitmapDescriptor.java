// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker's icon image. The stand-in map
// renders nothing, so the image is only kept.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
