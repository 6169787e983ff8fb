package com.qihoo.browser.plugin.adsdk.messenger.helper;

/**
 * Stand-in for the host's ad SDK scroll notice (ads are not rebuilt): there is no ad to tell.
 */
public class ExternalScrollHelper {

    public static void notifyExternalScroll() {
    }
}
