/*
 * Analytics event for a successful network request. Its only parameter is the local time, to the
 * second, at which getParams is called. AsyncResponseHandler builds one after each successful
 * response.
 */
package com.evranix.extension.mobclick;

import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 网络请求结果成功事件
 */

public class NetworkSuccessEvent {
    private final String eventId = "event_network_success";
    private final String eventName = "网络请求成功";

    public NetworkSuccessEvent(){
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public  Map<String, String> getParams() {
        Map<String, String> params = Maps.newHashMap();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("t", df.format(new Date())); // new Date()为获取当前系统时间

        return params;
    }
}
