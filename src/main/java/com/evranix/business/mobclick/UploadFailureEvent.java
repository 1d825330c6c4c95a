/*
 * Analytics event for a failed image upload, carrying the upload error text.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 上传图片失败
 */

public class UploadFailureEvent implements IBaseMobClickEvent {

    private final String eventId = "event_upload_failure";
    private final String eventName = "上传图片失败";

    private String err;

    /**
     * The error text is kept as given and reported unchanged.
     */
    public UploadFailureEvent(String uploadError) {
        err = uploadError;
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
     * Returns a new map on each call with the error under e; a null error stays null.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = Maps.newHashMap();
        params.put("e", err);

        return params;
    }
}
