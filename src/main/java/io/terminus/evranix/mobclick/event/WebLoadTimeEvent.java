/*
 * Analytics event for page load time. The clock starts when the event is constructed and stops
 * when getParams is called, so the event must be built when loading begins and read when it ends.
 */
package io.terminus.evranix.mobclick.event;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

public class WebLoadTimeEvent implements IBaseMobClickEvent {
    private final String eventId = "event_web_load_time";
    private final String eventName = "页面加载时间";

    private String url;

    private long start_load_time;

    public WebLoadTimeEvent(String url) {
        this.url = url;
        this.start_load_time = System.currentTimeMillis();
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
        // Elapsed time is recomputed on each call, so a start at 1000 ms read at 3500 ms gives
        // t=2500, and a later read gives more.
        long loadTime = System.currentTimeMillis() - start_load_time;

        Map<String, String> params = Maps.newHashMap();
        params.put("t", loadTime + "");
        params.put("u", url);
        return params;
    }
}
