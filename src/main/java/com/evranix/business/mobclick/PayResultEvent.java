/*
 * Analytics event reporting the outcome of a payment.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 支付结果
 */

public class PayResultEvent implements IBaseMobClickEvent {

    private final String eventId = "event_pay_reuslt";
    private final String eventName = "支付结果";

    private String result;

    /**
     * The result string is stored as passed, null included, and reported unchanged.
     */
    public PayResultEvent(String payResult) {
        result = payResult;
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
     * Each call returns a new one-entry map keyed r, so callers cannot alter a shared copy.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = Maps.newHashMap();
        params.put("r", result);

        return params;
    }
}
