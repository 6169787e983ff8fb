package com.qihoo.browser.plugin.adsdk.messenger;

import android.os.Bundle;

import com.qihoo.browser.plugin.adsdk.messenger.api.AdDataReqListener;

/**
 * Stand-in for the host's ad SDK messenger (ads are not rebuilt): every request is answered with
 * no ad.
 */
public class GopSdkMessenger {

    public void loadAds(Bundle loadBundle, AdDataReqListener listener) {
        listener.onAdDataResponse(null);
    }
}
