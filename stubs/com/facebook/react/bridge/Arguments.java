// Stand-in for React Native's Arguments: builds the maps and arrays that cross to and from JS.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /**
     * The JS object of a Java map: nested maps and lists become JS objects and arrays, numbers
     * JS numbers (Double).
     */
    public static WritableNativeMap makeNativeMap(Map<String, ?> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            nativeMap.values.put(entry.getKey(), toJs(entry.getValue()));
        }
        return nativeMap;
    }

    public static ReadableNativeArray makeNativeArray(List<?> list) {
        ReadableNativeArray array = new ReadableNativeArray();
        for (Object item : list) {
            array.values.add(toJs(item));
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Object toJs(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, ?>) value);
        }
        if (value instanceof List) {
            return makeNativeArray((List<?>) value);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
