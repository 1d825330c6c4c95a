/*
 * Analytics event recording that a JS bridge call was triggered, with the bridge name under the
 * key n.
 */
package io.terminus.evranix.mobclick.event;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

public class JsBridgeEvent implements IBaseMobClickEvent {
    private final String eventId = "event_bridge_start";
    private final String eventName = "触发jsbridge";
    /**
     * Stored as given, so a null name becomes a null map value.
     */
    private String jsName;

    public JsBridgeEvent(String jsName){
        this.jsName = jsName;
    }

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
        // A fresh map is built on each call.
        Map<String, String> params = Maps.newHashMap();
        params.put("n", jsName);
        return params;
    }
}
