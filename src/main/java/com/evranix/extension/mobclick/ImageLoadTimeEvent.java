/*
 * Analytics event that measures image download time. The clock starts when the object is built,
 * and each call to getParams reports the milliseconds elapsed since then.
 */
package com.evranix.extension.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 图片下载耗时事件
 */

public class ImageLoadTimeEvent implements IBaseMobClickEvent {
    private final String eventId = "event_image_load_time";
    private final String eventName = "图片下载时间";
    private long start_time;

    public ImageLoadTimeEvent(){
        start_time = System.currentTimeMillis();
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
        // The elapsed time is computed again on every call, so two calls give two values. For
        // example, an event built at 1000 ms and read at 1350 ms gives t = "350".
        long loadTime = System.currentTimeMillis() - start_time;
        Map<String, String> params = Maps.newHashMap();
        params.put("t", loadTime+"");
        return params;
    }
}
