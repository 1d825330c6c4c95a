/*
 * Gets a one-shot device location for a web page. directExecute logs an analytics event, registers
 * a listener on the shared LocationManager and starts locating. The listener answers the page
 * once, with either a map of position and address fields or an error message, and then stops
 * locating. Nothing is started for a result, so resultExecute is empty.
 */
package com.evranix.business.jsbridge;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.evranix.business.location.LocationManager;
import com.evranix.business.mobclick.LocationEvent;
import com.evranix.business.mobclick.LocationFailureEvent;
import com.umeng.analytics.MobclickAgent;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.bridge.BridgeContextHandler;

import java.util.HashMap;
import java.util.Map;

public class LocationBridgeHandler  extends AbstractBridgeHandler{

    private static final String HANDLER_NAME = "location";

    private static final int HANDLER_REQUEST_ID_LOCATION = 15;

    public LocationBridgeHandler() {
        this.setId(HANDLER_REQUEST_ID_LOCATION);
        this.setName(HANDLER_NAME);
    }

    @Override
    public void directExecute(String params, final BridgeContextHandler bridgeContextHandler, final CallBackFunction callBackFunction) {
        final LocationManager locationManager = LocationManager.getInstance(bridgeContextHandler.getActivity().getApplicationContext());
        // This analytics event is logged on every request, before the outcome is known.
        LocationEvent LEvent = new LocationEvent();
        MobclickAgent.onEvent(bridgeContextHandler.getActivity(), LEvent.getEventId(), LEvent.getParams());
        locationManager.addLocationListener(new LocationManager.LocationListener() {
            @Override
            public Boolean receiveLocation(Boolean success, AMapLocation location) {
                if (success){
                    callBackFunction.onCallBack(toLocationJson(location));
                }else {
                    // On failure, the error text from AMapLocation goes both into the analytics
                    // event and into the error response, which reads "location error:" followed by
                    // that text.
                    LocationFailureEvent FEvent = new LocationFailureEvent(location.getErrorInfo());
                    MobclickAgent.onEvent(bridgeContextHandler.getActivity(), FEvent.getEventId(), FEvent.getParams());
                    callBackFunction.onCallBack(new CallBackResponse<>("location error:" + location.getErrorInfo(), null));
                }
                // Locating is stopped after either outcome, once the page has been answered.
                locationManager.stopLocation();
                return false;
            }
        });
        locationManager.startLocation();
    }

    @Override
    public void resultExecute(BridgeContextHandler bridgeContextHandler, Intent intent, CallBackFunction callBackFunction) {
    }

    /**
     * Builds the success payload under the keys exactly as written, including provice and
     * disctrict. formattedAddress, building and number all carry the same location detail,
     * township carries the country, and street carries the road.
     */
    private CallBackResponse toLocationJson(AMapLocation location){
        Map<String,Object> map = new HashMap<>();
        map.put("mLongitude" , location.getLongitude());  //获取经度
        map.put("mLatitude" , location.getLatitude());  //获取纬度
        map.put("formattedAddress" ,location.getLocationDetail());
        map.put("provice" ,location.getProvince());// 获取省信息
        map.put("city" ,location.getCity());// 获取城市信息
        map.put("disctrict" ,location.getDistrict());// 获取城区信息
        map.put("township" ,location.getCountry());
        map.put("building" ,location.getLocationDetail());
        map.put("citycode" ,location.getCityCode());// 获取城市编码
        map.put("adcode" ,location.getAdCode());// 获取区域编码
        map.put("street" ,location.getRoad());// 获取街道信息
        map.put("number" ,location.getLocationDetail());
        return new CallBackResponse<>(map);
    }
}
