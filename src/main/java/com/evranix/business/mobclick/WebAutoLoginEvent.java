/*
 * Analytics event for an automatic login over the network, reporting its result and when it was
 * recorded.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 网络自动登录
 */

public class WebAutoLoginEvent implements IBaseMobClickEvent {

    private final String eventId = "event_web_auto_login";
    private final String eventName = "网络自动登录";

    private String result;


    public WebAutoLoginEvent(String loginResult) {
        result = loginResult;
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
     * r carries the result string from the constructor and t the time of this call, formatted
     * yyyy-MM-dd HH:mm:ss; because the time is read here, reporting the event later records the
     * later time.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = Maps.newHashMap();
        params.put("r", result);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("t", df.format(new Date()));

        return params;
    }
}
