// Stand-in for React Native's NativeModule: a module JS reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    /**
     * Called when the module's React context is torn down (a reload or the host's end), for the
     * module to release what it holds.
     */
    void onCatalystInstanceDestroy();
}
