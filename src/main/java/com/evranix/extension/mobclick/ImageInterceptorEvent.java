/*
 * Analytics event recording an intercepted image request together with the image URL. It
 * implements IBaseMobClickEvent, so a reporter can read a fixed id, a display name and a parameter
 * map from it.
 */
package com.evranix.extension.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 图片拦截器事件
 */

public class ImageInterceptorEvent implements IBaseMobClickEvent {
    private final String eventId = "event_image_interceptor";
    private final String eventName = "图片拦截";
    private String url;

    public ImageInterceptorEvent(String url){
        this.url = url;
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
        Map<String, String> params = Maps.newHashMap();
        // The URL is stored under the short key "u". A null URL is stored as null, because HashMap
        // accepts null values.
        params.put("u", url);
        return params;
    }
}
