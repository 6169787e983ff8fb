package com.qihoo.browser.plugin.adsdk.messenger.api;

import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdViewProxy;

/**
 * Stand-in for the host's ad SDK callback for ad views (ads are not rebuilt); null means no ad.
 */
public interface AdViewReqListener {
    void onAdViewResponse(AdViewProxy[] views);
}
