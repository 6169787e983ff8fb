/*
 * Base for feed fragments that take their PlayerView from PlayerHolder and a playback presenter
 * from the host activity. Lifecycle hooks fetch the player and exempt it from the activity's
 * scroll-back handling, register per view for the local-server broadcast, and undo all of it in
 * releaseResources. A static flag set by that broadcast gates scheduleDelayedCheck, and the
 * pending DelayedCheckRunnable is cancelled when all video infos are released. onScrollCheck stops
 * playback once the showing item leaves the visible range.
 */
package com.cj.video.detail.listdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.video.ClarityConfig;
import common.DataListenerRegistry;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.video.base.BaseFragmentActivity;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.player.ListenerRegistry;
import com.dalvavex.video.player.VideoController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.player.PlayerView;

public abstract class BaseVideoRecyclerFragment extends BaseRecyclerFragment implements
        PresenterFactory {

    private static final String TAG = "BaseVideoRecyclerFragme";
    protected int firstVisiblePosition = -1;
    protected int visibleItemCount;
    protected PlayerView playerView;
    private boolean resetPending = true;
    /**
     * Position-keyed entries whose data listeners are registered; the release methods unregister
     * each non-null entry and drop it from the map.
     */
    private HashMap<Integer, VideoResInfo> videoInfoMap;
    private final static String ACTION_LOCAL_SERVER_INIT = "receive_local_server_init";
    private LocalServerInitReceiver serverReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If PlayerHolder returns null here, onVisibleToUser retries on first visibility.
        ensurePlayerView();
        videoInfoMap = new HashMap<>(10);
        handler = new Handler();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered per view, because releaseResources (run from onDestroyView) unregisters it.
        serverReceiver = new LocalServerInitReceiver();
        getActivity().registerReceiver(serverReceiver, new IntentFilter(ACTION_LOCAL_SERVER_INIT));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        refreshAutoPlayAdapter();
        super.onPause();
    }

    private boolean isDetailPanelReady() {
        boolean returnValue = false;
        if (getActivity() instanceof DetailLayoutHost) {
            VideoListDetailContract.VideoListDetailView presenter = ((DetailLayoutHost) getActivity())
                    .getPresenter();
            if (presenter != null && presenter.isDetailShown() && presenter.isLayoutReady()) {
                return true;
            }
        }
        return returnValue;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Because of &&, ClarityConfig.consumeChanged() is evaluated only while isVisible is true;
        // on a change all infos are released and a new delayed check is scheduled.
        if (isVisible && ClarityConfig.consumeChanged()) {
            releaseAllVideoInfos();
            scheduleDelayedCheck();
        }
    }

    @Override
    protected void releaseResources() {
        if (refreshLayout != null) {
            inflateAndShow(homeLoadingView, false);
            inflateAndShow(loadingView, false);
        }
        if (playerView != null) {
            playerView.setOnPlayListener(null);
            removeScrollBackExclude(playerView);
        }
        playerView = null;

        releaseAllVideoInfos();
        ListenerRegistry.clearListeners();

        if (VideoController.current != null) {
            VideoController.current.markStopped();
            VideoController.current = null;
        }
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        DataListenerRegistry.clear();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught and only printed.
        try {
            if (serverReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(serverReceiver);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onVisibleToUser(boolean isFirstVisible) {
        super.onVisibleToUser(isFirstVisible);
        if (isFirstVisible) {
            ensurePlayerView();
        }
    }

    protected void ensurePlayerView() {
        // A null result leaves playerView null, so a later call tries again.
        if (playerView == null) {
            playerView = PlayerHolder.getInstance().getPlayerView(getContext());
            if (playerView != null) {
                addScrollBackExclude(playerView);
            }
        }
    }

    /**
     * Both helpers cast the host to BaseFragmentActivity; any other activity type makes the cast
     * throw ClassCastException.
     */
    protected void addScrollBackExclude(View view) {
        if (view == null) {
            return;
        }
        ((BaseFragmentActivity) getActivity()).addScrollBackExcludeView(view);
    }

    protected void removeScrollBackExclude(View view) {
        if (view == null) {
            return;
        }
        ((BaseFragmentActivity) getActivity()).removeScrollBackExcludeView(view);
    }

    public void stopPlay() {
        // stopVideoController acts only when the wrapper view is a VideoController.
        stopVideoController();
        PlayerActions.stopPlayer(playerView, playCallback);
        if (autoPlayAdapter != null) {
            autoPlayAdapter.expand();
        }
    }

    protected void releaseAdapter() {
        if (autoPlayAdapter != null) {
            autoPlayAdapter.collapse();
        }
    }

    protected void onScrollCheck(RecyclerView recyclerView, HeaderAndFooterWrapper mAdapter, int deltaY,
                                 int videoInfoSize) {
        LogUtils.i(TAG, "onScrollCheck: ----------------");

        if (mAdapter != null) {
            mAdapter.getHeaderCount();
            mAdapter.getFooterCount();
        }

        if (autoPlayAdapter == null) {
            return;
        }

        if (!isSupportVisible()) {
            return;
        }

        // Only positive deltaY is checked; upward scrolling never triggers a stop here, and a
        // landscape player is never stopped by this method.
        if (deltaY <= 0) {
            return;
        }

        int showingPosition = autoPlayAdapter.isShowing();

        // -1 means no item is showing; getContentHeight is a second source, and -1 from both ends
        // the check.
        if (showingPosition == -1) {
            showingPosition = autoPlayAdapter.getContentHeight();
        }
        LogUtils.i(TAG, "onScrollCheck: position:" + showingPosition);
        if (showingPosition == -1) {
            return;
        }
        int[] positions = getVisiblePositions(recyclerView);

        final int start = positions[0];
        int end = positions[1];
        // Example: videoInfoSize 10 and visible range 7..12 clamp end to 9; a showing position of
        // 5 lies outside 7..9, so a portrait player is stopped.
        final int lastPositionIndex = videoInfoSize - 1;
        // the visible range never goes past the last data item
        if (end > lastPositionIndex) {
            end = lastPositionIndex;
        }
        LogUtils.i(TAG, "onScrollCheck isPortrait:" + playerView.isPortrait() + "," +
                "position:" + showingPosition + ",startIndex:" + start + ", endIndex:" + end);
        if (playerView.isPortrait()) {
            if (showingPosition < start || showingPosition > end) {
                LogUtils.i(TAG, "onScrollCheck item 滑走了，停止播放，stopPlay");
                stopPlay();
            }
        }
    }

    protected void stopVideoController() {
        if (null == autoPlayAdapter) {
            return;
        }
        View view = autoPlayAdapter.getWrapperView();

        if (view != null && view instanceof VideoController) {
            ((VideoController) view).showEndPanel();
        }

    }

    private void refreshAutoPlayAdapter() {
        if (autoPlayAdapter != null) {
            autoPlayAdapter.refresh();
        }
    }

    public void scheduleDelayedCheck() {
        // No check is scheduled before the broadcast sets the static flag or before onCreate
        // creates the handler; each call replaces pendingCheck with a new runnable.
        if (!localServerReady) {
            return;
        }
        if (handler == null) {
            return;
        }
        pendingCheck = new DelayedCheckRunnable(this);
        handler.postDelayed(pendingCheck, 1200l);
    }

    private void runDelayedCheck() {
        // do nothing;
    }

    protected void refreshPlaybackState() {
        if (pendingCheck != null && handler != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }

        // With firstVisiblePosition at -1 and force true, every entry is released regardless of
        // range before the fresh check is scheduled.
        firstVisiblePosition = -1;
        releaseVideoInfos(true);
        scheduleDelayedCheck();
    }

    private void releaseVideoInfos(boolean forceRelease) {
        if (videoInfoMap.size() <= 0) {
            return;
        }
        Iterator<Integer> iterator = videoInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int position = iterator.next();
            // Without force, positions in [firstVisiblePosition, firstVisiblePosition +
            // visibleItemCount) are kept: first 4 and count 3 keep 4, 5 and 6. Removal goes
            // through the iterator so the map can change while it is walked.
            if (!forceRelease && position >= firstVisiblePosition
                    && position < firstVisiblePosition + visibleItemCount) {
                continue;
            }
            VideoResInfo myInfo = videoInfoMap.get(position);
            if (myInfo != null) {
                unregisterDataListener(myInfo);
                iterator.remove();
            }
        }
    }

    public void releaseAllVideoInfos() {
        // The pending check is cancelled even for an empty map, but the early return means
        // resetPending is set only when entries existed.
        if (pendingCheck != null && handler != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
        if (videoInfoMap.size() <= 0) {
            return;
        }
        Iterator<Integer> iterator = videoInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            final int position = iterator.next();
            VideoResInfo myInfo = videoInfoMap.get(position);
            if (myInfo != null) {
                unregisterDataListener(myInfo);
                iterator.remove();
            }
        }
        resetPending = true;
    }

    public void registerDataListener(PlaylistItem myInfo) {
        DataListenerRegistry.register(myInfo);
    }

    public void unregisterDataListener(PlaylistItem myInfo) {
        DataListenerRegistry.unregister(myInfo);
    }

    protected ListDetailView autoPlayAdapter;
    protected VideoListDetailContract.VideoListDetailView playCallback;
    private DelayedCheckRunnable pendingCheck;
    protected Handler handler;
    protected boolean autoPlayEnabled = false;

    @Override
    public VideoListDetailContract.VideoListDetailView createPresenter(PresenterHolder presenterHolder) {
        // Outside a DetailLayoutHost, playCallback keeps its earlier value, possibly null, and
        // that is returned; the holder's size is passed height first, then width.
        if (getActivity() instanceof DetailLayoutHost) {
            playCallback = ((DetailLayoutHost) getActivity()).getPresenter();
        }
        if (playCallback != null && presenterHolder != null) {
            playCallback.setVideoScreenSize(presenterHolder.getLayoutHeight(), presenterHolder.getLayoutWidth());
            presenterHolder.setPresenter(playCallback);
        }
        return playCallback;
    }

    static class DelayedCheckRunnable implements Runnable {
        /**
         * Held weakly so a posted check does not keep the fragment reachable; after collection,
         * run does nothing.
         */
        private final WeakReference<BaseVideoRecyclerFragment> fragmentRef;

        public DelayedCheckRunnable(BaseVideoRecyclerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().runDelayedCheck();
            }
        }
    }

    private static boolean localServerReady = false;

    private class LocalServerInitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && TextUtils.equals(ACTION_LOCAL_SERVER_INIT, intent.getAction())) {
                // The flag is static and never cleared here, so only the first receiver to see the
                // broadcast schedules a check; later receivers, including other fragments', find
                // it already true.
                if (!localServerReady) {
                    localServerReady = true;
                    scheduleDelayedCheck();
                }
            }
        }
    }
}
