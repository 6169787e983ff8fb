package com.qihoo.browser.plugin.adsdk.messenger.api;

import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdData;

import java.util.ArrayList;

/**
 * Stand-in for the host's ad SDK callback for ad data (ads are not rebuilt); null means no ad.
 */
public interface AdDataReqListener {
    void onAdDataResponse(ArrayList<AdData> adData);
}
