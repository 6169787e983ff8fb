/*
 * Accepts a presenter and exposes the width and height of its layout.
 */
package com.cj.video.detail.listdetail;

public interface PresenterHolder {
    void setPresenter(VideoListDetailContract.VideoListDetailView presenter);

    int getLayoutWidth();

    int getLayoutHeight();
}
