/*
 * Exposes a map from integer request id to bridge handler.
 */
package io.terminus.evranix.bridge;

import java.util.Map;

public interface BridgeHandlerMapper {
    Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap();
}
