/*
 * Analytics event for an offline version check that carries only an id and a name.
 */
package com.evranix.extension.mobclick;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 离线版本检查事件
 */

public class OfflineCheckEvent implements IBaseMobClickEvent {
    private final String eventId = "event_offline_check";
    private final String eventName = "离线版本检测";

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public Map<String, String> getParams() {
        // This event has no parameters, and callers receive null rather than an empty map, so they
        // must handle null.
        return null;
    }
}
