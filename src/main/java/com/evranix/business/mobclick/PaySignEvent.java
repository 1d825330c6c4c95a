/*
 * Analytics event for fetching a payment signature, carrying an error code and the time it was
 * reported.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 支付签名获取
 */

public class PaySignEvent implements IBaseMobClickEvent {

    private final String eventId = "event_pay_sign";
    private final String eventName = "支付签名获取";

    private String err;

    public PaySignEvent(String errCode) {
        err = errCode;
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
     * Two entries per call: e holds the constructor's code, and t the current local time as
     * yyyy-MM-dd HH:mm:ss. The time is taken when getParams runs, not when the event is built.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = Maps.newHashMap();
        params.put("e", err);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("t", df.format(new Date()));

        return params;
    }
}
