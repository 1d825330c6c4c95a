/*
 * Analytics event describing a failed network request: its URL, its error text and the local time
 * of reporting. Unlike the image events, it does not implement IBaseMobClickEvent.
 * AsyncResponseHandler calls its getters directly.
 */
package com.evranix.extension.mobclick;

import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 网络请求结果失败事件
 */

public class NetworkFailureEvent {
    private final String eventId = "event_network_failure";
    private final String eventName = "网络请求失败";

    private String url;
    private String err;

    public NetworkFailureEvent(String url, String err){
        this.url = url;
        this.err= err;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public  Map<String, String> getParams() {
        Map<String, String> params = Maps.newHashMap();
        params.put("u", url);
        params.put("e", err);

        // A new formatter is created on each call. The reported time is the moment getParams runs,
        // not the moment the event was built.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("t", df.format(new Date())); // new Date()为获取当前系统时间

        return params;
    }
}
