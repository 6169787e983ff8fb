/*
 * String-keyed option bag built by chained put calls; fetchAll is a shortcut that presets the
 * fetch-all key to true.
 */
package com.dalvavex.video.base.dataloader;

import java.util.HashMap;
import java.util.Map;

public class LoadOptions {

    public static final String FETCH_ALL_KEY = "FETCH_ALL";

    private final Map<String, Object> params = new HashMap<>();

    /**
     * Returns the default only when the key is absent, so a key stored with null yields null. The
     * cast is unchecked.
     */
    public <T> T get(String key, T defaultVal) {
        try {
            if (params.containsKey(key)) {
                return (T) params.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

    public LoadOptions put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public static LoadOptions fetchAll() {
        return create().put(FETCH_ALL_KEY, true);
    }


    public static LoadOptions create() {
        return new LoadOptions();
    }
}
