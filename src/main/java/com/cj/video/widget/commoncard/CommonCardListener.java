/*
 * Callbacks through which the sliding panel and host drive a card's visibility, data and back
 * handling.
 */
package com.cj.video.widget.commoncard;

public interface CommonCardListener {
    void onHidden();

    void onShown();

    void onDataLoaded();

    boolean onBackPressed();
}
