/*
 * Callback that gets a new configuration with the list position of the reporting view.
 */
package com.cj.video.video.content;

import android.content.res.Configuration;

public interface OnConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig, int position);
}
