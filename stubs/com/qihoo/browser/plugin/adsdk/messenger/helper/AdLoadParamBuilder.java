package com.qihoo.browser.plugin.adsdk.messenger.helper;

import android.os.Bundle;

import kotlin.Pair;

/**
 * Stand-in for the host's ad SDK request builder (ads are not rebuilt): a bundle with one entry
 * bundle per ad type, holding the given key and value as text.
 */
public class AdLoadParamBuilder {
    private final Bundle bundle = new Bundle();

    public static AdLoadParamBuilder fetch() {
        return new AdLoadParamBuilder();
    }

    public AdLoadParamBuilder putAdParam(String adType, Pair<String, Object> param) {
        Bundle params = bundle.getBundle(adType);
        if (params == null) {
            params = new Bundle();
            bundle.putBundle(adType, params);
        }
        params.putString(param.getFirst(), String.valueOf(param.getSecond()));
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
