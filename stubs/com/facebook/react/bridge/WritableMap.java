// Stand-in for React Native's WritableMap: a JS object native code builds.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putDouble(String key, double value);

    void putMap(String key, WritableMap value);
}
