package com.qihoo.browser.plugin.adsdk.messenger.utils;

import com.qihoo.browser.plugin.adsdk.messenger.GopSdkMessenger;

/**
 * Stand-in for the host's ad SDK entry (ads are not rebuilt): the ad plug-in is not loaded, so
 * there is no class loader for it.
 */
public class MessengerFactory {

    public static GopSdkMessenger buildGopSdkMessenger() {
        return new GopSdkMessenger();
    }

    public static ClassLoader fetchClassLoader() {
        return null;
    }
}
