// Stand-in for the AMap 2D map SDK's MapView: the view that holds one stand-in AMap. It draws no
// map; touches reach the map's touch listener, and taps the info window does not take reach the
// map's markers.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Camera and markers live in this view's AMap from its construction; nothing is restored.
    }

    /** Stops the location source and drops the markers. */
    public void onDestroy() {
        map.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
        }
        return true;
    }
}
