/*
 * Creates the VideoListDetailView presenter for a given PresenterHolder.
 */
package com.cj.video.detail.listdetail;

public interface PresenterFactory {
    VideoListDetailContract.VideoListDetailView createPresenter(PresenterHolder holder);
}
