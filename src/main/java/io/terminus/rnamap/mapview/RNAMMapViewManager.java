package io.terminus.rnamap.mapview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import io.terminus.rnamap.mapview.views.MapInfoWindowAdapter;
import io.terminus.rnamap.model.MapPointDO;

import java.util.Map;

import javax.annotation.Nullable;

public class RNAMMapViewManager extends ViewGroupManager<MapView> {

    private static final String REACT_CLASS = "RNAMMapView";
    public static final int COMMAND_ADD_POINTS = 1;
    private int zoomLevel = 3;
    private boolean showsUserLocation = true;
    private int userTrackingMode = 1;
    /**
     * Holds the most recently created view. Each view's touch and location callbacks are made for
     * that view and report through it.
     */
    private MapView mapView;
    /**
     * Last successful fix, shared statically; cleared when any map view is dropped.
     */
    public static AMapLocation myLocation = null;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        final MapView view = mapView = new MapView(reactContext);
        // The view's lifecycle is driven by hand: onCreate here with no saved state, onDestroy in
        // onDropViewInstance.
        mapView.onCreate(null);


        ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(relativeParams);
        mapView.getMap().setInfoWindowAdapter(new MapInfoWindowAdapter(reactContext));
        mapView.getMap().setOnMapTouchListener(onMapTouchListener(view));

        mapView.getMap().setLocationSource(new LocationSource(){
            AMapLocationClient mapLocationClient;

            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mapLocationClient = new AMapLocationClient(reactContext);
                AMapLocationClientOption option = new AMapLocationClientOption();
                // Mode 0 asks for a single fix; any other value keeps locating. It is read only on
                // activate, so later changes apply at the next activation.
                if (userTrackingMode == 0) {
                    option.setOnceLocation(true);
                } else {
                    option.setOnceLocation(false);
                }

                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mapLocationClient.setLocationOption(option);
                // This map's own listener: another map's deactivate leaves it receiving fixes.
                mapLocationClient.setLocationListener(locationListener(view, onLocationChangedListener));
                mapLocationClient.startLocation();
            }

            @Override
            public void deactivate() {
                // Destroying the client drops its location listener, so no late fix reaches it.
                if (mapLocationClient != null) {
                    mapLocationClient.stopLocation();
                    mapLocationClient.onDestroy();
                }
                mapLocationClient = null;
            }
        });

        return mapView;
    }

    @ReactProp(name = "zoomLevel", defaultInt = 3)
    public void setZoomLevel(MapView map, int zoomLevel) {
        this.zoomLevel = zoomLevel;
        // The prop value is applied as an animated zoom rather than a jump.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        map.getMap().animateCamera(cameraUpdate);
    }

    @ReactProp(name = "showsUserLocation", defaultBoolean = false)
    public void setShowsUserLocation(MapView map, boolean showsUserLocation) {
        this.showsUserLocation = showsUserLocation;
        map.getMap().setMyLocationEnabled(showsUserLocation);
    }

    @ReactProp(name = "userTrackingMode", defaultInt = 1)
    public void setUserTrackingMode(MapView map, int userTrackingMode) {
        // Only stored here; it takes effect when the location source next activates.
        this.userTrackingMode = userTrackingMode;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The name maps to the id that receiveCommand switches on.
        return MapBuilder.of(
                "addPoints", COMMAND_ADD_POINTS
        );
    }

    @Override
    public void receiveCommand(MapView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_ADD_POINTS:
                // The first argument must be the array of point maps; unknown command ids are
                // ignored.
                addPoint(root, args.getArray(0));
                break;
            default:
                break;
        }
    }


    private void addPoint(MapView map, ReadableArray points) {
        // Markers are only ever added here, never cleared, so repeated calls accumulate.
        if (points == null || points.size() == 0) {
            return;
        }

        MapPointDO mp;
        for (int i = 0; i < points.size(); i++) {
            ReadableMap data = points.getMap(i);
            // Points lacking either coordinate are skipped; the rest go through MapPointDO.
            if (!data.hasKey("latitude") || !data.hasKey("longitude")) {
                continue;
            }


            mp = new MapPointDO(data);
            MarkerOptions marker = new MarkerOptions()
                    .position(new LatLng(mp.getLatitude(), mp.getLongitude()))
                    .title(mp.getTitle())
                    .draggable(true)
                    .snippet(mp.getDesc());
            if (!TextUtils.isEmpty(mp.getIconImageName())) {
                int id = getDrawablResourceId(map.getContext(), mp.getIconImageName());
                // 0 means no drawable by that name, so the default marker icon stays.
                if (id != 0) {
                    marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(map.getContext().getResources(), id)));
                }
            }

            map.getMap().addMarker(marker);
        }
    }

    private int getDrawablResourceId(Context mContext, String imgName) {
        Resources res = mContext.getResources();
        int id = 0;
        try {
            // getIdentifier yields 0 for an unknown name, and a thrown lookup also leaves 0.
            id = res.getIdentifier(imgName, "drawable", mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    private AMapLocationListener locationListener(final MapView mapView, final LocationSource.OnLocationChangedListener mListener) {
        return new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (mListener != null && aMapLocation != null) {
                    // Error code 0 is a valid fix. Anything else is only logged, and the map listener
                    // is not told.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        mListener.onLocationChanged(aMapLocation);
                        if (mapView != null) {
                            myLocation = aMapLocation;
                            // Each good fix is also pushed to JS as a topChange event.
                            onMapViewChanged(mapView, aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        }
                    } else {
                        String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                        System.out.println("AmapErr  " + errText);
                    }
                }
            }
        };
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
        myLocation = null;
    }

    private AMap.OnMapTouchListener onMapTouchListener(final MapView mapView) {
        return new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Converts the touch pixel to a coordinate; every touch event, including moves, emits
                // topChange.
                LatLng point = mapView.getMap().getProjection().fromScreenLocation(new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
                if (point != null) {
                    onMapViewChanged(mapView, point.latitude, point.longitude);
                }
            }
        };
    }

    private void onMapViewChanged(MapView mapView, double lat, double lng) {
        if (mapView != null) {
            // The cast holds because views are created with a ThemedReactContext.
            ReactContext reactContext = (ReactContext) mapView.getContext();
            WritableMap map = Arguments.createMap();
            WritableMap region = Arguments.createMap();
            region.putDouble("latitude", lat);
            region.putDouble("longitude", lng);
            // Payload shape is {region: {latitude, longitude}}, the same for touches and location
            // fixes.
            map.putMap("region", region);

            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mapView.getId(),
                    "topChange", map);
        }
    }
}
