/*
 * Base fragment that ties an inline player view to the fragment lifecycle: pausing the fragment
 * pauses playback, a view reset stops it, and resuming either continues the selected item or asks
 * the subclass to auto-play. Subclasses assign playerView and may override onAutoPlay and
 * scheduleLoadCheck.
 */
package com.cj.video.home.recommend;

import android.support.v7.widget.RecyclerView;

import com.cj.video.base.BaseResetViewFragment;
import com.cj.video.video.listfull.VideoListFullPlayerViewView;
import com.cj.video.video.vpnlimit.VpnLimitManager;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

public abstract class BaseVideoListFullFragment extends BaseResetViewFragment {

    protected VideoListFullPlayerViewView playerView;

    protected void onResetView() {
        showRetryDelayed();
    }

    public void showRetryDelayed() {
        if (playerView != null) {
            playerView.stop(true);
        }
    }

    public void showRetryIfEmpty() {
        pausePlayerView();
    }

    public void pausePlayerView() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void scrollToHolder(RecyclerViewHolder holder) {
        if (recyclerView != null) {
            int position = holder.getLayoutPosition();
            // The offset from scheduleLoadCheck, 0 by default, shifts the target; e.g. a holder at
            // position 5 scrolls to 5.
            int check = scheduleLoadCheck();
            recyclerView.smoothScrollToPosition(position + check);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && isVisible() && !isHidden()) {
            if (playerView != null) {
                // When VpnLimitManager has a pending item, consuming it ends resume handling, so
                // neither auto-play nor resume runs.
                if (VpnLimitManager.getInstance().consumePending()) {
                    return;
                }

                // A selected position of -1 triggers onAutoPlay; any other value resumes the
                // current player.
                if (playerView.getSelectedPosition() == -1) {
                    onAutoPlay(recyclerView, true);
                } else {
                    playerView.resume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayerView();
    }

    protected void onAutoPlay(RecyclerView layout, boolean adapter) {
    }

    protected int scheduleLoadCheck() {
        return 0;
    }

}
