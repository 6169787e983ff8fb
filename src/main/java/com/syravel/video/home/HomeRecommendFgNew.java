/*
 * Runs a full-screen, vertically paged video feed for a home tab, with pull-to-refresh, load-more,
 * a video pushed in from the launching intent and ads placed between videos. createDataLoader
 * takes a shared feed from FeedManager. The feed reports through pagedDataSource: a success goes
 * to onLoadSuccess and then handleLoadResult, which fills dataList and draws it; a failure goes to
 * onLoadFinished. On a non-retry refresh, the first ad request and the feed load race each other.
 * tryInsertBufferedAd counts both arrivals down from adCountdown, and only the second one places
 * the buffered ad and shows the list. After that, scroll-idle events request more ads and
 * insertAdView places each one a set step past the current page.
 */
package com.syravel.video.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cj.video.home.HomeVisibilityNotifier;
import com.cj.video.main.adapter.PageLifecycleListener;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.utils.TabRequestPrefs;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.google.gson.Gson;
import com.dalvavex.monitor.AppMonitor;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.VideoAdInfo;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.IntentExtrasUtils;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.qihoo.browser.Common;
import com.qihoo.browser.plugin.adsdk.messenger.GopSdkService;
import com.qihoo.browser.plugin.adsdk.messenger.helper.AdLoadParamBuilder;
import com.qihoo.browser.plugin.adsdk.messenger.proxy.AdViewProxy;
import com.zensato.ui.ToastUtils;
import com.syravel.video.detail.content.ContentDataSource;
import com.syravel.video.main.MainActivity;
import com.syravel.video.play.BaseVideoFullFragment;
import com.syravel.video.setting.SettingsManager;

import app.video.ListExposureReporter;
import app.video.ListenerRegistry2;
import app.video.Logger3;
import app.video.MediaCacheManager;
import app.video.PagedDataSource;
import app.video.PopVisibilityListener;
import app.video.ResourceListener;
import app.video.ResourceManager;
import app.video.ShowEventReporter;
import app.video.TagListener;
import app.video.TagManager;
import app.video.VideoFeed;
import app.video.FeedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as a home tab page and also receives page-activation, refresh-button and back-stack
 * visibility callbacks.
 */
public class HomeRecommendFgNew extends BaseVideoFullFragment implements PageLifecycleListener,
    RefreshClickListener, PopVisibilityListener {
    public static final String ACTION_RECOMMEND_LOADER = "action_home_recommend_video_loader";
    public static final String ARG_KEY = "key_key";
    public static final String ARG_NAME = "key_name";
    public static final String ARG_ID = "key_id";
    public static final String ARG_MAIN_TAG = "key_main_tag";
    private static final String AD_LOG_TAG = "yotu_video_ad";

    public static final String TAG = "HomeRecommendFgNew";
    /**
     * Static, so it is shared by every instance: only the first successful load in the process
     * reports the startup load time.
     */
    private static boolean firstLoad = true;
    /**
     * Holds a copy of the list made by clearAndReload before a stale reload. onLoadFinished
     * restores it on failure, restoreCachedData restores it on an empty pull result, and
     * handleLoadResult clears it when fresh data arrives.
     */
    private final List<FeedItem> cachedVideos = new ArrayList<>();
    private VideoFeed loader;
    private String key;
    private String name;
    private String categoryId;
    /**
     * Null and "" both mean nothing is waiting, because insertPendingVideo tests it with
     * TextUtils.isEmpty.
     */
    private String pendingVideoId; // 待马上插入的视频id
    private String insertedVideoId; // 已插入的视频的vid, 目前仅支持插入1个, 多个需要List<String>

    /**
     * Callback sink handed to the feed loader. reload means a successful load and runs
     * onLoadSuccess; updateItem means a failure and runs onLoadFinished; getTitle supplies the
     * value of getLoaderKey.
     */
    private final PagedDataSource<FeedItem> pagedDataSource = new PagedDataSource<FeedItem>() {
        @Override
        public List<FeedItem> getItems() {
            return dataList;
        }

        @Override
        public void reload() {
            onLoadSuccess();
        }

        @Override
        public void updateItem(int position, String message) {
            onLoadFinished(position, message);
        }

        @Override
        public String getTitle() {
            return getLoaderKey();
        }

        @Override
        public void release() {
        }
    };
    /**
     * Counts the two events the first screen waits for, the first ad response and the feed result.
     * refresh resets it to 2, each tryInsertBufferedAd call subtracts one, and the work happens
     * only at exactly 0.
     */
    int adCountdown = 2;
    /**
     * False until the first-screen ad step has run. While false, ad responses are buffered for
     * tryInsertBufferedAd; once true, they go to insertAdView.
     */
    private boolean adLoaded = false;
    /**
     * Ad views waiting for a slot: the first-screen ad, or an ad whose target index was past the
     * end of the list.
     */
    private final LinkedList<View> bufferedAdViews = new LinkedList<>();
    /**
     * Index of the last ad placed or planned, or -1. The scroll handler measures from it to decide
     * when to request the next ad.
     */
    private int adInsertIndex = -1;
    /**
     * Target index of a buffered ad waiting for more items, or -1; handleLoadResult uses it after
     * the next page arrives.
     */
    private int pendingAdIndex = -1;
    /**
     * Ad entries seen at the first visible position; attachAdView detaches their views before
     * attaching the current one.
     */
    private final List<VideoAdInfo> adViews = new ArrayList<>();
    /**
     * Allows one ad request at a time; set in requestAd and cleared first thing in onAdLoaded.
     */
    private boolean adRequesting = false;

    public String getCurrentVideoInfo() {
        return name;
    }


    /**
     * Factory that puts the tab key, title and id into the arguments; onCreate reads them back
     * into key, name and categoryId.
     */
    public static HomeRecommendFgNew createInstance(String key, String title, String id, boolean refreshOnCreate) {
        HomeRecommendFgNew instance = new HomeRecommendFgNew();
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putString(ARG_NAME, title);
        args.putString(ARG_ID, id);
        args.putBoolean(ARG_MAIN_TAG, refreshOnCreate);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Becoming visible only reads the push flag from the intent here; the video itself is inserted
     * later by onFragmentResume or refreshIfStale.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 对用户可见
        if (isVisibleToUser) {
            checkInsertVideo();
        }
    }

    /**
     * Each resume inserts any pending pushed video and redraws, so a push that arrived while the
     * page was away shows on top.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        insertPendingVideo(true);
    }


    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * 检测是否包含插入视频信息
     *
     * @return true - 有插入视频信息; false - 无插入视频信息
     */
    private boolean checkInsertVideo() {
        LogUtils.debug("push_insert", "checkInertVideo ");

        // Only the recommend tab takes the pushed video; other tabs leave pendingVideoId
        // unchanged.
        if (isRecommendTab()) {
            if (AndroidUtilsCompat.isContextInvalid(getContext())) {
                return false;
            }

            if (!(getActivity() instanceof MainActivity)) {
                return false;
            }
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return false;
            }

            if (IntentExtrasUtils.getBooleanExtra(
                intent, "insert_video_home", Boolean.valueOf(false))) {
                // Writing false back into the intent consumes the push, so later calls on resume
                // find no flag and reset pendingVideoId to "".
                intent.putExtra("insert_video_home", false);
                // The id may be null when the extra is absent; the method still returns true, and
                // insertPendingVideo then treats the null as nothing to insert.
                pendingVideoId = IntentExtrasUtils.getStringExtra(intent,
                    "insert_video_info", (String) null);
                LogUtils.debug("push_insert", "checkInertVideo insertVid " + pendingVideoId);
                return true;
            } else {
                pendingVideoId = "";
                LogUtils.debug("push_insert", "checkInertVideo insertVid empty");
            }
        } else {
            LogUtils.debug("push_insert", "checkInertVideo not recommend");
        }
        return false;
    }

    /**
     * 检测是否插入视频, 有则进行插入
     */
    private boolean insertPendingVideo(boolean show) {
        if (!TextUtils.isEmpty(pendingVideoId)) {
            LogUtils.debug("push_insert", "insertVid " + pendingVideoId);
            LogUtils.debug("push_insert", "insertVid fake");
            // The placeholder carries only the id and the content type "video_empty". The
            // ContentDataSource set in onFooterAttached swaps it for the real video once that
            // video has loaded.
            VideoResInfo videoResInfo = new VideoResInfo();

            videoResInfo.setVideoId(pendingVideoId);
            videoResInfo.setContentType("video_empty");
            dataList.add(0, videoResInfo);
            // Kept so that clearCachedVideos can keep this video at the top through a pull
            // refresh.
            insertedVideoId = pendingVideoId;
            pendingVideoId = "";
            // Callers that redraw themselves afterwards, such as onVideoListLoaded and
            // restoreCachedData, pass false to avoid a second updateViewState.
            if (show) {
                updateViewState(true);
            }
            // Scrolls to position 0 so the inserted video is the current page.
            onPageActivated();
            // Returns show and not whether anything was inserted. restoreCachedData calls it with
            // true and uses true to mean the view has already been updated.
            return show;
        }
        return false;
    }


    /**
     * Landscape tells home listeners GONE and portrait VISIBLE, presumably so home chrome hides
     * while a video fills the screen sideways.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HomeVisibilityNotifier.getInstance().notifyVisibilityChanged(View.GONE);
        } else {
            HomeVisibilityNotifier.getInstance().notifyVisibilityChanged(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScrollBackEnable(false);
        if (getArguments() != null) {
            key = getArguments().getString(ARG_KEY, null);
            name = getArguments().getString(ARG_NAME, null);
            categoryId = getArguments().getString(ARG_ID, null);
        }


        // The singleton listeners are registered only for the recommend tab; onDestroy clears them
        // under the same test.
        if (isRecommendTab()) {
            registerLoadCallbacks();
            registerAdCallbacks();
        }
    }

    /**
     * A change of tags starts a pull refresh through triggerRefresh, which does nothing while a
     * load is already running; the other two callbacks are empty.
     */
    private void registerLoadCallbacks() {
        TagManager.getInstance().setListener(new TagListener() {
            @Override
            public void onTagsChanged() {
                triggerRefresh();
            }

            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    /**
     * Both callbacks are empty; onDestroy removes this listener and the manager's data.
     */
    private void registerAdCallbacks() {
        ResourceManager.getInstance().setListener(new ResourceListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * Compares the tab title with a localized string, so a tab created with any other title never
     * gets the push, tag or ad-listener behaviour.
     */
    protected boolean isRecommendTab() {
        return TextUtils.equals(name,
            AppContext.getContext().getString(com.cj.tubebrowser.R.string.tag_recommend));
    }

    /**
     * Example: key "abc" gives getTimeCacheKey "tab_homeabc" and a page id of "home_tab_homeabc".
     */
    @Override
    protected String getPageId() {
        return "home_" + getTimeCacheKey();
    }

    @Override
    protected void onListFullReady() {
        refreshLayout4.setTipColor(
            AndroidUtilsCompat.getColorCompat(getResources(),
                com.zensato.R.color.transparent),
            AppContext.getContext().getResources().getColor(
                com.cj.video.R.color.base_red)
        );

        // A pull releases the player before reloading, so the playing video stops before the list
        // under it is replaced.
        refreshLayout4.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 执行刷新动作
                releasePlayer();
                reloadData();
            }

            @Override
            public void onOffsetTop() {
                LogUtils.debug(TAG, "onOffsetTop: ");
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment sits inside the home pager, so the detail page's immersive view and back
        // button are hidden.
        getCustomContainer().findViewById(com.cj.video.R.id.immersive_view).setVisibility(View.GONE);
        getCustomContainer().findViewById(com.cj.tubebrowser.R.id.icon_video_play_detail_back_img).setVisibility(View.GONE);

    }

    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footerView) {
        super.onFooterAttached(recyclerView, footerView);

        // Creates the loader if it is missing and, when the shared feed already holds a good
        // result, fills the list from it without a new request.
        preloadIfNeeded();

        // setVideoInfo replaces position 0 only while it is still the "video_empty" placeholder,
        // then redraws and restarts auto-play so the pushed video plays. Any other first item
        // leaves the call with no effect.
        detailAdapter.setDataSource(new ContentDataSource() {
            @Override
            public void setVideoInfo(@NotNull FeedItem video) {
                if (video != null && dataList != null && dataList.size() > 0) {
                    LogUtils.debug("push_insert", "onPushVideoLoad " + video.getId());
                    FeedItem feedItem = dataList.get(0);
                    String contentType = feedItem.getContentType();
                    if ("video_empty".equals(contentType)) {
                        dataList.remove(0);
                        dataList.add(0, video);
                        pendingVideoId = "";
                        updateViewState(true);
                        refreshAutoPlay();
                    }
                }


            }


            @Override
            public void updatePlayList(@org.jetbrains.annotations.Nullable PlayListDetailInfo lindexData,
                @org.jetbrains.annotations.Nullable String url, int index) {
            }

            @org.jetbrains.annotations.Nullable
            @Override
            public FeedItem getCurrentVideoInfo() {
                return null;
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isRecommendTab()) {
            TagManager.getInstance().clearInfo();
            TagManager.getInstance().clearListener();
            ResourceManager.getInstance().clearData();
            ResourceManager.getInstance().clearListener();
        }

        // Passes null for this fragment's hashCode key, the same key that onVideoListLoaded
        // dispatches on.
        ListenerRegistry2.getInstance().addListener(String.valueOf(hashCode()), null);

    }

    /**
     * A full reload, not a retry, so the first-screen ad handshake restarts and the list scrolls
     * to the top.
     */
    protected void reloadData() {
        refresh(false);
        VideoStatHelper.reportAll();
    }

    @Override
    public void onClick(View view) {
        // The footer retry button calls refresh(true), which keeps the ad state and scroll
        // position and only asks the loader to try again.
        if (view.getId() == com.cj.video.R.id.footer_refresh_retry) {
            refresh(true);
        } else {
            super.onClick(view);
        }
    }

    /**
     * 刷新列表 下拉
     *
     * @param retry 是否重试
     */
    protected void refresh(boolean retry) {
        // Does nothing until createDataLoader has run.
        if (loader == null) {
            return;
        }
        // Only a full refresh restarts the ad handshake. The first ad is requested in parallel
        // with the feed, and whichever arrives second triggers display in tryInsertBufferedAd.
        if (!retry) {
            adLoaded = false;
            adCountdown = 2;
            Logger3.debug(AD_LOG_TAG, "load_Ad_1");
            requestAd(0);
        }
        // The retry flag is passed on; load-more also arrives here with true, from checkLoadMore.
        loader.requestLoad(retry);
        updateViewState(false);

        // 非重试时，滚动列表到顶
        if (!retry && recyclerView != null) {
            // Posted, so the scroll runs after the view changes queued by updateViewState.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            });
        }

    }


    @Override
    protected void logPageChange(int pageOffset, int currentPage) {
        LogUtils.debug(TAG, "direction " + pageOffset + " pagePosition " + currentPage);
        if (!MediaCacheManager.INSTANCE.isEnabled()) {
            return;
        }

        List<FeedItem> preloadPlaylists = null;
        // Moving back caches up to four items before the current page: with currentPage 6,
        // subList(2, 6) covers items 2 to 5; with currentPage 2, subList(0, 2). The first page
        // returns early because nothing lies before it.
        if (pageOffset < 0) {
            if (dataList == null || dataList.size() == 0 ||  currentPage == 0) {
                return;
            }
            int startCachePos = Math.max(0, currentPage - 4);
            int endCachePos = currentPage;
            LogUtils.debug(TAG, "preloadStream startCachePos " + startCachePos + " endCachePos " + endCachePos);
            preloadPlaylists = dataList.subList(startCachePos, endCachePos);
        } else {
            if (dataList == null || dataList.size() == 0 || currentPage >= (dataList.size() - 1)) {
                return;
            }
            int startCachePos = currentPage + 1;
            int endCachePos = Math.min(startCachePos + 4, dataList.size());
            LogUtils.debug(TAG, "preloadStream startCachePos " + startCachePos + " endCachePos " + endCachePos);
            preloadPlaylists = dataList.subList(startCachePos, endCachePos);
        }

        MediaCacheManager.INSTANCE.cacheList(preloadPlaylists);
    }

    /**
     * The feed comes from FeedManager under this tab's cache key, so it can already hold a
     * finished load when the view is rebuilt.
     */
    protected void preloadIfNeeded() {
        if (loader == null) {
            createDataLoader();
        }
        // Any unfinished, failed or empty load is left to the normal load flow; only a good,
        // non-empty result is replayed.
        if (!loader.isLoaded()) {
            return;
        }

        if (!loader.isLoadSuccessful()) {
            return;
        }

        if (loader.isEmpty()) {
            return;
        }
        // Runs onLoadSuccess through the data source, the same path a fresh network result takes.
        pagedDataSource.reload();
    }

    @Override
    protected void onRefreshRequested() {
        refreshAdapter();
    }

    /**
     * Gives dataList to the adapter and then notifies the header/footer wrapper that sits around
     * it, so header and footer positions are recounted as well.
     */
    private void refreshAdapter() {

        if (detailAdapter != null) {
            detailAdapter.setItems(dataList);
        }

        if (headerFooterWrapper != null) {
            headerFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * 取消加载
     */
    private void stopRefreshing() {
        if (!supportsPullRefresh()) {
            return;
        }

        if (refreshLayout4 != null) {
            refreshLayout4.setRefreshing(false);
        }
    }

    /**
     * 开始刷新
     */
    public void triggerRefresh() {
        // Does nothing on pages without pull-to-refresh.
        if (!supportsPullRefresh()) {
            return;
        }

        // Starts only when no spinner is running and the loader is idle, so repeated taps or tag
        // changes never stack requests; with no loader, nothing happens.
        if (refreshLayout4 != null && !refreshLayout4.isRefreshing()) {
            if (loader != null) {
                if (!loader.isLoading()) {
                    if (refreshLayout4 != null) {
                        refreshLayout4.setRefreshing(true);
                    }
                    reloadData();
                }
            }
        }
    }

    @Override
    public void onClickRefresh() {

        if (recyclerView != null) {
            recyclerView.stopScroll();
        }

        // A push waiting in the intent takes priority over refreshing: it is inserted at the top
        // and scrolled to, with no network request.
        if (checkInsertVideo()) {
            insertPendingVideo(true);
            LogUtils.debug("push_insert", "onClickRefresh 1111");
        } else {
            triggerRefresh();
            LogUtils.debug("push_insert", "onClickRefresh 2222");
        }
    }

    @Override
    public void onResume() {
        // Reads the intent before the visibility check, so refreshIfStale can insert a push that
        // arrived while the app was in the background.
        checkInsertVideo();
        refreshOnVisible(getUserVisibleHint());
        super.onResume();
    }

    /**
     * Stops the running request and drops the shared feed stored under this tab's cache key.
     */
    @Override
    protected void releaseResources() {
        if (loader != null) {
            loader.stopLoading();
            FeedManager.getInstance().removeFeed(getCacheKey());
        }
    }

    @Override
    protected boolean useHomeLoading() {
        return false;
    }

    /**
     * Only the last visible position matters to load-more, so the first one is dropped.
     */
    @Override
    protected void checkLoadMore(int firstVisibleItemPosition, int lastVisibleItemPosition, int totalItemCount) {
        checkLoadMore(lastVisibleItemPosition, totalItemCount);
    }

    @Override
    protected void onVisibleRangeChanged(int firstVisibleItemPosition, int lastVisibleItemPosition, int totalItemCount) {
        super.onVisibleRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition, totalItemCount);
    }

    /**
     * Remembers the ad at this position so the next attachAdView can detach its view; an entry
     * already listed is skipped.
     */
    private void trackAdView(int index) {

        if (dataList.size() > index) {
            Object itemData = dataList.get(index);
            if (itemData instanceof VideoAdInfo) {
                VideoAdInfo videoAdInfo = (VideoAdInfo) itemData;
                if (!adViews.contains(videoAdInfo)) {
                    adViews.add(videoAdInfo);
                }
            }
        }
    }

    /**
     * Detaches the view of every tracked ad and empties the list, so an ad view lives in at most
     * one container, the one for the current page.
     */
    private void attachAdView(int index) {
        if (adViews.size() > 0) {
            for (VideoAdInfo adInfo : adViews) {
                if (adInfo != null && adInfo.adView != null && adInfo.adView.getParent() != null) {
                    ((ViewGroup) adInfo.adView.getParent()).removeView(adInfo.adView);
                }
            }
            adViews.clear();
        }

        // Re-attaches only when the view has no parent, because adding a view that already has a
        // parent would throw.
        if (dataList.size() > index) {
            Object itemData = dataList.get(index);

            if (itemData instanceof VideoAdInfo) {
                VideoAdInfo videoAdInfo = (VideoAdInfo) itemData;
                if (videoAdInfo.adContainer != null && videoAdInfo.adView != null) {
                    if (videoAdInfo.adView.getParent() == null) {
                        videoAdInfo.adContainer.addView(videoAdInfo.adView);
                    }
                }
            }
        }
    }

    @Override
    public void onRecyclerScrollStateChanged(RecyclerView rv, int newState) {
        super.onRecyclerScrollStateChanged(rv, newState);
        // Stays -1 when there is no layout manager or no visible item, and then nothing is
        // reported or requested.
        int firstVisibleItemPosition = -1;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null != layoutManager) {
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        }

        if (firstVisibleItemPosition == -1) {
            return;
        }

        // Only the page the user sees reports exposures and drives ads.
        if (getUserVisibleHint()) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleItems();
                attachAdView(firstVisibleItemPosition);
                Logger3.debug(AD_LOG_TAG, "当前的视频位置为 ：：" + firstVisibleItemPosition + "  insertAdIndex :: " + adInsertIndex);
                // Example with adInsertIndex 6 and step 3: positions 5 and below return here.
                if (firstVisibleItemPosition < adInsertIndex) { // 当前index在index位置的上方
                    return;
                }

                // Positions 7 and 8 also return, while 6 and 9 request an ad. With adInsertIndex
                // -1 and step 3, the first request comes at position 2, because 2 - (-1) = 3.
                if (firstVisibleItemPosition != adInsertIndex && (firstVisibleItemPosition - adInsertIndex < getStepAdInterval())) {
                    return;
                }
                Logger3.debug(AD_LOG_TAG, "load_Ad_2");
                requestAd(firstVisibleItemPosition);
            }
            // Runs on every scroll state while visible, not only on idle, so an ad scrolled past
            // is still tracked.
            trackAdView(firstVisibleItemPosition);
        }
    }


    /**
     * Setting with a default of 2; zero or a negative value also falls back to 2.
     */
    private int getStartAdPosition() {
        int startPosition = SettingsManager.getInstance().getInt("KEY_YO_TU_START_AD", 2);
        return startPosition > 0 ? SettingsManager.getInstance().getInt("KEY_YO_TU_START_AD", 2) : 2;
    }

    /**
     * Setting with a default of 3; zero or a negative value also falls back to 3.
     */
    private int getStepAdInterval() {
        int intervalCount = SettingsManager.getInstance().getInt("KEY_YO_TU_STEP_AD", 3);
        return intervalCount > 0 ? SettingsManager.getInstance().getInt("KEY_YO_TU_STEP_AD", 3) : 3;
    }

    /**
     * 是否加载列表
     *
     * @param lastVisibleItemPosition 最后可见位置
     * @param totalItemCount          列表总数量
     */
    protected void checkLoadMore(int lastVisibleItemPosition, int totalItemCount) {

        // No load-more while the list holds no more than PlaylistItem.getMaxCount() items.
        if (totalItemCount <= PlaylistItem.getMaxCount()) { // 数据先不够显示
            return;
        }

        // Loads more when one of the last three positions is visible: with 20 items, from position
        // 17. It goes through refresh(true), so the ad state and scroll position are kept.
        if (loader != null && !loader.isLoading() && lastVisibleItemPosition >= totalItemCount - 3) {
            refresh(true);
        }
    }

    private void refreshOnVisible(boolean visibleToUser) {
        if (visibleToUser) {
            refreshIfStale();
        }
    }

    /**
     * 刷新
     *
     * @return true 刷新; flase 不刷新
     */
    private boolean refreshIfStale() {
        // Written in handleLoadResult on every non-empty result under the fixed key "tab_home".
        // The default 0 makes the first launch count as stale.
        long lastTimestamp = TabRequestPrefs.getTabRequestTime("tab_home", 0L);

        // 与上一次请求不超过一小时，继续使用旧数据
        if (Math.abs(System.currentTimeMillis() - lastTimestamp) < 60 * 60 * 1000L) {
            insertPendingVideo(true);
            return false;
        } else {
            // 超过1小时重新加载
            clearAndReload();
            return true;
        }
    }

    private void clearAndReload() {
        // The copy is made only when the list has items, so an already-empty list does not wipe a
        // copy made earlier.
        if (!dataList.isEmpty() && cachedVideos != null) {
            cachedVideos.clear();
            cachedVideos.addAll(dataList);
        }
        // Empties the list and redraws the adapter; no request is sent from here.
        dataList.clear();
        onRefreshRequested();
    }

    /**
     * Key first, then the title, then "". Example: key null and name "推荐" give "推荐", so the cache
     * key is "home推荐" and the time key "tab_home推荐".
     */
    private String getTabKey() {
        return TextUtils.isEmpty(key) ? (TextUtils.isEmpty(name) ? "" : name) : key;
    }

    private String getCacheKey() {
        return "home" + getTabKey();
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        // Built once for each fragment and then reused. The shared feed is looked up by cache key
        // and configured with a fixed channel, the page tag, this fragment's data source and
        // categoryId as the search key.
        if (loader == null) {
            loader = FeedManager.getInstance().getOrCreateFeed(
                getCacheKey(), getTimeCacheKey());
            loader.setChannelId("tuijian");
            loader.setCategory(getExtraPageTag());
            loader.setDataSource(pagedDataSource);
            loader.setSearchKey(categoryId);
        }

        // The base-class field is assigned on every call, so base-class code and this class drive
        // the same loader.
        dataLoader = (AbstractDataLoader) loader;
        return (AbstractDataLoader) loader;
    }

    private String getTimeCacheKey() {
        return "tab_home" + getTabKey();
    }

    /**
     * 设置为空闲模式
     */
    protected void setLoadStateIdle() {
        if (dataLoader != null) {
            dataLoader.setLoadState(3);
        }
    }

    /**
     * Sets the load state at once, then posts the rest. When the runnable runs, the state depends
     * on whether the loader's page index is 0, and the result is then handled.
     */
    protected void onLoadSuccess() {
        logFirstLoadTime("success");
        setLoadStateIdle();
        ThreadUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Reads the loader field inside the runnable, so the loader must still be set when
                // the post runs.
                if (loader.getPageIndex() == 0) {
                    if (dataLoader != null) {
                        dataLoader.setLoadState(4);
                    }
                } else {
                    if (dataLoader != null) {
                        dataLoader.setLoadState(1);
                    }
                }
                handleLoadResult();
            }
        });
    }

    private void logFirstLoadTime(String from) {
        // The flag is cleared before the timer is read, so a second success never reports again.
        if (firstLoad) {
            firstLoad = false;
            AppMonitor.end(ACTION_RECOMMEND_LOADER);
            long value = AppMonitor.getBlockTime(ACTION_RECOMMEND_LOADER, AppMonitor.beginType,
                ACTION_RECOMMEND_LOADER, AppMonitor.mode);
            LogUtils.debug(TAG, "videoFirstLoadTime from:" + from + " , time:" + value);
        }
    }

    protected void onLoadFinished(int count, String err) {
        // A failed pull reload restores the list copied by clearAndReload and shows it; with no
        // copy, it calls updateViewState(false).
        if (dataList != null && cachedVideos != null && !cachedVideos.isEmpty()) { // 下拉数据加载失败, 恢复上次数据
            dataList.clear();
            dataList.addAll(cachedVideos);
            cachedVideos.clear();
            updateViewState(true);
        } else {
            updateViewState(false);
        }
        // Only a failed pull reload shows the error toast and re-inserts a pending push; a failed
        // load-more only stops the spinner.
        if (!loader.isLoadingMore()) {
            showLoadError(AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_refresh_error));
            insertPendingVideo(true);
        }
        stopRefreshing();

    }

    /**
     * 清除数据
     */
    private void clearCachedVideos() {
        // Called only from handleLoadResult, when a pull refresh has brought non-empty data; new
        // items are then appended after whatever is kept here.
        if (dataList.size() > 0) {
            FeedItem feedItem = dataList.get(0);
            if ("video_empty".equals(feedItem.getContentType())
                || (feedItem.getId().equals(insertedVideoId) && dataList.size() == 1)
            ) {

                // A pull refresh keeps position 0 when it is the placeholder or the only item and
                // is the inserted push video, so that video stays on top. The items after it are
                // removed from dataList in place.
                dataList.subList(1, dataList.size()).clear();
                LogUtils.debug("push_insert", "clearData 222");
            } else {
                dataList.clear();
                LogUtils.debug("push_insert", "clearData 111");
            }
            // Reset in both branches, so the next pull refresh clears everything unless another
            // push has been inserted by then.
            insertedVideoId = "";
        }
    }

    @Override
    protected void loadData() {
        // Besides the base load, asks for the first-screen ad; adRequesting drops this call if the
        // request from refresh is still running.
        super.loadData();
        Logger3.debug(AD_LOG_TAG, "load_Ad_3");
        requestAd(0);

    }

    private void requestAd(int index) {
        // 判断当前是否有在请求广告，如果正在请求，则返回
        if (adRequesting) {
            Logger3.debug(AD_LOG_TAG, "广告正在请求，当前请求取消");
            return;
        }
        adRequesting = true;
        JSONObject object = new JSONObject();
        try {
            object.put("action_from", "draw_express_ad");
        } catch (Exception e) {
        }

        // The JSON extra goes under the "draw_express_ad" parameter. The lambda keeps the index
        // that was current when the request was made and hands it to onAdLoaded.
        GopSdkService.loadAdViews(
            PluginViewUtils.getActivity(getContext()),
            AdLoadParamBuilder.fetch()
                .putAdParam("draw_express_ad", new Pair<String, Object>("extra_dotting", object.toString()))
                .build(),
            viewProxys -> {
                this.onAdLoaded(index, viewProxys);
            }
        );
    }

    /**
     * 广告完成回调
     *
     * @param index       视频位置
     * @param proximities 广告View代理
     */
    private void onAdLoaded(int index, AdViewProxy[] proximities) {
        // Cleared before anything else, so any outcome, including no ad, allows the next request.
        adRequesting = false;
        // Only the first proxy is used.
        if (proximities != null && proximities.length > 0) {
            AdViewProxy contentViewProxy = proximities[0];
            if (contentViewProxy != null) {
                Logger3.debug(AD_LOG_TAG, "广告获取成功");
                View adView = (View) contentViewProxy.fetch("FETCH_AD_VIEW", null);

                if (adView != null) {
                    // Before the first screen, every outcome, success or failure, counts toward
                    // adCountdown, so an ad that fails never keeps the list from showing. After
                    // it, only a successful view is placed and failures are ignored.
                    if (!adLoaded) {
                        bufferedAdViews.add(adView);
                        tryInsertBufferedAd();
                        return;
                    }
                    insertAdView(index, adView);
                } else if (!adLoaded) {
                    tryInsertBufferedAd();
                }
            } else if (!adLoaded) {
                tryInsertBufferedAd();
            }
        } else {
            if (!adLoaded) {
                tryInsertBufferedAd();
            }
            Logger3.debug(AD_LOG_TAG, "广告没有请求到");
        }
    }

    /**
     * 插入广告View
     *
     * @param index  index视频位置
     * @param adView 插入的AdView
     */
    private void insertAdView(int index, View adView) {
        // Example with start 2 and step 3: index 6 gives slot 10 and index 0 gives -1. With -1,
        // neither branch below runs and the ad view is not kept.
        int startAdIndex = getStartAdPosition();
        int stepAdInterval = getStepAdInterval(); // 广告间隔
        Logger3.debug(AD_LOG_TAG, "当前index： " + index + "   间隔: " + stepAdInterval);
        int insertAdIndex = -1;

        // Below the start position no in-list ad is placed.
        if (index >= startAdIndex) { // 当前index不小于起始广告位置
            insertAdIndex = index + stepAdInterval + 1;
        }

        // The list is long enough, so the ad goes in at once and becomes the reference point for
        // the next scroll check.
        if (insertAdIndex != -1 && dataList.size() > insertAdIndex) { //  集合大小> 即将插入的AD位置
            adInsertIndex = insertAdIndex;
            VideoAdInfo videoAdInfo = new VideoAdInfo();
            videoAdInfo.adView = adView;
            Logger3.debug(AD_LOG_TAG, "1001  插入的广告位置为  " + insertAdIndex);
            dataList.add(insertAdIndex, videoAdInfo);
        } else if (insertAdIndex != -1 && dataList.size() <= insertAdIndex) {
            bufferedAdViews.add(adView);
            Logger3.debug(AD_LOG_TAG, "集合条件不满足，这时候缓存广告view, 下次插入的位置为：" + insertAdIndex);
            pendingAdIndex = insertAdIndex;
            adInsertIndex = insertAdIndex;
        }

        // In debug builds only, logs the list as a JSON array of "ad", channel names or "video" to
        // show where ads landed.
        if (Common.debug()) {
            List<String> types = new ArrayList<>();
            for (FeedItem data : dataList) {
                if (data instanceof VideoAdInfo) {
                    types.add("ad");
                } else {

                    if(data.getChannelMenu() != null &&
                        !TextUtils.isEmpty(data.getChannelMenu().getDisplayName())) {
                        types.add(data.getChannelMenu().getDisplayName());
                    } else {
                        types.add("video");
                    }
                }
            }
            com.google.gson.Gson gson = new Gson();


            Logger3.debug(AD_LOG_TAG, gson.toJson(types));
        }
    }

    private void tryInsertBufferedAd() {
        // Decremented on every call. Calls after zero drive it negative and do nothing until
        // refresh sets it back to 2.
        adCountdown--;
        if (adCountdown == 0 && !adLoaded) {
            // With no buffered ad, for example when the ad failed, the list is shown with no ad.
            if (bufferedAdViews.size() > 0) {
                int startAdIndex = getStartAdPosition();
                VideoAdInfo videoAdInfo = new VideoAdInfo();
                videoAdInfo.adView = bufferedAdViews.removeFirst();
                dataList.add(startAdIndex, videoAdInfo);
                adInsertIndex = startAdIndex;
            }
            // The first-screen step is marked done before display, so later ad responses go to
            // insertAdView.
            adLoaded = true;
            onVideoListLoaded(loader.getVideos());
            // the page is used: handleLoadResult returned before its own reset
            loader.reset();
        }
    }

    private void onVideoListLoaded(List<FeedItem> newVideos) {
        // Passes false because updateViewState(true) on the next line redraws once for both the
        // pushed video and the new items.
        insertPendingVideo(false);
        updateViewState(true);
        MediaCacheManager.INSTANCE.cacheList(newVideos);
        if (dataList != null && dataList.size() > 0) {
            // Notifies whatever is registered under this fragment's hashCode, and only when there
            // is something to show.
            ListenerRegistry2.getInstance().dispatch(String.valueOf(hashCode()));
        }
        stopRefreshing();
        updateAfterLoad();
    }


    /**
     * 处理数据加载成功
     */
    private void handleLoadResult() {

        List<FeedItem> newVideos = loader.getVideos();

        // Empty result. A pull refresh puts the old list back; load-more shows the end-of-list
        // toast only when the last item is visible.
        if (newVideos == null || newVideos.isEmpty()) {
            if (!loader.isLoadingMore()) { // 下拉刷新
                restoreCachedData();
            } else { // 上拉加载
                // The toast appears only when the user has scrolled to the bottom.
                if (isAtListEnd()) {
                    showLoadError(AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_home_end));
                }
                updateViewState(false);
            }
            stopRefreshing();

        } else {
            // A pull refresh with data replaces the list, keeping a pushed video at the top, and
            // drops the copy that is no longer needed.
            if (!loader.isLoadingMore()) { // 下拉刷新
                clearCachedVideos();

                if (cachedVideos != null && !cachedVideos.isEmpty()) {
                    cachedVideos.clear();
                }
            }

            // The time is saved under the fixed key "tab_home", the key refreshIfStale reads, so
            // the one-hour check is shared by every tab.
            TabRequestPrefs.saveTabRequestTime("tab_home", System.currentTimeMillis());
            Logger3.debug(AD_LOG_TAG, "当前请求的数据集合：" + newVideos.size());
            // Only PlaylistItem entries are appended; other FeedItem types in the result are
            // skipped.
            for (FeedItem video : newVideos) {
                if (video instanceof PlaylistItem) {
                    dataList.add(video);
                }
            }


            // 处理广告集合
            if (bufferedAdViews.size() > 0 && pendingAdIndex > -1 && pendingAdIndex < dataList.size()) {
                VideoAdInfo videoAdInfo = new VideoAdInfo();
                videoAdInfo.adView = bufferedAdViews.removeFirst();
                dataList.add(pendingAdIndex, videoAdInfo);
                pendingAdIndex = -1;
                Logger3.debug(AD_LOG_TAG, "监听到广告集合中有view，这时候将广告添加到集合中");
            }
            int startAdIndex = getStartAdPosition();
            // While the first-screen ad is still unplaced and the list is long enough to hold it,
            // display is left to tryInsertBufferedAd, which calls onVideoListLoaded once both
            // sides are in, and then resets the loader in place of the end of this method.
            if (dataList.size() > startAdIndex && !adLoaded) {
                tryInsertBufferedAd();
                return;
            }

            onVideoListLoaded(newVideos);
        }
        // Reached on an empty result and on the direct display path; it frees the loader's page
        // for the next request.
        if (loader != null && loader.isLoaded()) {
            loader.reset();
        }
    }

    /**
     * 恢复数据
     */
    protected void restoreCachedData() {
        // The list was emptied by clearAndReload, so appending the copy restores it.
        if (cachedVideos != null && !cachedVideos.isEmpty()) { // 将临时缓存数据 恢复到列表中
            dataList.addAll(cachedVideos);
            cachedVideos.clear();
            insertPendingVideo(false);
            updateViewState(true);
        } else {
            // When insertPendingVideo has already redrawn with the pushed video, the second update
            // is skipped.
            if (!insertPendingVideo(true)) {
                updateViewState(false);
            }
        }
    }

    private void updateAfterLoad() {
        // Auto-play starts only when there is an item to play.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        refreshAutoPlay();
    }

    protected String getLoaderKey() {
        // The request address is built from the constant 10, the tab key and the category id.
        return ApiUrls.buildIndexListUrl(10, key, categoryId);
    }

    @Override
    protected String getExtraPageTag() {
        // Examples: both empty gives "sort_推荐", categoryId "12" with no key gives "sort12", and
        // key "abc" gives "sort_abc".
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(categoryId)) {
            return "sort_" + "推荐";
        } else if (TextUtils.isEmpty(key)) {
            return "sort" + categoryId;
        } else {
            return "sort_" + key;
        }
    }

    private boolean isAtListEnd() {
        // True when the last position of the header/footer wrapper is visible.
        return layoutManager != null
            && headerFooterWrapper.getItemCount() - 1 <= layoutManager.findLastVisibleItemPosition();
    }

    private void showLoadError(String message) {
        if (!supportsPullRefresh()) {
            return;
        }

        if (refreshLayout4 != null) {
            // When the device is offline, the message is replaced with a different string
            // resource.
            if (!NetUtil.isNetworkConnected(true)) {
                message = AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_refresh_error_1);
            }
            ToastUtils.show(AppContext.getContext(), message);
        }
    }


    @Override
    protected boolean isPauseOnScroll() {
        return true;
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }

    @Override
    protected boolean showFooterEnd() {
        return true;
    }

    @Override
    protected String getPageId2() {
        return "home";
    }

    @Override
    protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
        // Supplies exposure data for each list position. A position outside the list or a null
        // item gives null; the time stamp is taken when the map is built.
        return new BaseRecyclerFragment.ListDataProvider() {

            @Override
            public Map<String, String> getItemData(int index) {

                if (dataList == null) {
                    return null;
                }

                if (index < dataList.size()) {
                    FeedItem itemData = dataList.get(index);

                    if (itemData == null) {
                        return null;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("vid", itemData.getId());
                    params.put("tid", itemData.getFirstTopicId());
                    params.put("qid", itemData.getAuthorId());

                    params.put("strategy", itemData.getStrategy());
                    params.put("content_type", itemData.getContentType());
                    // The page tag from getExtraPageTag is sent as "ext" with each exposure.
                    params.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                    params.put("ext", getExtraPageTag());
                    return params;

                }

                return null;
            }

            @Override
            public int getItemCount2() {
                return dataList.size();
            }

            @NonNull
            @Override
            public ListExposureReporter getReporter() {
                return new ShowEventReporter("show", getPageId2());
            }
        };
    }

    @Override
    public void onPageActivated() {
        // Posted so the jump to position 0 happens after the pending list update.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            });
        }
    }

    @Override
    public void visibleByPopBackStack() {
        // Coming back from the back stack counts as a resume, so a pending pushed video is
        // inserted then.
        onFragmentResume();
    }
}
