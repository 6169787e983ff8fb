/*
 * Hosts a vertically paged list of full-screen videos that share a single player. onCreate creates
 * the PlayerView. The overridden base-class hooks supply the container (inflated once), the
 * RecyclerView and its paging layout manager. onFooterAttached then builds the adapter, binds it
 * and the player to the FullVideoController found in the layout, and installs a footer wrapper.
 * Resume and pause notify the selected page's content root and resume or pause the player, and
 * resume also queues auto-play of the first visible page and may show a gesture guide. Page
 * changes come back from the controller through fullListListener into onVideoPageChanged.
 */
package com.syravel.video.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import app.video.BackgroundPlayManager;

import com.cj.tubebrowser.R;
import com.cj.video.base.BaseRecyclerScrollBackFragment;
import com.cj.video.danmu.input.DanmuInputManager;
import com.cj.video.video.listfull.ListFullDataSource;
import com.cj.video.video.smallvideo.ViewPagerLayoutManager;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.SharePrefHelper;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.syravel.video.detail.adapter.PlayDetailAdapterTypes;
import com.syravel.video.detail.adapter.VideoPlayDetailAdapter;
import com.syravel.video.detail.content.VideoPlayDetailContentRoot;
import com.syravel.video.detail.gesture.GestureGuideLayout;
import com.syravel.video.detail.player.FullVideoController;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.support.NetMonitor;

public abstract class BaseVideoFullFragment extends BaseRecyclerScrollBackFragment {

    private static final String TAG9 = "BaseVideoFullFragment";

    /**
     * Inflated lazily by getCustomContainer; initPlayer reads this field directly, so
     * getCustomContainer must have run before it.
     */
    protected ViewGroup containerView;
    protected PullRefreshLayout refreshLayout4;
    /**
     * One player shared by the controller and the adapter; its lifecycle follows the fragment's
     * resume, pause and destroy.
     */
    protected PlayerView playerView;

    protected FullVideoController videoController;

    /**
     * getItem reads from this list; nothing in this class adds to it.
     */
    protected List<FeedItem> dataList = new ArrayList<>();
    protected ViewPagerLayoutManager layoutManager;
    protected VideoPlayDetailAdapter detailAdapter;
    protected HeaderAndFooterWrapper headerFooterWrapper;

    /**
     * Extra tag passed to the adapter next to getPageId2; empty unless a subclass overrides it.
     */
    protected String getExtraPageTag(){
        return "";
    }

    /**
     * Gives null until initPlayer has set videoController.
     */
    public PlaylistItem getPlayVideoInfo() {
        return videoController == null ? null : videoController.getCurrentPlayVideoResInfo();
    }

    /**
     * Hook run from createRecyclerView only when pull refresh is supported, before the container
     * is switched to the refresh layout.
     */
    protected void onListFullReady() {
    }

    /**
     * Data source handed to the controller in initPlayer; getItem reads dataList and move forwards
     * page changes, while the other callbacks do nothing here.
     */
    private final ListFullDataSource fullListListener = new ListFullDataSource() {
        @Override
        public void updateAt(int position) {
        }

        @Override
        public void add(FeedItem item) {
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public FeedItem getItem(int pos) {
            // Negative or out-of-range positions give null instead of throwing; with 3 items, pos
            // 3 returns null.
            if (pos >= 0 && dataList != null && dataList.size() > pos)
                return dataList.get(pos);
            return null;
        }

        @Override
        public void move(int prePos, int pos) {
            // Page moves reported by the controller reach subclasses through this hook.
            onVideoPageChanged(prePos, pos);
        }

        @Override
        public void removeAt(int position) {
        }

        @Override
        public void setCurrent(int position) {
        }

    };

    protected void onVideoPageChanged(int prePosition, int position) {
        logPageChange(prePosition, position);
    }

    /**
     * Called from onVideoPageChanged with the previous and the new page position.
     */
    protected void logPageChange(int direction, int pagePosition) {
        LogUtils.info(TAG9, "direction " + direction + " pagePosition " + pagePosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化播放器
        playerView = new PlayerView(getContext(), new NetMonitor(), false);
        DanmuInputManager.addPanel(getActivity());
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Assumes onFooterAttached has already created detailAdapter and videoController; the
        // holder of the selected page, if laid out, is told the player is showing.
        RecyclerViewHolder holder = detailAdapter.findHolder(videoController.getSelectedPagePosition());
        if (holder != null) {
            View findViewById = holder.findView(R.id.content_root_layout);
            if (findViewById != null && findViewById instanceof VideoPlayDetailContentRoot) {
                ((VideoPlayDetailContentRoot) (findViewById)).onPlayerShow();
            }
        }
        // Order on resume: the content root is notified, then the player resumes, then auto-play
        // is queued and the gesture guide may be shown.
        playerView.resumeLife();
        DanmuInputManager.release(getContext());
        refreshAutoPlay();
        getCurrentVideoInfo();
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        RecyclerViewHolder holder = detailAdapter.findHolder(videoController.getSelectedPagePosition());
        if (holder != null) {
            View findViewById = holder.findView(R.id.content_root_layout);
            if (findViewById != null && findViewById instanceof VideoPlayDetailContentRoot) {
                ((VideoPlayDetailContentRoot) (findViewById)).onPlayerHide();
            }
        }
        // With background play enabled, the player keeps running while the fragment is paused.
        if (!BackgroundPlayManager.getInstance().isEnabled())
            playerView.pauseLife();
        DanmuInputManager.hideKeyboard(getContext());
        playerView.disableOrientation();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape turns the controller's block visibility on; any other orientation turns it
        // off.
        videoController.updateBlockVisibility(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation);
    }

    /**
     * Page id passed to both the adapter and the controller.
     */
    protected abstract String getPageId2();

    @Override
    protected RecyclerView createRecyclerView() {
        RecyclerView listView = getCustomContainer().findViewById(R.id.video_play_detail_list);
        refreshLayout4 = getCustomContainer().findViewById(R.id.pullRefreshLayout);
        // With pull refresh, the overscroll glow is turned off and the base class's
        // customContainer becomes the refresh layout; without it, the refresh layout stays in the
        // tree but is disabled.
        if (supportsPullRefresh()) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            onListFullReady();
            customContainer = refreshLayout4;
        } else {
            refreshLayout4.setEnabled(false);
        }
        return listView;
    }

    @Override
    protected void setupAdapter(RecyclerView listView) {
        // Created once; item prefetch is off, so neighbouring pages are not laid out ahead of
        // time.
        if (layoutManager == null) {
            layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
            layoutManager.setItemPrefetchEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onFooterAttached(RecyclerView listView, View footer) {
        // The adapter must exist before initPlayer binds it, and the wrapper then appends the
        // footer after the adapter's items.
        detailAdapter = createAdapter(listView);
        initPlayer();
        headerFooterWrapper = new HeaderAndFooterWrapper(detailAdapter);
        headerFooterWrapper.addFooter(footer);
        recyclerView.setAdapter(headerFooterWrapper);
    }

    protected VideoPlayDetailAdapter createAdapter(RecyclerView listView) {
        return new VideoPlayDetailAdapter(getContext(), new PlayDetailAdapterTypes(), getPageId2(),getExtraPageTag(), isHeaderEnabled());
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (containerView == null) {
            // Inflated with no parent and cached, so every later call returns the same view tree.
            containerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.video_play_detail_fragment_layout, null);
        }
        return containerView;
    }

    protected void initPlayer() {
        // The controller is a view inside the inflated container, not a new object.
        videoController = containerView.findViewById(R.id.player_layout);
        videoController.attachPlayer(playerView);
        videoController.bind(false, getPageId2(), recyclerView, detailAdapter, layoutManager, fullListListener);
        detailAdapter.bindPlayer(videoController, playerView, recyclerView);
    }

    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Stops playback only; onDestroy then also destroys the player.
     */
    protected void releasePlayer() {
        if (playerView != null)
            playerView.stopPlay();
    }

    /**
     * Does nothing until initPlayer has set the controller.
     */
    public void refreshAutoPlay() {
        if (videoController != null) {
            autoPlayVideo(recyclerView, false);
        }
    }

    private void autoPlayVideo(final RecyclerView listView, final Boolean isFirstInit) {
        if (listView == null) return;

        // Posted so the visible range is read after the list has laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Skips when the fragment is not visible to the user.
                if (!getUserVisibleHint() || !isSupportVisible()) return;
                int[] visiblePositionArr = BaseRecyclerFragment.getVisiblePositions(listView);
                // Expects the first and last visible positions; any other array length aborts.
                if (visiblePositionArr.length != 2) {
                    return;
                }
                int count = listView.getAdapter().getItemCount();
                int firstVisiblePosition = visiblePositionArr[0];
                int lastVisiblePosition = visiblePositionArr[1];
                LogUtils.debug(TAG9, "autoPlayVideo count:" + count + ", first:" + firstVisiblePosition + ",last:" + lastVisiblePosition);
                // An inverted range, e.g. first 2 and last 1, plays nothing.
                if (lastVisiblePosition < firstVisiblePosition)
                    return;

                // refreshAutoPlay passes false, so the first visible page is played, e.g. 4 when
                // pages 4 to 5 are shown; a first init would start at 0.
                int position = (isFirstInit) ? 0 : firstVisiblePosition;
                videoController.playOrResume(position, isFirstInit);
            }
        });
    }

    private void getCurrentVideoInfo() {
        // 显示手势引导
        boolean isShow = SharePrefHelper.getBoolean("key_video_detail_portrait_player_gesture_guide", true);
        // The flag defaults to true when the key is absent.
        if (isShow) {
            View guideView = getCustomContainer().findViewById(R.id.portrait_gesture_guide_layout);
            // Each missing view along the way ends the method quietly.
            if (guideView == null) {
                return;
            }
            ViewStub guideViewStub = (ViewStub) guideView;
            View inflate = guideViewStub.inflate();
            if (inflate == null) {
                return;
            }
            GestureGuideLayout guideLayout = inflate.findViewById(R.id.player_gesture_guide_root);
            if (guideLayout == null) {
                return;
            }
            // Starts the timer that later hides the guide.
            guideLayout.restartHideTimer();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the player is destroyed.
        releasePlayer();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    protected int getFooterLayoutRes() {
        return R.layout.video_play_detail_list_foot;
    }

    @Override
    protected int getRootLayoutRes() {
        return R.layout.home_recommend_black_root;
    }

    /**
     * Subclasses return false to keep the list without pull refresh.
     */
    protected boolean supportsPullRefresh() {
        return true;
    }
}
