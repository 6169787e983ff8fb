/*
 * Contract a list source implements to start play and supply items.
 */
package com.cj.video.video.listplay;

import java.util.List;

public interface ListPlayCallback<T> {

    void startPlay(int position, ListPlayResultListener resultListener);

    List<T> getPlayList();

    void detach();
}
