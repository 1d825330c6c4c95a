/*
 * Analytics event recording which payment channel was used.
 */
package com.evranix.business.mobclick;

import com.google.common.collect.Maps;

import io.terminus.evranix.mobclick.IBaseMobClickEvent;

import java.util.Map;

/**
 * 支付渠道
 */

public class PayChannelEvent implements IBaseMobClickEvent {

    private final String eventId = "event_pay_channel";
    private final String eventName = "支付渠道";

    private String channel;

    /**
     * The channel string is kept as given and reported unchanged.
     */
    public PayChannelEvent(String payChannel) {
        channel = payChannel;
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
     * Each call returns a fresh map with the single key c, so a caller may change it without
     * affecting later calls.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = Maps.newHashMap();
        params.put("c", channel);

        return params;
    }
}
