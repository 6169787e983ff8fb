/*
 * Keeps one shared player view over a paging RecyclerView of full-screen items and plays whichever
 * page is selected. A page change, from the pager listener or from selectPosition, stops playback
 * at the old page, moves selectedPagePosition, fetches the item from ListFullDataSource and starts
 * it. Player callbacks from the inner ExoSimpleVideoPlayer are forwarded to the ListFullPlayer
 * registered for the selected page. A scroll listener shifts this view vertically so it follows
 * its page during a drag, and a SubtitleController is paused, resumed, reset and laid out in step
 * with the player and the screen orientation. Nothing plays until bindRecyclerView has supplied
 * the data source.
 */
package com.cj.video.video.listfull;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.danmu.model.DanmuInfo;
import com.cj.video.home.recommend.RecommendListHost;
import com.cj.video.player.PlayerListener;
import com.cj.video.player.exoplayer.ExoSimpleVideoPlayer;
import com.cj.video.video.sizechange.PlayerSizeChangeLayout;
import com.cj.video.video.smallvideo.SmallVideoRecyclerView;
import com.cj.video.video.smallvideo.ViewPagerLayoutManager;
import com.cj.video.video.smallvideo.ViewPagerListener;
import com.cj.video.video.vpnlimit.VpnLimitManager;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.LocalVideoResInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.fresco.FrescoImageLoader;
import com.zensato.ui.ToastUtils;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.IPlayerView;
import tv.danmaku.ijk.media.SnapShotListener;
import tv.danmaku.ijk.media.support.ScreenHelper;

import app.video.PlayerManager;
import app.video.StatInfo;
import app.video.SubtitleController;
import app.video.SubtitleHost;
import app.video.SubtitleView;
import app.video.DataBridge;

public class VideoListFullPlayerViewView extends PlayerSizeChangeLayout implements PlayerListener, IPlayerView{
    private static final String TAG = "VideoListFullPlayerViewView";
    private ExoSimpleVideoPlayer playerView;
    private View coverBlurView;
    private RecyclerView recyclerView;
    private RecommendListHost recommendDataSource;
    private View videoBlockView;
    private SubtitleController blockController;
    private SubtitleView subtitleView;
    /**
     * Supplies items by page position, removes items on swipe and is told about offline items. It
     * stays null until bindRecyclerView runs, and every use checks for null first.
     */
    private ListFullDataSource listProvider;

    /**
     * Receives the page position each time startVideo begins a new video.
     */
    public interface PagePositionListener {
        void onPlayingPageChanged(int position);
    }
    public void setPlayingPagePosition(PagePositionListener pagePositionListener) {
        this.pagePositionListener = pagePositionListener;
    }

    private PagePositionListener pagePositionListener;
    /**
     * Set by a forced selectPosition so that the pager's next onPageSelected is swallowed instead
     * of restarting the same page. It is cleared by that callback or by onPageReady.
     */
    private boolean skipNextPageSelect;

    /**
     * The page last chosen by the pager or a caller, or -1 before the first choice. stopAt,
     * listener lookups and most forwarded callbacks are keyed by this value.
     */
    private int selectedPagePosition = -1;
    /**
     * Copied from selectedPagePosition only when the player reports onStart or its first frame. It
     * therefore lags behind a new selection until the new video really starts.
     */
    private int playingPagePosition = -1;

    /**
     * Page listeners keyed by position and held weakly, so a page object that is garbage-collected
     * drops out without explicit removal. Putting a listener under an existing key replaces the
     * old entry.
     */
    private final SparseArray<WeakReference<ListFullPlayer>> listeners = new SparseArray<>();
    /**
     * When the recycler reports a scroll to the next item in portrait, the item at the selected
     * position is removed from the data source. In either landscape orientation nothing happens.
     */
    private final SmallVideoRecyclerView.SwipeListener smallVideoListener = new SmallVideoRecyclerView.SwipeListener() {
        @Override
        public void onScrollToNext() {
            // The orientation check only runs when the context is an Activity. With any other
            // context the removal always happens.
            if (getContext() instanceof Activity) {
                Activity activity = PluginViewUtils.getActivity(getContext());
                if (ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    return;
                }
            }
            if (listProvider != null) {
                listProvider.removeAt(selectedPagePosition);
            }
        }
        @Override
        public void onScrollToPrevious() {
        }
    };

    public VideoListFullPlayerViewView(@NonNull Context context) {
        super(context);
    }

    public VideoListFullPlayerViewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playerView = findViewById(R.id.simple_video_player);
        // Registers this view as the player's lifecycle callback, which routes playback events
        // into the PlayerListener methods below.
        playerView.setPlayerLifecycleCallback(this);
        coverBlurView = findViewById(R.id.player_video_iv_cover_blur);

        // This id is read from a different R class than the surrounding lookups.
        videoBlockView = findViewById(com.qihoo.browser.yotux.R.id.video_block);
        subtitleView = findViewById(R.id.subtitleView);
        // Runs last so the host built inside can reach the player and subtitle views already found
        // above.
        initBlockController();
    }

    private void initBlockController() {
        // Adapts this view to the controller. Position and play state come from playerView,
        // falling back to 0 or false when it is null. Subtitle set and close are routed to
        // setSubtitles and switchSubtitles(-1). Tips are disabled, and the parent and study views
        // are null.
        blockController = new SubtitleController(new SubtitleHost() {
            @Override
            public long getCurrentPos() {
                return playerView != null ? playerView.getCurrentPos() : 0;
            }

            @Override
            public boolean isPlaying() {
                return playerView != null && playerView.isPlaying();
            }

            @Override
            public boolean isPaused() {
                return playerView != null && playerView.isPaused();
            }

            @Override
            public SubtitleView getSubtitleView() {
                // Looks the subtitle view up again on each call and refreshes the field.
                subtitleView = findViewById(R.id.subtitleView);
                return subtitleView;
            }

            @Override
            public int getMinPartialBottomMargin() {
                // Returns the data source's item count when one is bound, otherwise the
                // controller's MAX_BOTTOM_MARGIN.
                return listProvider != null ? listProvider.getCount() : SubtitleController.MAX_BOTTOM_MARGIN;
            }

            @Override
            public String getCurPlayID() {
                return playerView == null ? null : playerView.getVid();
            }

            @Override
            public void setSubtitle(String[] urlSubtitles, int curIndex) {
                VideoListFullPlayerViewView.this.setSubtitles(urlSubtitles, curIndex);
            }

            @Override
            public void closeSubtitle() {
                switchSubtitles(-1);
            }

            @Override
            public Context getContext() {
                return VideoListFullPlayerViewView.this.getContext();
            }

            @Override
            public boolean canShowTip() {
                return false;
            }

            @Override
            public void showTipView(View tipView) {

            }

            @Override
            public void hideTipView() {

            }

            @Override
            public ViewGroup getParentContainer() {
                return null;
            }

            @Override
            public SubtitleView getStudySubtitleView() {
                return null;
            }

        });
        // The controller starts at inflation, before any video exists. stopAt later resets it, and
        // pause and resume mirror the player.
        blockController.start();
    }

    /**
     * Only a weak reference is stored, so the caller must keep its own strong reference to the
     * ListFullPlayer or callbacks will stop arriving.
     */
    public void putListener(int operator, ListFullPlayer playerListener) {
        listeners.put(operator,new WeakReference<>(playerListener));
    }

    /**
     * Returns null both when nothing was registered for pos and when the registered listener has
     * been collected.
     */
    private
    @Nullable
    ListFullPlayer getListener(int pos) {
        WeakReference<ListFullPlayer> listener;
        listener = listeners.get(pos);
        if (listener != null) {
            return listener.get();
        }
        return null;
    }

    /**
     * Connects all three event sources: scroll offsets, swipe-to-next on a SmallVideoRecyclerView,
     * and page selection from the layout manager. It also stores the recommend host and data
     * source that playback and block layout depend on.
     */
    public void bindRecyclerView(RecyclerView recyclerView, RecommendListHost recommendDataSource, ViewPagerLayoutManager layoutManager,
             ListFullDataSource provider) {
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
        if (this.recyclerView instanceof SmallVideoRecyclerView) {
            ((SmallVideoRecyclerView) this.recyclerView).setListener(smallVideoListener);
        }
        this.recommendDataSource = recommendDataSource;
        this.listProvider = provider;
        layoutManager.setListener(pageSelectListener);
    }

    /**
     * Builds a fresh Configuration carrying only an orientation, derived from the activity's
     * screen orientation. Either landscape variant maps to ORIENTATION_LANDSCAPE and everything
     * else to portrait. The recommend host receives it together with the page position.
     */
    private void notifyRecommendPage(int position) {
        if (recommendDataSource != null) {
            Configuration configuration = new Configuration();
            int screenOrientation = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext()));
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            recommendDataSource.onConfigurationChanged(configuration, position);
        }
    }

    private final ViewPagerListener pageSelectListener = new ViewPagerListener() {
        @Override
        public void onPageSelected(int position, boolean isBottom, boolean isNext) {
            LogUtils.debug(TAG, "onPageSelected isNext = " + isNext +
                    ",isBottom = " + isBottom + ",position = " + position +
                    ",playingPagePosition = " + playingPagePosition +
                    ",selectedPagePosition = " + selectedPagePosition);

            // A forced selectPosition has already started this page, so the pager's matching
            // callback is consumed exactly once.
            if (skipNextPageSelect) {
                skipNextPageSelect = false;
                return;
            }

            // Re-selecting the current page does nothing, so running playback is not interrupted.
            if (selectedPagePosition == position) {
                return;
            }
            // Order matters here. The old page is stopped while selectedPagePosition still names
            // it, so its listener gets onStop; only then does the index move. For example, moving
            // from page 2 to page 3 sends onStop to listener 2 and start to listener 3, then plays
            // item 3 from 0 with the label "auto".
            stopAt(false, selectedPagePosition);
            selectedPagePosition = position;
            notifyPageSelected(selectedPagePosition);
            autoPlay(selectedPagePosition);
            notifyRecommendPage(position);
        }

        @Override
        public void onPageDetached(boolean isNext, int position) {
            LogUtils.debug(TAG, "onPageRelease isNext = " + isNext +
                    ",position = " + position +
                    ",playingPagePosition = " + playingPagePosition +
                    ",selectedPagePosition = " + selectedPagePosition);

            // Swaps the blurred cover back to the placeholder background before the detached
            // page's listener is told to pause.
            FrescoImageLoader.setPlaceholderDrawable(coverBlurView,
                    AppContext.getContext().getDrawable(R.drawable.video_list_full_item_bg));
            notifyPageRelease(position);
        }

        @Override
        public void onPageReady() {
            LogUtils.debug(TAG, "onInitComplete ," +
                    "playingPagePosition = " + playingPagePosition +
                    ",selectedPagePosition = " + selectedPagePosition);
            // On the first ready layout, the selected page's listener is started and any pending
            // skip flag is dropped.
            notifyInitComplete();
            skipNextPageSelect = false;
        }

        @Override
        public void onPageScrolled(int position, int offset) {

        }
    };

    /**
     * Holds the page position seen at the first scroll event of a gesture, or -1 between gestures.
     */
    private int lastSmallTopViewPosition = -1;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Assumes the bound recycler uses a ViewPagerLayoutManager.
            ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) VideoListFullPlayerViewView.this.recyclerView.getLayoutManager();
            int count = layoutManager.getChildCount();
            if (count <= 0) {
                return;
            }
            View view = layoutManager.getChildAt(0);
            if (view == null) {
                return;
            }
            // This view's own tag holds the position it is playing, set in startVideo. If the top
            // child is a different item, the playing page is partly scrolled off the top, so the
            // second child is taken instead.
            int position = getPositionFromView(view);
            //get next item view if selected item view is scrolled to top, which means next item view is shown.
            if (position != getPositionFromView(VideoListFullPlayerViewView.this)) {
                if (layoutManager.getChildCount() > 1) {
                    view = layoutManager.getChildAt(1);
                }
            }
            position = getPositionFromView(view);
            // The first event of a gesture only records the reference page. If the tracked page
            // changes mid-gesture, this view is pushed one full height off screen in the scroll
            // direction and stops tracking. For example, with a height of 1920 and dy of 40,
            // translationY becomes -1920; with dy of -40 it becomes 1920.
            if (lastSmallTopViewPosition < 0) {
                lastSmallTopViewPosition = position;
            } else if (lastSmallTopViewPosition != position) {
                //which means other view is selected, the player view is moved out of the screen.
                if (dy < 0) {
                    setTranslationY(getHeight());
                } else if (dy > 0) {
                    setTranslationY(-getHeight());
                }
                return;
            }
            // Otherwise the view follows the tracked child's top edge.
            setTranslationY(view.getY());
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Once scrolling settles, tracking is reset and the view returns to its untranslated
            // position.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                lastSmallTopViewPosition = -1;
                setTranslationY(0);
            }
        }
    };

    /**
     * Reads the position tag as a String. A missing, empty or non-numeric tag yields 0, so page 0
     * and an untagged view look the same.
     */
    private int getPositionFromView(View view) {
        String position = (String) view.getTag(R.id.tag_position);
        if (!TextUtils.isEmpty(position)) {
            try {
                return Integer.parseInt(position);
            } catch (NumberFormatException ignore) {
            }
        }
        return 0;
    }

    /**
     * With forceStart, playback always restarts at currentPosition, even if that page is already
     * playing, and the next pager callback is armed to be ignored. Unlike the pager path, this
     * path sends no page-selected or recommend-page notification.
     */
    public void selectPosition(int currentPosition, boolean forceStart) {
        if (forceStart) {
            skipNextPageSelect = true;
            stopAt(false, selectedPagePosition);
            selectedPagePosition = currentPosition;
            autoPlay(currentPosition);
            return;
        }
        // Without forceStart: a paused current page is resumed; a stopped player or a different
        // page is restarted; the same page that is already playing is left alone. For example,
        // while page 4 plays, selectPosition(4, false) does nothing and selectPosition(5, false)
        // stops 4 and plays 5.
        if (currentPosition == playingPagePosition && isPaused()) {
            resume();
        } else if (!isPlaying() || selectedPagePosition != currentPosition) {
            stopAt(false, selectedPagePosition);
            selectedPagePosition = currentPosition;
            autoPlay(currentPosition);
        }
    }

    /**
     * Only PlaylistItem entries are played. A null item or any other FeedItem type is skipped,
     * which leaves selectedPagePosition updated but nothing started.
     */
    private void startPosition(int position, int seekPos, String source) {
        LogUtils.debug(TAG, "start position = " + position +
                ",playingPagePosition = " + playingPagePosition +
                ",selectedPagePosition = " + selectedPagePosition);
        FeedItem feedItem = listProvider == null ? null : listProvider.getItem(position);
        if (feedItem == null) {
            return;
        }
        if (feedItem instanceof PlaylistItem) {
            startVideo((PlaylistItem) feedItem, position, seekPos, source);
        }
    }

    private void startVideo(PlaylistItem feedItem, int position, int seekPos, String source) {
        start(feedItem, seekPos, source);
        // The position tag written here is what the scroll listener compares against the
        // recycler's children.
        setTag(R.id.tag_position, String.valueOf(position));
        if (pagePositionListener != null) {
            pagePositionListener.onPlayingPageChanged(position);
        }
    }

    private void autoPlay(int position) {
        startPosition(position, 0, "auto");
    }

    @Override
    public void stop(boolean clearSurface) {
        stopAt(clearSurface, selectedPagePosition);
    }

    /**
     * The position only decides which listener receives onStop. The single player and the subtitle
     * controller are stopped and reset regardless of it.
     */
    private void stopAt(boolean clearSurface, int position) {
        notifyStop(position);
        if (playerView != null) {
            playerView.stop(clearSurface);
        }
        if (blockController != null) {
            blockController.reset();
        }
    }

    @Override
    public void resume() {
        // Both resume paths wake the subtitle controller before the player, and both pause paths
        // pause it first, so subtitles stay in step with playback.
        if (blockController != null) {
            blockController.resume();
        }
        if (playerView != null) {
            playerView.resume();
        }
    }

    @Override
    public void pauseLife() {
        if (blockController != null) {
            blockController.pause();
        }
        if (playerView != null) {
            playerView.pauseLife();
        }
    }

    @Override
    public void resumeLife() {
        if (blockController != null) {
            blockController.resume();
        }
        if (playerView != null) {
            playerView.resumeLife();
        }
    }

    @Override
    public void pause() {
        if (blockController != null) {
            blockController.pause();
        }
        if (playerView != null) {
            playerView.pause();
        }
    }

    public int getSelectedPosition() {
        return selectedPagePosition;
    }

    @Override
    public void changeRate(float rate) {
        if (playerView != null) {
            playerView.changeRate(rate);
        }
    }

    @Override
    public boolean isPaused() {
        if (playerView == null) {
            return false;
        }
        return playerView.isPaused();
    }

    @Override
    public boolean isPlaying() {
        if (playerView == null) {
            return false;
        }
        return playerView.isPlaying();
    }

    public void releaseBlockController() {
        if (blockController != null) {
            blockController.release();
        }
    }

    @Override
    public void snapShot(SnapShotListener listener) {
        if (playerView != null) {
            playerView.snapShot(listener);
        }
    }

    @Override
    public boolean isSystemMediaPlayer() {
        return playerView != null && playerView.isSystemMediaPlayer();
    }

    @Override
    public void start(PlaylistItem item, String label) {
        start(item, 0, label);
    }

    /**
     * Reports loading first. Live items wait for the DataBridge callback, which then reports the
     * item offline, plays it if it is no longer marked live, or reports an error and stops with
     * the surface cleared. Non-live items play at once, and an offline check runs afterwards
     * unless the item is a local one that opts out.
     */
    @Override
    public void start(final PlaylistItem item, final int position, final String label) {
        onVideoLoadStateChange(false);
        final PlaylistItem mItem = item;
        if (item.isPlaylistLive()) {
            DataBridge videoStartCallbacks = PlayerManager.getInstance().getDataBridge();
            videoStartCallbacks.tryOpenWithCallback(getContext(), item, new Runnable() {
                @Override
                public void run() {
                    // 20002: the video is offline
                    if (mItem.getPlaylistRating() == 20002) {
                        onVideoOffline(mItem);
                        onVideoLoadStateChange(true);
                    } else if (!mItem.isPlaylistLive()) {
                        playVideo(mItem, position, label);
                    } else
                    {
                        // The playlist rating is passed as both the error code and the position.
                        onError(mItem.getPlaylistRating(), mItem.getPlaylistRating(), "");
                        stop(true);
                        onVideoLoadStateChange(true);
                    }
                }
            }, true, "");
        } else {
            playVideo(item, position, label);
            // Local items without needOfflineCheck skip the asynchronous check and are marked
            // loaded immediately. For the others, load-done is only reported here when the check
            // returns the offline code.
            if (!(item instanceof LocalVideoResInfo) || ((LocalVideoResInfo) item).needOfflineCheck) {
                PlayerManager.getInstance().getDataBridge().tryOpen(getContext(), item, new DataBridge.OfflineListener() {
                    @Override
                    public void onResult(int code) {
                        if (code == 20002) {
                            onVideoOffline(mItem);
                            onVideoLoadStateChange(true);
                        }
                    }

                    @Override
                    public void onFailure(int code) {
                    }
                }, "");
            } else {
                onVideoLoadStateChange(true);
            }
        }
    }

    private void playVideo(final PlaylistItem item, final int position, final String label) {
        if (item == null) {
            return;
        }
        // When VpnLimitManager refuses the URL, loading is marked done and nothing else runs: no
        // playback, no cover and no subtitles.
        final boolean isExceed = !VpnLimitManager.getInstance().canPlay(getContext(), item.getPlayUrl());
        if (isExceed) {
            onVideoLoadStateChange(true);
            return;
        }
        if (playerView != null) {
            playerView.start(item, position, label);
        }
        // Any screen orientation other than SCREEN_ORIENTATION_PORTRAIT, including reverse
        // portrait, is treated as landscape for the block.
        int activityOrientation = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext()));
        updateBlockVisibility(activityOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without a cover URL, the blur view keeps whatever it showed before, such as the detach
        // placeholder.
        if(item.getCoverUrl() != null) {
            FrescoImageLoader.loadWithPostprocessor(coverBlurView, item.getCoverUrl(), 16, 4, 4);
        }
        // blockController is used without a null check, so this relies on onFinishInflate having
        // run.
        blockController.showSubtitle(item, false, false);
    }

    @Override
    public void replayVideo(int action) {
        if (playerView != null) {
            playerView.replayVideo(action);
        }
    }

    @Override
    public void repeat() {
        if (playerView != null) {
            playerView.repeat();
        }
    }

    @Override
    public String getVid() {
        return playerView == null ? null : playerView.getVid();
    }

    @Override
    public int setSubtitles(String[] urlSubtitles, int curIndex) {
        // Both subtitle calls return -1 when there is no player view.
        if (playerView != null) {
            return playerView.setSubtitles(urlSubtitles, curIndex);
        }
        return -1;
    }

    @Override
    public int switchSubtitles(int curIndex) {
        if (playerView != null) {
            return playerView.switchSubtitles(curIndex);
        }
        return -1;
    }

    @Override
    public void setFontConfig(String str) {
        if (playerView != null) {
            playerView.setFontConfig(str);
        }
    }

    /**
     * Forwards start to the selected page's listener; it is called from onPageReady.
     */
    private void notifyInitComplete() {
        ListFullPlayer playerListener = getListener(selectedPagePosition);
        if (playerListener != null) {
            playerListener.start();
        }
    }

    /**
     * Pauses the listener of the page that has just detached, not the selected one.
     */
    private void notifyPageRelease(int position) {
        ListFullPlayer playerListener = getListener(position);
        if (playerListener != null) {
            playerListener.pause();
        }
    }

    private void notifyPageSelected(int position) {
        ListFullPlayer playerListener = getListener(position);
        if (playerListener != null) {
            playerListener.start();
        }
    }

    @Override
    public void onPause() {
        // Player lifecycle events are relayed to the listener of the selected page.
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        // The player has started, so the selected page becomes the playing page.
        playingPagePosition = selectedPagePosition;
        checkPlayingItem(playingPagePosition);
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onStart();
        }
    }

    private void checkPlayingItem(int position) {
        FeedItem feedItem = listProvider == null ? null : listProvider.getItem(position);
        if (feedItem == null || !(feedItem instanceof PlaylistItem)) {
            return;
        }
    }

    private void notifyStop(int position) {
        ListFullPlayer listener = getListener(position);
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onStop() {
        notifyStop(selectedPagePosition);
    }

    /**
     * Many IPlayerView members below are no-ops or return fixed defaults such as false, 0 or null.
     */
    @Override
    public void updateRenderMode(int mode) {

    }

    @Override
    public void updateSubtitle() {

    }

    @Override
    public void setInBackground(boolean inBackground) {

    }

    @Override
    public void showSubtitle() {

    }

    @Override
    public void disableOrientation() {

    }

    @Override
    public boolean updateOrientation() {
        return false;
    }

    @Override
    public void openDanmu() {

    }

    @Override
    public boolean isDanmuOn(String vid) {
        return false;
    }

    @Override
    public void closeDanmu() {

    }

    @Override
    public void addDanmu(DanmuInfo danmuInfo) {

    }

    @Override
    public void changeSubtitleVisible(boolean isVisible) {

    }

    @Override
    public boolean isPortrait() {
        return false;
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public void onSizeChange(int width, int height) {

    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void onFirstFrame() {
        // Also syncs playingPagePosition, in case onStart was not delivered first.
        playingPagePosition = selectedPagePosition;
        ListFullPlayer listener = getListener(playingPagePosition);
        if (listener != null) {
            listener.onFirstFrame();
        }
    }

    @Override
    public void onProgressChange(int loadProgress, int playProgress) {
        int current = getCurrentPos();
        int duration = getDuration();
        ListFullPlayer listener = getListener(selectedPagePosition);
        // Progress is forwarded only while the selected page is the playing one, so a newly
        // selected page never receives the previous video's progress. Note that the arguments are
        // passed as duration, then current position.
        if (listener != null && selectedPagePosition == playingPagePosition) {
            listener.onProgressChange(duration, current);
        }
    }

    @Override
    public int getDuration() {
        return playerView == null ? 0 : playerView.getDuration();
    }

    @Override
    public int getCurrentPos() {
        return playerView == null ? 0 : playerView.getCurrentPos();
    }

    @Override
    public void seekTo(int seekTo) {
        if (playerView != null) {
            playerView.seekTo(seekTo);
        }
    }

    @Override
    public void setSeekParameters(int param) {
        if (playerView != null) {
            playerView.setSeekParameters(param);
        }
    }

    @Override
    public void pauseOrResume() {
        if (playerView != null) {
            playerView.pauseOrResume();
        }
    }

    @Override
    public void onError(int errorCode, long position, String msg) {
        // Error, completion, buffering, load-state, stat and repeat events all go to the selected
        // page's listener, if one is still alive.
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onError(errorCode, position, msg);
        }
    }

    @Override
    public void onComplete() {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onBufferingStart() {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onBufferingEnd();
        }
    }

    @Override
    public void onVideoLoadStateChange(boolean playDone) {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onVideoLoadStateChange(playDone);
        }
    }

    @Override
    public void reportStat(StatInfo info) {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.reportStat(info);
        }
    }

    @Override
    public void onRepeat() {
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onRepeat();
        }
    }

    @Override
    public void onVideoOffline(PlaylistItem item) {
        // Shows a long toast, informs the page's listener and then the data source, which receives
        // the item itself rather than a position.
        ToastUtils.showLongResource(getContext(), R.string.text_error_offline_tips);
        ListFullPlayer listener = getListener(selectedPagePosition);
        if (listener != null) {
            listener.onVideoOffline(item);
        }
        if (listProvider != null) {
            listProvider.onItemOffline(item);
        }
    }

    @Override
    public void setResolutionAdapt(boolean resolutionAdapt) {

    }

    @Override
    public void switchResolution(int level) {
    }

    @Override
    public void switchSubtitle(String lang) {
    }

    /**
     * Intentionally ignored, because the player's callbacks are bound to this view in
     * onFinishInflate.
     */
    @Override
    @Deprecated
    public void setPlayerLifecycleCallback(PlayerListener listenerArg) {
    }

    @Override
    public View getVideoSurfaceView() {
        return null;
    }

    @Override
    public SubtitleView getSubtitleView() {
        return null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the block using the new configuration's orientation.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBlockVisibility(landscape);
    }

    /**
     * The block is shown only in portrait, with a recommend host, when the selected position is a
     * tall cover and the block view exists. The selected item is passed on only in portrait with a
     * host; otherwise it is null.
     */
    private void updateBlockVisibility(boolean landscape) {
        boolean showVideoBlock = false;
        PlaylistItem item = null;
        if (landscape) {
            if (videoBlockView != null) {
                videoBlockView.setVisibility(GONE);
            }
        } else {
            if (recommendDataSource == null) {
                if (videoBlockView != null) {
                    videoBlockView.setVisibility(GONE);
                }
            } else {
                int position = getSelectedPosition();
                item = recommendDataSource.getItem(position);
                boolean needsBlock = recommendDataSource.isTallCover(position);
                if (needsBlock) {
                    if (videoBlockView != null) {
                        videoBlockView.setVisibility(VISIBLE);
                        showVideoBlock = true;
                    }
                } else {
                    if (videoBlockView != null) {
                        videoBlockView.setVisibility(GONE);
                    }
                }
            }
        }
        updateVideoBlock(landscape, showVideoBlock, item);
    }

    private void updateVideoBlock(final boolean landscape, final boolean showBlock, final PlaylistItem item) {
        // Posted so it runs after pending layout, letting the player's width and height reflect
        // the new orientation. The block size is the list_full_video_block dimension in pixels
        // when the block is shown, and 0 otherwise.
        post(new Runnable() {
            @Override
            public void run() {
                int blockSize = 0;
                if (showBlock) {
                    blockSize = AppContext.getContext().getResources().getDimensionPixelSize(
                            R.dimen.list_full_video_block);
                }
                blockController.updateLayout(false, landscape, playerView.getWidth(),
                        playerView.getHeight(), blockSize, item);
            }
        });
    }

}
