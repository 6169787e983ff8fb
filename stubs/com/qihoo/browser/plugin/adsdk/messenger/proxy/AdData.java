package com.qihoo.browser.plugin.adsdk.messenger.proxy;

/**
 * Stand-in for one ad of the host's ad SDK (ads are not rebuilt); the SDK never hands one out.
 */
public class AdData {
    private Object viewProxy;

    public Object getViewProxy() {
        return viewProxy;
    }
}
