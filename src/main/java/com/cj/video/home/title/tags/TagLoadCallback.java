/*
 * Receives the channel ids from a user-list fetch, or learns that it failed.
 */
package com.cj.video.home.title.tags;

import java.util.List;

public interface TagLoadCallback {

    void onLoaded(List<Integer> ids);

    void onLoadFailed();

}
