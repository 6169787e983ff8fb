package com.qihoo.browser.plugin.adsdk.messenger;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.browser.plugin.adsdk.messenger.api.AdViewReqListener;

/**
 * Stand-in for the host's ad SDK service (ads are not rebuilt): every ad view request is answered
 * with no ad. It counts the requests, so that a test sees where the feed asks for one.
 */
public class GopSdkService {

    private static int requests;

    public static void loadAdViews(Activity activity, Bundle loadBundle, AdViewReqListener listener) {
        requests++;
        listener.onAdViewResponse(null);
    }

    /** ad view requests made so far in this process */
    public static int requests() {
        return requests;
    }
}
