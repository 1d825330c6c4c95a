/*
 * Contract for analytics events: an id, a readable name and string parameters.
 */
package io.terminus.evranix.mobclick;

import java.util.Map;

public interface IBaseMobClickEvent {

    String getEventId();

    String getEventName();

    Map<String, String> getParams();
}
