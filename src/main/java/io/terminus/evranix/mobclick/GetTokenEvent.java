/*
 * Analytics event for a failed auto-login token request, carrying the error text under the
 * parameter key e.
 */
package io.terminus.evranix.mobclick;

import com.google.common.collect.Maps;

import java.util.Map;

public class GetTokenEvent implements IBaseMobClickEvent {
    private final String eventId = "event_web_get_token";
    private final String eventName = "网页自动登录获取token失败";
    /**
     * Receives the response body or fallback text from LoginInfoSync's failure callback.
     */
    private String err;

    public GetTokenEvent(String err){
        this.err = err;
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
        // A new map is built on each call.
        Map<String, String> params = Maps.newHashMap();
        params.put("e", err);
        return params;
    }
}
