package com.qihoo.browser.plugin.adsdk.messenger.utils;

import android.app.Activity;

import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdData;
import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdViewProxy;

/**
 * Stand-in for the host's ad SDK view factory (ads are not rebuilt): there is no ad view, splash
 * or banner to build.
 */
public class ContainerFactory {

    public static AdViewProxy build(Activity activity, Object viewProxy, AdData adData) {
        return null;
    }

    public static AdViewProxy buildSplash(Activity activity) {
        return null;
    }

    public static AdViewProxy buildBanner() {
        return null;
    }
}
