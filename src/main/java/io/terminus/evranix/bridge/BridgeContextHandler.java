/*
 * Gives bridge handlers their host's Context, Activity and startActivityForResult, plus the
 * request-id-to-handler map that routes activity results back.
 */
package io.terminus.evranix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public interface BridgeContextHandler {
    Context getContext();
    Activity getActivity();

    void startActivityForResult(Intent intent, int requestId);

    Map<Integer, AbstractBridgeHandler> getBridgeHandlerMap();
}
