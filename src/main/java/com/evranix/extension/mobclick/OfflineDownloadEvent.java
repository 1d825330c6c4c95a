/*
 * Analytics event timing an offline zip download. The constructor records the start time, and
 * getParams reports the milliseconds elapsed since then under key "t".
 */
package com.evranix.extension.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 离线版本zip下载事件
 */

public class OfflineDownloadEvent implements IBaseMobClickEvent {
    private final String eventId = "event_offline_download";
    private final String eventName = "离线版本zip下载";
    private long start_load_time;

    public OfflineDownloadEvent(){
        start_load_time = System.currentTimeMillis();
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
        // Build the event when the download starts and read its params when the download ends. For
        // example, a start at 5000 ms read at 8200 ms gives t = "3200".
        long loadTime = System.currentTimeMillis() - start_load_time;
        Map<String, String> params = Maps.newHashMap();
        params.put("t", loadTime+"");
        return params;
    }
}
