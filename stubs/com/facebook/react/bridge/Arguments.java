// Stand-in for React Native's Arguments: factories for maps and arrays passed between native code and JavaScript, on plain Java collections.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
    /**
     * React Native returns a native-backed WritableNativeMap here; this stub returns a plain
     * JavaOnlyMap.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** A WritableMap from a plain map (nested maps, lists and arrays converted; numbers kept as doubles). */
    public static WritableMap makeNativeMap(Map<String, Object> objects) {
        WritableMap map = createMap();
        if (objects == null) return map;
        // A Java array value throws here, unlike React Native's Arguments, which converts arrays
        // as it does lists.
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value == null) map.putNull(key);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof String) map.putString(key, (String) value);
            else if (value instanceof Map) map.putMap(key, makeNativeMap(castMap(value)));
            else if (value instanceof List) map.putArray(key, makeNativeArray((List<?>) value));
            else if (value instanceof ReadableMap) map.putMap(key, (ReadableMap) value);
            else if (value instanceof ReadableArray) map.putArray(key, (ReadableArray) value);
            else throw new IllegalArgumentException("no bridge type for " + value.getClass());
        }
        return map;
    }

    /** A WritableArray from a plain list, converted like makeNativeMap. */
    public static WritableArray makeNativeArray(List<?> objects) {
        WritableArray array = createArray();
        if (objects == null) return array;
        for (Object value : objects) {
            if (value == null) array.pushNull();
            else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else if (value instanceof String) array.pushString((String) value);
            else if (value instanceof Map) array.pushMap(makeNativeMap(castMap(value)));
            else if (value instanceof List) array.pushArray(makeNativeArray((List<?>) value));
            else if (value instanceof ReadableMap) array.pushMap((ReadableMap) value);
            else if (value instanceof ReadableArray) array.pushArray((ReadableArray) value);
            else throw new IllegalArgumentException("no bridge type for " + value.getClass());
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }
}
