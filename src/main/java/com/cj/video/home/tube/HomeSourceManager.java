/*
 * Holds one process-wide source string in an eagerly created singleton and appends it only to the
 * "home" channel name.
 */
package com.cj.video.home.tube;

import android.text.TextUtils;

public class HomeSourceManager {

    private static final HomeSourceManager instance = new HomeSourceManager();
    private String source;

    private HomeSourceManager() {
    }

    public static HomeSourceManager getInstance() {
        return instance;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String withSourceSuffix(String channel) {
        // With source "feed", "home" becomes "home_feed"; other channels, or a null or empty
        // source, pass through unchanged.
        if ("home".equals(channel) && !TextUtils.isEmpty(source)) {
            return channel + "_" + source;
        }
        return channel;
    }
}
