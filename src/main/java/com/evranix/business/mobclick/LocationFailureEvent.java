/*
 * Analytics event for a failed or unauthorized location attempt, carrying the error message given
 * at construction.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 定位失败、没有授权
 */

public class LocationFailureEvent implements IBaseMobClickEvent {

    private final String eventId = "event_location_failure";
    private final String eventName = "定位失败或者没有授权";

    private String err;

    public LocationFailureEvent(String errMessage) {
        err = errMessage;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    /**
     * The message is stored as given; a null message becomes a null value under e, which HashMap
     * allows.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = Maps.newHashMap();
        params.put("e", err);

        return params;
    }
}
