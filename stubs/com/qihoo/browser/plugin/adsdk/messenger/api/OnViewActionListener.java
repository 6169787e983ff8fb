package com.qihoo.browser.plugin.adsdk.messenger.api;

/**
 * Stand-in for the host's ad SDK callback for an action on an ad view (ads are not rebuilt).
 */
public interface OnViewActionListener {
    Object onAction(int action);
}
