/*
 * Returns defaultValue when map or key is null, the key is absent, or it maps to null; {"a": null}
 * with key "a" gives defaultValue.
 */
package com.cj.video.utils;

import java.util.Map;

public class MapUtils {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        if (map == null || key == null) {
            return defaultValue;
        }
        return map.containsKey(key) ? map.get(key) != null ? map.get(key) : defaultValue : defaultValue;
    }
}
