package com.cj.video.wxapi.socialize;

/**
 * Told by ShareProxyFactory's proxy before each call on the ShareData it wraps.
 */
public interface ShareCallback {
    void onBeforeShare();
}
