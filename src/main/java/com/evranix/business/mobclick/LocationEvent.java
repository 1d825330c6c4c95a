/*
 * Analytics event for locating the device, reporting when it was recorded.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 定位
 */

public class LocationEvent implements IBaseMobClickEvent {

    private final String eventId = "event_location";
    private final String eventName = "定位";

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    /**
     * Builds a new map on each call, so the t value is the call time, formatted as a 19-character
     * local timestamp in the device's default time zone.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = Maps.newHashMap();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        params.put("t", df.format(new Date()));
        return params;
    }
}
