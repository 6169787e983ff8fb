/*
 * Picks which feed item to auto-play and keeps the player in step with this fragment's visibility
 * and scrolling. On resume, when a playable list is on top, onDelayedCheck debounces a check on
 * autoPlayHandler for 400 ms; scrolling that settles to idle runs checkAutoPlay at once.
 * checkAutoPlay finds a target view with getCenterView and matches the current playback to visible
 * items by content id. It stops that playback if it is elsewhere, then passes the target position
 * to autoPlayVideo, which starts playback by clicking the item's click_view. Visible-range changes
 * refresh the player root through the presenter and let the superclass stop playback that has
 * scrolled away.
 */
package com.cj.video.detail.listdetail;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.video.FeatureToggle;
import app.video.FragmentPageManager;

import com.cj.tubebrowser.R;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.LazyFragment;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import tv.danmaku.ijk.media.PlayType;

public abstract class BaseVideoAutoPlayRecyclerFragment extends BaseVideoRecyclerFragment {

    private final static String TAG = "BaseVideoAutoPlayRecycl";
    /**
     * Bound to the Looper of the thread that constructs the fragment; using one handler and one
     * runnable lets onDelayedCheck cancel an earlier pending check.
     */
    private final Handler autoPlayHandler = new Handler();
    int lastScrollDy = 0;

    private RecyclerView.LayoutManager getRecyclerLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    protected HeaderAndFooterWrapper getHeaderFooterWrapper() {
        return null;
    }

    /**
     * May return null or an empty list, and the callers here guard against both; getPlayingView
     * and checkPositionIsVideo read item i as adapter position i.
     */
    protected abstract List<FeedItem> getCurrentVideoInfo();

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();

        if (playerView != null) {
            playerView.setStyleOnly(2);
        }

        // The context is treated as the host, so in an activity that is not a DetailLayoutHost no
        // presenter is asked to resume.
        if (getContext() instanceof DetailLayoutHost) {
            ((DetailLayoutHost) getContext()).getPresenter().resumePlayback();
        }

        // With the toggle on, the player's lifecycle is resumed but paused again at once when
        // there is no data to show.
        if (FeatureToggle.isEnabled() && playerView != null) {
            playerView.resumeLife();
            List<FeedItem> mySettings = getCurrentVideoInfo();
            if (mySettings == null || mySettings.size() == 0) {
                playerView.pause();
            }
        }

        // A check is scheduled only when the visible leaf fragment, or one of its visible lazy
        // children, is an auto-play list fragment.
        if (isTopFragmentCanAutoPlay()) {
            LogUtils.d(TAG, "onFragmentResume check isTopFragmentCanAutoPlay: true");
            onDelayedCheck();
        }
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        // The player is released from the list through the presenter before its lifecycle is
        // paused, under the same toggle that gates resumeLife.
        if (FeatureToggle.isEnabled() && playerView != null) {
            detachPlayerFromList();
            playerView.pauseLife();
        }
    }

    private void detachPlayerFromList() {
        PlayerActions.releasePlayer(playerView, playCallback);
    }

    /**
     * 只有当本Fragment是可播放视频列表时，才允许继续播放
     *
     * @return true 允许神续播放；否则false
     */
    private boolean isTopFragmentCanAutoPlay() {
        // True when the leaf visible fragment is any auto-play list fragment, not necessarily this
        // one; otherwise true only if a direct child is a shown LazyFragment with a true
        // user-visible hint and is of that type. Grandchildren are not inspected, and a null child
        // list yields false.
        Fragment fragment = FragmentPageManager.getLeafVisibleFragment(getActivity());
        LogUtils.d(TAG, "onFragmentResume check isTopFragmentCanAutoPlay: current fragment:"
                + this.getClass().getSimpleName() + "," + "topFragment:" + fragment);
        if (fragment == null) {
            return false;
        } else if (fragment instanceof BaseVideoAutoPlayRecyclerFragment) {
            return true;
        } else {
            List<Fragment> childFragmnets = fragment.getChildFragmentManager().getFragments();
            if (childFragmnets == null) {
                return false;
            }
            for (Fragment child : childFragmnets) {
                LogUtils.d(TAG, "onFragmentResume check isTopFragmentCanAutoPlay: child fragment:"
                        + child.getClass().getSimpleName());
                if (child instanceof LazyFragment && !(child.isHidden())
                        && child.getUserVisibleHint()) {
                    LogUtils.d(TAG,
                            "onFragmentResume check isTopFragmentCanAutoPlay: visible child fragment:"
                                    + child.getClass().getSimpleName());
                    if (child instanceof BaseVideoAutoPlayRecyclerFragment) {
                        LogUtils.d(TAG,
                                "onFragmentResume check isTopFragmentCanAutoPlay: visible can play child fragment:"
                                        + child.getClass().getSimpleName());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns without scheduling when there is no data or the visible range is invalid; otherwise
     * any pending check is replaced by one that runs checkAutoPlay 400 ms later, so several calls
     * in quick succession yield a single check.
     */
    public void onDelayedCheck() {
        List<FeedItem> mySettings = getCurrentVideoInfo();
        if (mySettings == null || mySettings.isEmpty()) {
            return;
        }

        final int[] positions = getVisiblePositions(recyclerView);
        if (positions.length != 2) {
            return;
        }
        final int start = positions[0];
        final int end = positions[1];
        if (end < start) {
            return;
        }
        LogUtils.d(TAG, "autoplay onFragmentResume fragment:" + this.getClass().getSimpleName());
        autoPlayHandler.removeCallbacks(autoPlayRunnable);
        autoPlayHandler.postDelayed(autoPlayRunnable, 400L);
    }

    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onRecyclerScrolled(recyclerView, dx, dy);
        lastScrollDy = dy;
    }

    @Override
    protected void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition,
                                         int deltaY) {
        super.onVisibleRangeChanged(firstVisiblePosition, lastVisiblePosition, deltaY);
        // The root is refreshed first; the size handed on is 0 for a null list, which makes the
        // superclass's last data index -1.
        viewRootUpdate();

        onScrollCheck(recyclerView, getHeaderFooterWrapper(), deltaY, getCurrentVideoInfo() != null ? getCurrentVideoInfo().size() : 0);// 检查是否滑出去了，如果是的话，隐藏页面的播放器
    }

    @Override
    public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Selection runs only when scrolling settles to idle; this override does not call the
        // superclass handler.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkAutoPlay();
        }
    }

    protected void postViewRootUpdate() {
        LogUtils.d(TAG, "postViewRootUpdate");
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    viewRootUpdate();
                }
            });
        }
    }

    public void viewRootUpdate() {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "viewRootUpdate ：trace:" + Log.getStackTraceString(new Exception()));
        }
        boolean canViewRootUpdate = canViewRootUpdate();
        LogUtils.d(TAG, "viewRootUpdate ：canViewRootUpdate:" + canViewRootUpdate + ",videoRoot:"
                + playCallback);
        if (playCallback != null && canViewRootUpdate) {
            playCallback.updateRoot();
        }
    }

    /**
     * Example: with visible range 0..3 and no video among 0..2 whose top is on screen, the snap
     * view (say position 1) becomes the target; if the player is already on that item the
     * presenter is told to stop playback and the pass ends, otherwise the old playback is stopped
     * and position 1 is auto-played.
     */
    protected void checkAutoPlay() {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "checkAutoPlay " + "fragment:" + getClass().getSimpleName());
            LogUtils.d(TAG, "trace:" + Log.getStackTraceString(new Exception()));
        }

        if (!canAutoPlay()) {
            // When auto-play is not allowed, the player is stopped only if the list has emptied
            // while something is still playing; otherwise current playback is left alone.
            if (!hasData() && !isPlayerIdle()) {
                // Player needs to be stopped when there is no data
                stopPlay();
            }
            LogUtils.d(TAG, "checkAutoPlay return 1");
            return;
        }
        if (recyclerView == null || playerView == null) {
            LogUtils.d(TAG, "checkAutoPlay return 2");
            return;
        }
        final int[] positions = getVisiblePositions(recyclerView);
        if (positions.length != 2) {
            LogUtils.d(TAG, "checkAutoPlay return 3");
            return;
        }
        final int firstVisiblePosition = positions[0];
        final int lastVisiblePosition = positions[1];
        LogUtils.d(TAG, "checkAutoPlay " + "firstVisiblePosition:" + firstVisiblePosition
                + ",lastVisiblePosition:" + lastVisiblePosition);

        if (lastVisiblePosition < firstVisiblePosition) {
            LogUtils.d(TAG, "checkAutoPlay return 4");
            return;
        }

        if (getRecyclerLayoutManager() == null) {
            LogUtils.d(TAG, "checkAutoPlay return 5");
            return;
        }
        // 获取中心View
        View midView = getCenterView(firstVisiblePosition, lastVisiblePosition);

        LogUtils.d(TAG, "checkAutoPlay " + "midView:" + midView);

        // 检查之前播放过的view是否有效
        if (!playerView.isIdle()) {
            for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
                View playingView = getPlayingView(position);
                LogUtils.d(TAG, "checkAutoPlay " + "," + "position:" + position + ",playingView:"
                        + playingView);
                if (playingView != null && playingView == midView) {
                    if (getContext() instanceof DetailLayoutHost) {
                        ((DetailLayoutHost) getContext()).getPresenter().stopPlayback();
                    }
                    LogUtils.d(TAG, "checkAutoPlay playingView == midView return");
                    return;
                }
            }
            LogUtils.d(TAG, "checkAutoPlay stop last");
            stopPlay();
        }

        // Maps the target view back to its position; a null midView, or one not among the laid-out
        // views, means nothing is auto-played.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = recyclerView.getLayoutManager().findViewByPosition(i);
            LogUtils.d(TAG, "checkAutoPlay " + "position:" + i + ",firstView:" + view);
            if (view != null) {
                if (midView == view) {
                    autoPlayVideo(recyclerView, i);
                    break;
                }
            }
        }
    }

    /**
     * Scans positions firstVisiblePosition..min(last, 2) for the first video item whose top edge
     * is at or below the list's top; otherwise falls back to PagerSnapHelper.findSnapView, the
     * child whose centre is nearest the list's centre. Example: range 5..8 gives endPosition 2, so
     * the loop is skipped and the snap view is used; range 0..4 checks only 0, 1 and 2.
     */
    private View getCenterView(int firstVisiblePosition, int lastVisiblePosition) {
        LogUtils.d(TAG,
                "getCenterView, " + "firstVisiblePosition:" + firstVisiblePosition
                        + "," + "lastVisiblePosition:" + lastVisiblePosition);
        int endPosition = Math.min(lastVisiblePosition, 2);

        for (int position = firstVisiblePosition; position <= endPosition; position++) {
            if (!checkPositionIsVideo(position)) {
                LogUtils.d(TAG, "getCenterView " + "position:" + position + ", not video");
                continue;
            }
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            int top = view.getTop();
            LogUtils.d(TAG, "getCenterView " + "top:" + top);
            if (top >= 0) {
                LogUtils.d(TAG, "getCenterView " + "postion:" + position + "," + "第一个完全可见的item");
                return view;
            }
        }
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        View midView = snapHelper.findSnapView(getRecyclerLayoutManager());
        LogUtils.d(TAG, "getCenterView " + "midView:" + midView);
        return midView;
    }

    /**
     * Yields the item view at position only when its FeedItem is a "video" whose content id equals
     * the player's vid; an empty id never matches, and a position without a bound holder or
     * outside the data yields null.
     */
    private View getPlayingView(int position) {
        if (!hasData()) {
            return null;
        }
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) recyclerView
                .findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            // The holder's adapter position indexes getCurrentVideoInfo() directly and is
            // bounds-checked, since it can be RecyclerView.NO_POSITION (-1) while an update is
            // pending.
            final int dataIndex = viewHolder.getAdapterPosition();
            if (getCurrentVideoInfo().size() > dataIndex && dataIndex >= 0) {
                final FeedItem myInfo = getCurrentVideoInfo().get(dataIndex);
                if (!TextUtils.equals(myInfo.getDescription(), "video")) {
                    return null;
                }
                String vid = myInfo.getContentInfo().getId();

                if (!TextUtils.isEmpty(vid) && vid.equals(playerView.getVid())) {
                    View playingView = recyclerView.getLayoutManager().findViewByPosition(
                            position);
                    return playingView;
                }
            }
        }
        return null;
    }

    /**
     * 这个方法用来检查当前展示的位置，是否视频内容，true表示是视频内容项
     *
     * @param position 当前展示的项
     * @return true表示是视频内容项
     */
    private boolean checkPositionIsVideo(int position) {
        // Same lookup as getPlayingView without the id match: a position with no bound holder, or
        // whose description is not "video", counts as non-video.
        if (!hasData()) {
            return false;
        }

        RecyclerViewHolder viewHolder = (RecyclerViewHolder) recyclerView
                .findViewHolderForAdapterPosition(position);
        LogUtils.d(TAG, "checkPositionIsVideo " + "listPosition:" + position + ",viewHolder:"
                + viewHolder);
        if (viewHolder != null) {
            final int dataIndex = viewHolder.getAdapterPosition();
            if (getCurrentVideoInfo().size() > dataIndex && dataIndex >= 0) {
                final FeedItem myInfo = getCurrentVideoInfo().get(dataIndex);
                return TextUtils.equals(myInfo.getDescription(), "video");

            }
        }
        return false;
    }

    /**
     * 播放视频
     *
     * @param position 要播放的视频素材的列表中的位置
     */
    protected void autoPlayVideo(final RecyclerView recycler, final int position) {
        // After the guards, the click is posted to the list so it runs on a later UI-thread turn,
        // and visibility is re-checked then because the fragment may have been hidden meanwhile.
        // The PlayType.AUTO_PLAY tag is set before performClick, so it is in place when the click
        // listener runs.
        LogUtils.d(TAG, "autoPlayVideo" + ", position:" + position);

        if (recycler == null) {
            return;
        }

        if (!canAutoPlay()) {
            return;
        }
        if (customContainer instanceof PullRefreshLayout) {
            if (((PullRefreshLayout) customContainer).isRefreshing()) {
                return;
            }
        }

        recycler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSupportVisible()) {
                    return;
                }

                RecyclerViewHolder viewHolder = (RecyclerViewHolder) recycler
                        .findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    View clickView = viewHolder.findView(R.id.click_view);
                    if (clickView != null) {
                        clickView.setTag(PlayType.AUTO_PLAY);
                        clickView.performClick();
                        LogUtils.d(TAG, "autoPlayVideo" + " performClick position:" + position);

                    }
                }
            }
        });
        onAutoPlayPositionSkipped(position);
    }

    private void onAutoPlayPositionSkipped(int skippedPosition) {
    }

    private boolean canAutoPlay() {
        boolean result = commonCheck() && FeatureToggle.isEnabled();
        LogUtils.d(TAG, "canAutoPlay commonCheck result: " + result);

        return result;
    }

    /**
     * Looser than canAutoPlay: with the toggle off, root updates still pass while list play is
     * active and the player is not idle.
     */
    private boolean canViewRootUpdate() {
        boolean result = commonCheck()
                && (FeatureToggle.isEnabled() || (isListPlay() && !isPlayerIdle()));
        LogUtils.d(TAG, "canViewRootUpdate commonCheck result: " + result);

        return result;
    }

    private boolean commonCheck() {
        if (LogUtils.isDebug()) {
            LogUtils.d(TAG, "commonCheck " + "fragment:" + getClass().getSimpleName()
                    + ", haveData:" + hasData() + ", isSupportVisible():" + isSupportVisible()
                    + ", isListPlay(): " + isListPlay());
        }
        return hasData() && isSupportVisible() && isListPlay();
    }

    private boolean isPlayerIdle() {
        // A missing player counts as idle, so checkAutoPlay's no-data branch calls stopPlay only
        // when a player exists and is busy.
        if (playerView == null || playerView.isIdle()) {
            return true;
        }
        return false;
    }

    private boolean hasData() {
        return getCurrentVideoInfo() != null && getCurrentVideoInfo().size() != 0;
    }

    private boolean isListPlay() {
        if (playerView == null) {
            return false;
        }
        return playerView.isListPlay();
    }

    /**
     * A single instance, so removeCallbacks can find it; being an anonymous inner class, it
     * references the fragment until it runs or is removed.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            checkAutoPlay();
        }
    };
}
