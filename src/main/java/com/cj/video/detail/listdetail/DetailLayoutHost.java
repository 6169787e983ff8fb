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

    /**
     * The host's bottom tab bar, which the presenter moves with the player between page states.
     */
    View getBottomTabView();

    int getBottomTabHeight();

    View getHeaderView();

    void setDetailShowing(boolean showing);

    boolean isImmersive();

    /**
     * The player size the host's panels use; the reset calls go back to the default size.
     */
    void setPlayerWidth(int width);

    void setPlayerHeight(int height);

    void resetPlayerWidth();

    void resetPlayerHeight();

    interface DetailLayout {
        void dismiss();
    }
}
