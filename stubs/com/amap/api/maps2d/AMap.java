// Stand-in for the AMap 2D map SDK's AMap (a map renderer behind AMap's tile servers, which cannot
// be had): keeps the camera (target and zoom) and the markers of one MapView and renders no tiles.
// Every touch on the view goes to the touch listener; a tap on a marker shows the info window view
// that the adapter gives for it, a tap elsewhere hides it. While my-location is enabled the
// location source is active and each fix it reports moves the camera there.
package com.amap.api.maps2d;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    /** Half the side of the square, in pixels, in which a tap hits a marker. */
    private static final int MARKER_TOUCH_RADIUS = 48;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        /** The whole window for the marker, or null to ask getInfoContents. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapTouchListener touchListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private View infoWindow;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (myLocationEnabled && location != null) {
                target = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    /** No frames are drawn, so the camera takes its end state at once. */
    public void animateCamera(CameraUpdate update) {
        zoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, mapView.getWidth(), mapView.getHeight());
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** The newest marker lies on top, so it is hit first. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).getPosition() == null) {
                continue;
            }
            Point point = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.abs(point.x - x) <= MARKER_TOUCH_RADIUS && Math.abs(point.y - y) <= MARKER_TOUCH_RADIUS) {
                showInfoWindow(markers.get(i), point);
                return;
            }
        }
        hideInfoWindow();
    }

    void onDestroy() {
        setMyLocationEnabled(false);
        hideInfoWindow();
        markers.clear();
    }

    private void showInfoWindow(Marker marker, Point point) {
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        hideInfoWindow();
        window.setTranslationX(point.x);
        window.setTranslationY(point.y);
        mapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }
}
