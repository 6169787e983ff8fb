package com.cj.video.detail.listdetail;

import android.view.View;

/**
 * Host of a detail layout, exposing its presenter, scale state, offsets and sizes.
 */
public interface DetailLayoutHost {
    VideoListDetailContract.VideoListDetailView getPresenter();

    void setScaleEnabled(boolean enableScale);

    void setOffset(int offset);

    void setHeight(int height);

    boolean isScaling();

    View getPgcMarginView();

    void updateLayout();

    View getBottomView();

    void resetLayout();

    int getTopOffset();

    int getScaledHeight();

    /**
     * The detail layout shown over the host's list, closed when the list is scrolled sideways.
     */
    DetailLayout getDetailLayout();

    interface DetailLayout {
        void dismiss();
    }
}
