// Stand-in for React Native's FpsDebugFrameCallback, the frame rate meter of its renderer's debug
// tools. No JS views are drawn here, so there are no frames to count: start and stop measure nothing.
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.ChoreographerCompat;

public class FpsDebugFrameCallback {

    public FpsDebugFrameCallback(ChoreographerCompat choreographer, ReactContext reactContext) {
    }

    public void start() {
    }

    public void stop() {
    }
}
