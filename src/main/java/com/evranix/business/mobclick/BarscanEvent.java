/*
 * Analytics event for a successful barcode scan, with a fixed id and name.
 */
package com.evranix.business.mobclick;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 扫码成功
 */

public class BarscanEvent implements IBaseMobClickEvent {

    private final String eventId = "event_barscan";
    private final String eventName = "扫码成功";

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    /**
     * No parameters: returns null, not an empty map.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }
}
