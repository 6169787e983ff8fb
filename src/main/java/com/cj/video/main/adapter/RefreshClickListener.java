/*
 * Single-method callback through which a refresh click is passed on to its handler.
 */
package com.cj.video.main.adapter;

public interface RefreshClickListener {

    void onClickRefresh();
}
