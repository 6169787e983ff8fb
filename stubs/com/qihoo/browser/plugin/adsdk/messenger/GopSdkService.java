package com.qihoo.browser.plugin.adsdk.messenger;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.browser.plugin.adsdk.messenger.api.AdViewReqListener;

/**
 * Stand-in for the host's ad SDK service (ads are not rebuilt): every ad view request is answered
 * with no ad.
 */
public class GopSdkService {

    public static void loadAdViews(Activity activity, Bundle loadBundle, AdViewReqListener listener) {
        listener.onAdViewResponse(null);
    }
}
