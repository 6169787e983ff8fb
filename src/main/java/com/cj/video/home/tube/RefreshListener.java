/*
 * A callback that requests a refresh and says whether a pull-to-refresh gesture started it.
 */
package com.cj.video.home.tube;

public interface RefreshListener {
    void refresh(boolean isFromPullToRefresh);
}
