package com.qihoo.browser.plugin.adsdk.messenger.proxy;

/**
 * Stand-in for the host's ad SDK view proxy (ads are not rebuilt): it holds no ad, so every fetch
 * gives null and every notice is dropped. The SDK never hands one out.
 */
public class AdViewProxy {

    public Object fetch(String key) {
        return null;
    }

    public Object fetch(String key, Object param) {
        return null;
    }

    public void notify(String key) {
    }

    public void notify(String key, Object param) {
    }
}
