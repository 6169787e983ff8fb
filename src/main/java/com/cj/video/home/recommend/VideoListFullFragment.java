/*
 * Runs a paged, full-screen vertical video list for the home tab. It gets a shared feed from
 * FeedManager under the key "home" and registers loadCallback on it. It then copies the feed's
 * videos into videoList, which the adapter, the exposure helper, the player callback and the
 * exposure data provider all read directly. Before a refresh, moveToCache backs the current items
 * up into cachedList, so an empty or failed result can put them back. A refresh happens when the
 * tab becomes visible and the time saved in TabRequestPrefs is more than one hour old. Autoplay is
 * posted to the RecyclerView and only acts after refresh() has set dataReady, while the fragment
 * is resumed and visible.
 */
package com.cj.video.home.recommend;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenor.spn.vpn.base.ServiceState;
import com.syrenor.spn.vpn.base.VpnStateListener;
import com.cj.video.home.BackInterceptor;
import com.cj.video.home.Refreshable;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.praise.PraiseCallbacks;
import com.cj.video.utils.TabRequestPrefs;
import com.cj.video.video.listfull.ListFullDataSource;
import com.cj.video.video.content.landscape.VideoListFullDetailContentLandscape;
import com.cj.video.video.listfull.VideoListFullPlayerViewView;
import com.cj.video.video.sizechange.PlayerSizeChangeRoot;
import com.cj.video.video.smallvideo.SmallVideoRecyclerView;
import com.cj.video.video.smallvideo.ViewPagerLayoutManager;
import com.cj.video.video.vpnlimit.VpnLimitManager;
import com.cj.video.widget.BaseSwipeRefreshLayout;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.CommonCount;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.VideoDetail;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.dataloader.LoadOptions;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.zensato.immersive.ImmersiveHelper;
import com.zensato.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.FullScreenLock;
import tv.danmaku.ijk.media.support.ScreenHelper;

import app.video.SubtitleController;
import app.video.DanmuSecondaryRequestLoader;
import videocore.ExposureHelper;
import videocore.ExposureHost;
import videocore.ExposureTracker;
import app.video.FeedManager;
import app.video.HomeFeedLoader;
import app.video.JsonObjectRequest;
import app.video.JsonParsable;
import app.video.JumpPageHelper;
import app.video.ListExposureReporter;
import app.video.PagedDataSource;
import app.video.ShowEventReporter;
import app.video.VideoFeed;
import app.video.VpnConfig;
import app.video.VpnManagerHolder;
import app.video.VpnNode;

/**
 * The main video list for Home page. <br/>
 * <br/>
 * 1. Load data.<br/>
 * 2. Load more.<br/>
 * 3. Show loading, error, empty status.<br/>
 * 4. Exposure: see {@link #scrollHelper}<br/>
 * 5. Player: see {@link #pagerLayoutManager}
 */
public class VideoListFullFragment extends BaseVideoListFullFragment
		implements Refreshable, BackInterceptor, RecommendListCallback, RefreshClickListener {

	// ********************************** 常量定义 **********************************
	private static final int DEFAULT_PAGE_SIZE = 100;

	/** Tab 标识，用于区分不同的 Tab 页. */
	public static final String HOME_TAB_ID = "tab_home";

	/** 推荐分页对应的业务频道标识. */
	public static final String RECOMMEND_CHANNEL = "tuijian";

	/**
	 * 缓存到期时间（1小时）
	 */
	public static final long CACHE_EXPIRE_MS = 60 * 60 * 1000;

	// ********************************** 视图组件 **********************************
	/** 内容区域的根视图 */
	private ViewGroup contentRoot;

	/** 下拉刷新布局 */
	private BaseSwipeRefreshLayout swipeRefreshLayout;

	// ********************************** 适配器 **********************************
	/** The main list adapter. */
	protected VideoListFullAdapter adapter;

	/** Header/footer wrapper for the adapter. */
	protected HeaderAndFooterWrapper headerFooterWrapper;

	/** Whether the list must be reloaded when it becomes visible. */
	protected boolean needsRefresh;

	/** The layout manager of the list. */
	private ViewPagerLayoutManager pagerLayoutManager;

	// ********************************** 数据与状态 **********************************
	/** Items currently shown in the list. */
	protected List<FeedItem> videoList = new ArrayList<>();

	/** 刷新前备份的视频列表，刷新失败时恢复 */
	private final List<FeedItem> cachedList = new ArrayList<>();

	/** 是否自动刷新 */
	private boolean autoRefresh = true;

	/** Index at which the empty-state item should be inserted. */
	private int insertPosition;

	/** Whether the fragment is resumed. */
	private boolean resumed;

	/** Whether a placeholder item is waiting to be inserted. */
	private final AtomicBoolean emptyPending = new AtomicBoolean(false);

	/** Status bar height. */
	private int statusBarHeight;

	/** Id given to the placeholder item. */
	private String qid;

	/** Whether a load-more request is in progress. */
	private boolean loadingMore;

	/** 数据是否就绪 */
	private boolean dataReady = false;

	// ********************************** 数据源 **********************************
	/** Actual data loader implementation (created by {@link #createDataLoader()}). */
	private VideoFeed videoFeed;

	// ========================== 曝光 ==========================
	/** Exposure helper that tracks visible FeedItems and reports exposure events. */
	private final ExposureHelper scrollHelper = new ExposureHelper(new ExposureHost() {
		// Hands the exposure helper the live videoList itself, so later insertions and removals
		// are seen without copying.
		@Override
		public List<FeedItem> getItems() {
			return videoList;
		}

		@Override
		public RecyclerView getRecyclerView() {
			// Returns the base fragment's list, which is still null before the view is created.
			return recyclerView;
		}
	});

	private volatile String nextPageKey;

	private String lastLoadKey;

	/** interface for playing. */
	private final ListFullDataSource playerCallback = new ListFullDataSource() {
		// Out-of-range or negative indexes return null instead of throwing; for example, index 5
		// on a five-item list gives null.
		@Override
		public FeedItem getItem(int index) {
			if (index < 0 || videoList == null || videoList.size() <= index) {
				return null;
			}
			return videoList.get(index);
		}

		@Override
		public void add(FeedItem item) {
			// Delegates to setDataCallback, which removes an equal FeedItem already in videoList
			// and notifies the wrapper; it does not append the item.
			setDataCallback(item);
		}

		@Override
		public void removeAt(int position) {
			// Reads the shared list into a local, so the checks and the get below use the same
			// reference.
			List<FeedItem> list = videoList;
			// Does nothing on an empty list or when the position is at or past the end.
			if (list == null || list.size() <= 0 || list.size() <= position) {
				return;
			}
			FeedItem item = list.get(position);
			if (item != null && item.getAuthor() != null) {
				// Opens the author page only for an item with an author, passing the item's
				// cover-image value and this fragment's title "home".
				JumpPageHelper.openAuthorPageDefault(VideoListFullFragment.this.getContext(), item.getCoverImage(),
						VideoListFullFragment.this.getTitle());
			}
		}

		// The update, move and current-position notifications from the player are ignored by this
		// list.
		@Override
		public void updateAt(int position) {

		}

		@Override
		public void move(int oldPosition, int newPosition) {

		}

		@Override
		public void setCurrent(int position) {

		}

		@Override
		public int getCount() {
			// Returns one of two SubtitleController margin constants, chosen by
			// usesFullScreenLayout, rather than the item count; with the default of false it
			// returns MAX_BOTTOM_MARGIN.
			return usesFullScreenLayout() ? SubtitleController.DEFAULT_BOTTOM_MARGIN : SubtitleController.MAX_BOTTOM_MARGIN;
		}
	};

	/**
	 * Receives load results from the feed loader.
	 */
	private final PagedDataSource<FeedItem> loadCallback = new PagedDataSource<FeedItem>() {

		// Failure path of a feed load: it restores the backup taken by moveToCache when one
		// exists, otherwise it only refreshes the view state, and it always stops the spinner.
		@Override
		public void updateItem(int index, String id) {
			// The toast and placeholder attempt happen only when the feed is not still loading.
			if (!videoFeed.isLoading()) {
				showErrorToast(AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_refresh_error));
				insertEmptyItem(false);
			}
			if (videoList != null && cachedList != null && !cachedList.isEmpty()) {

				// Clears first so the restored backup is not appended after stale rows, then
				// empties cachedList so the same backup cannot be restored twice.
				videoList.clear();
				videoList.addAll(cachedList);
				cachedList.clear();
				updateViewState(true);
				// Autoplays from the first visible row (exposure false) rather than jumping back
				// to position 0.
				onAutoPlay(recyclerView, false);
			} else {
				updateViewState(false);
			}
			stopRefreshing();
		}

		@Override
		public List<FeedItem> getItems() {
			return videoList;
		}

		@Override
		public void reload() {
			// Reads the base field once, so the synchronous call and the posted work act on the
			// same loader.
			AbstractDataLoader loader = dataLoader;
			if (loader != null) {
				// State 3 is set before the posted work runs, and refreshIfEmpty will not
				// start another load while the state is 3.
				loader.setLoadState(3);
			}
			// Result handling runs as a task on ThreadUtils' executor; loadingMore is cleared only
			// after handleLoadResult, so isListEmpty still counts the feed's videos while the
			// result is applied.
			ThreadUtils.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// The first page sets load state 4 and any later page sets 1, before the
					// result is applied.
					if (videoFeed.getPageIndex() == 0) {
						if (loader != null) {
							loader.setLoadState(4);
						}
					} else if (loader != null) {
						loader.setLoadState(1);
					}
					handleLoadResult();
					loadingMore = false;
				}
			});
		}

		@Override
		public void release() {
		}

		@Override
		public String getTitle() {
			// The data source's title is the index-list URL from getSessionId, not the fragment
			// title "home".
			return getSessionId();
		}
	};

	private final VpnStateListener vpnStateListener = new VpnStateListener() {
		@Override
		public void onStateChanged(ServiceState state) {
			// Reacts only to Connected with a pending reload; the flag is cleared before
			// refreshList, so later Connected events do not repeat the reload.
			if (state == ServiceState.Connected && VpnLimitManager.getInstance().hasPendingReload()) {
				VpnLimitManager.getInstance().clearPendingReload();
				refreshList();
			}
		}

		@Override
		public void onNodesChanged(@Nullable List<? extends VpnNode> nodes) {
		}

		@Override
		public void onUserInfoChanged(VpnConfig config) {
		}

		@Override
		public void onFlagChanged(boolean enabled) {
		}

		@Override
		public void onSessionReset() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Visibility is handled before super.onResume and before resumed is set; autoplay work
		// posted meanwhile still sees resumed as true because it runs after this method returns.
		onResumeInternal();

		handleVisibility(getUserVisibleHint());
		super.onResume();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag makes any autoplay runnable still queued return without selecting a
		// video.
		resumed = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getCustomContainer inflates the layout on first use, so the player view can be found
		// here, before the base class builds its views.
		playerView = (VideoListFullPlayerViewView) getCustomContainer().findViewById(com.cj.tubebrowser.R.id.list_video_root);

		initExtras();

		// Measured before the base view setup; initSwipeLayout compares it with
		// small_video_back_top to pick the spinner's end offset.
		statusBarHeight = ImmersiveHelper.getStatusBarHeight((Context) getActivity());

		super.onCreateView(inflater, container, savedInstanceState);
		// 播放器需要绑定列表
		playerView.bindRecyclerView(recyclerView, adapter, pagerLayoutManager, playerCallback);
		// Assumes the layout's list_full_recycler is a SmallVideoRecyclerView; any other class
		// would fail this cast.
		SmallVideoRecyclerView smallVideoRecyclerView = (SmallVideoRecyclerView) recyclerView;
		smallVideoRecyclerView.setEnableScrollFromRightToLeft(true);

		// Paired with the removal in onDestroyView, so each created view holds one registration.
		VpnManagerHolder.getInstance().addListener(vpnStateListener);
		return getCustomContainer();
	}

	@Override
	public void onDestroyView() {
		VpnManagerHolder.getInstance().removeListener(vpnStateListener);
		// Clears the praise listeners held by PraiseCallbacks and releases the player's block
		// controller before the base view teardown.
		PraiseCallbacks.clearListeners();
		if (playerView != null) {
			playerView.releaseBlockController();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Flushes the playback statistics once the fragment itself is destroyed.
		VideoStatHelper.reportAll();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// refresh() marks the data ready and posts an autoplay at position 0 with exposure.
		refresh();
		// The view state is refreshed only once a feed exists; createDataLoader may not have run
		// yet.
		if (videoFeed != null) {
			updateViewState(false);
		}
	}

	@Override
	protected RecyclerView createRecyclerView() {
		// Calling getCustomContainer first guarantees contentRoot is inflated, which
		// initSwipeLayout reads directly.
		View root = getCustomContainer();
		RecyclerView recyclerView = (RecyclerView) root.findViewById(com.cj.tubebrowser.R.id.list_full_recycler);
		initSwipeLayout();
		return recyclerView;
	}

	@Override
	protected void setupAdapter(final RecyclerView recyclerView) {
		// Starts the exposure helper before the list gets its layout manager and animator.
		scrollHelper.init();
		// The layout manager is kept across view recreation and only built when missing.
		if (pagerLayoutManager == null) {
			pagerLayoutManager = new ViewPagerLayoutManager(getContext(), 1);
		}
		// Turns off item prefetch on the pager layout manager.
		pagerLayoutManager.setItemPrefetchEnabled(false);
		recyclerView.setLayoutManager(pagerLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator() {
			@Override
			public void onRemoveFinished(RecyclerView.ViewHolder item) {
				super.onRemoveFinished(item);
				// 删除动画结束，及时刷新
				long recyclerDuration = Math.max(0, getRemoveDuration() + getMoveDuration()) + 100;
				// Caps the delay at one second however long the animations are.
				long duration = recyclerDuration > 1000 ? 1000 : recyclerDuration;
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Re-runs autoplay on the first visible row after a removal has settled.
						refreshList();
					}
				}, duration);
			}

		});
	}

	// ========================================================== 1.初始化 ==========================================================
	@Override
	protected ViewGroup getCustomContainer() {
		// Inflates once with no parent and caches the result in contentRoot, so every caller gets
		// the same view tree.
		ViewGroup root = contentRoot;
		if (root == null) {

			int layoutRes = com.cj.tubebrowser.R.layout.video_list_full_layout;
			root = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
			contentRoot = root;
		}
		return contentRoot;
	}

	private void initSwipeLayout() {
		swipeRefreshLayout = (BaseSwipeRefreshLayout) contentRoot.findViewById(com.cj.tubebrowser.R.id.list_swipeLayout);
		// The user must pull 100 dp to trigger a refresh; the spinner moves from 5 dp to 40 dp and
		// scales while pulled.
		swipeRefreshLayout.setDistanceToTriggerSync(DensityUtils.dpToPx(100));
		swipeRefreshLayout.setProgressViewOffset(true,DensityUtils.dpToPx(5), DensityUtils.dpToPx(40));
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xFFFFFFFF);
		swipeRefreshLayout.setColorSchemeResources(com.cj.video.R.color.base_red);
		// The initial enabled state comes from isRefreshEnabled; onConfigurationChanged later also
		// disables it in landscape.
		swipeRefreshLayout.setEnabled(isRefreshEnabled());
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				VideoListFullFragment.this.onRefreshData();
			}
		});
		// A status bar taller than the small_video_back_top dimension moves the spinner's resting
		// point down to 80 dp instead of 50 dp.
		if (statusBarHeight > AppContext.getContext().getResources().getDimensionPixelSize(com.cj.tubebrowser.R.dimen.small_video_back_top)) {
			swipeRefreshLayout.setProgressViewEndTarget(false, DensityUtils.dpToPx(80));
		} else {
			swipeRefreshLayout.setProgressViewEndTarget(false, DensityUtils.dpToPx(50));
		}
	}

	/**
	 * Pull-to-refresh handler; it does not call loadData itself, and the feed only learns of the
	 * refresh through updateRetryViews(false).
	 */
	private void onRefreshData() {
		// 重置小视频预览
		if (contentRoot != null && contentRoot instanceof PlayerSizeChangeRoot) {
			((PlayerSizeChangeRoot) contentRoot).resetTransform();
		}

		updateRetryViews(false);

		// 正在刷新，及时上报播放相关数据
		VideoStatHelper.reportAll();

		// Re-enables exposure tracking for the items that arrive after the refresh.
		scrollHelper.setEnabled(true);
	}

	/**
	 * Returns null when the list is absent or the position has no laid-out holder, for example a
	 * row scrolled far off screen.
	 */
	private View getViewAtPosition(int position) {
		if (recyclerView == null) {
			return null;
		}
		RecyclerViewHolder holder = (RecyclerViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder != null) {
			return holder.getRootView();
		}
		return null;
	}

	/**
	 * Start loading only when there are no data
	 *
	 * 刷新页面如果本地没有数据则加载数据
	 */
	@Override
	protected void refreshIfEmpty() {
		// Three cases: an empty list on a loader whose state is not 3 starts a load; a missing
		// loader or a non-empty list only refreshes the view state; an empty list while the state
		// is 3 does nothing, because reload's work is already pending.
		AbstractDataLoader loader = dataLoader;
		if (loader != null && isListEmpty() && loader.getLoadState() != 3) {
			loader.setLoadState(1);
			loadData();
		} else if (loader == null || !isListEmpty()) {
			// 有数据时，然后发通知
			updateViewState(false);
		}
	}

	private boolean isListEmpty() {
		// Relies on dataLoader being set; isListEmpty is called only after refreshIfEmpty has
		// checked the loader for null.
		boolean isEmpty = dataLoader.isEmpty();
		// During a load-more pass the list counts as empty only if the feed's videos are null, or
		// both they and the loader are empty; with 3 feed videos the answer is false even when the
		// loader reports empty.
		if (loadingMore) {
			List<FeedItem> feedItems = videoFeed.getVideos();
			isEmpty = feedItems == null || (feedItems.isEmpty() && isEmpty);
		}
		return isEmpty;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Staleness is checked only when the fragment is already resumed, because onResume repeats
		// the check itself.
		boolean visible = isResumed() && isVisibleToUser;
		handleVisibility(visible);
		super.setUserVisibleHint(isVisibleToUser);
		// When hidden, the retry view is shown if there is nothing to display; when shown, a
		// pending reset reloads everything, otherwise exposure is restarted and autoplay re-runs.
		if (!isVisibleToUser) {
			showRetryIfEmpty();
		} else {
			if (needsRefresh) {
				resetAndReload();
			} else {
				// Pausing then resuming restarts exposure tracking for the rows now on screen.
				scrollHelper.pause();
				scrollHelper.resume();
				refreshList();
			}
		}
	}

	protected void resetAndReload() {
		// Only a HomeFeedLoader feed is cleared and reloaded, but needsRefresh is reset in every
		// case so the check is not repeated on the next show.
		if (videoFeed instanceof HomeFeedLoader) {
			showRetryDelayed();
			videoList.clear();
			updateViewState(true);
			refreshIfEmpty();
		}
		needsRefresh = false;
	}

	// ========================================================== 2.生命周期 ==========================================================
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void handleVisibility(boolean visible) {
		if (visible) {
			// A stale cache triggers moveToCache; a fresh one only tries the placeholder insert.
			refreshIfStale();
		}
	}

	/**
	 * Refresh the content after the cached time has expired
	 *
	 * 缓存超过一定时间则重新请求最新的数据，否则使用缓存数据
	 */
	private boolean refreshIfStale() {
		// 是否超过缓存失效时间
		long lastRequestTime = TabRequestPrefs.getTabRequestTime(HOME_TAB_ID, 0L);
		// Fresh means within one hour of the saved time in either direction; a time saved 30
		// minutes ago gives 1,800,000 < 3,600,000, while the default 0 for a never-saved tab is
		// always stale.
		boolean sameDay = Math.abs(System.currentTimeMillis() - lastRequestTime) < CACHE_EXPIRE_MS;

		if (sameDay) {
			// 有缓存，直接使用缓存的数据
			insertEmptyItem(true);
			// The return value tells whether a refresh was started: false here, true in the other
			// branch.
			return false;
		} else {
			// 没有缓存，直接清空缓存数据，然后重新加载
			moveToCache();
			return true;
		}
	}

	/**
	 * 清空数据，放入缓存队列中
	 */
	private void moveToCache() {
		// Backs up only a non-empty list, so an earlier backup survives when the list was already
		// empty.
		if (!videoList.isEmpty() && cachedList != null) {
			cachedList.clear();
			cachedList.addAll(videoList);
		}
		// Clears the visible list, then shows the retry view and rebinds the adapter so the empty
		// state is drawn at once.
		videoList.clear();
		showRetryDelayed();
		onRefreshRequested();
	}

	@Override
	public void onNetworkStatusChanged(boolean connected) {
		super.onNetworkStatusChanged(connected);
	}

	// ========================================================== 4.适配器 ==========================================================
	@Override
	protected void onFooterAttached(RecyclerView recyclerView, View footer) {
		// Order matters: the adapter and wrapper must exist before the footer is added and the
		// wrapper is set on the list, and loadInitialPage then fills it.
		adapter = createAdapter();
		headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
		initFooter();
		// 1.添加尾部，刷新
		headerFooterWrapper.addFooter(footerView);
		// 2.更新适配器
		this.recyclerView.setAdapter(headerFooterWrapper);
		// 3.分页加载数据
		loadInitialPage();
	}

	protected VideoListFullAdapter createAdapter() {
		// The adapter is given the same videoList reference, so changes made here appear after the
		// next notify without copying.
		adapter = new VideoListFullAdapter(getContext(), videoList, new VideoListItemTypeProvider(), getTitle(), usesFullScreenLayout(), playerView, this);
		return adapter;
	}

	protected void loadInitialPage() {
		// The feed is created lazily on first use; an uninitialized feed stops here with no load.
		if (videoFeed == null) {
			createDataLoader();
		}
		if (!videoFeed.isInitialized()) {
			return;
		}

		// Only a feed that has an error and is not completed is re-applied: loadingMore is set and
		// reload runs handleLoadResult on the videos the feed already holds.
		boolean needsLoad = videoFeed.hasError() && !videoFeed.isCompleted();
		if (needsLoad) {
			loadingMore = true;
			loadCallback.reload();
		}
	}

	// ========================================================== 4.适配器 ==========================================================

	// ========================================================== 5.刷新及数据加载 ==========================================================
	@Override
	protected void onRefreshRequested() {
		// Rebinds videoList to the adapter and redraws through the wrapper, so the footer is
		// recounted too.
		if (adapter != null) {
			adapter.setItems(videoList);
		}
		if (headerFooterWrapper != null) {
			headerFooterWrapper.notifyDataSetChanged();
		}
		// Exposure events held back by the helper are sent once the list has been redrawn.
		if (scrollHelper.hasPending()) {
			scrollHelper.flushPending();
		}
		if (recyclerView != null) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (!getUserVisibleHint()) {
					}
				}
			});
		}
	}

	@Override
	protected void releaseResources() {
		// Calls loadMore on the feed, then drops it from FeedManager by its key before clearing
		// the list and releasing the exposure helper.
		if (videoFeed != null) {
			videoFeed.loadMore();
			FeedManager.getInstance().removeFeed(getFeedKey());
		}
		videoList.clear();
		scrollHelper.pause();
		scrollHelper.release();
	}

	public void stopPreload() {
		// Stops exposure tracking without releasing the helper, so it can be resumed later.
		scrollHelper.pause();
	}

	// ========================================================== 5.刷新及数据加载 ==========================================================

	// ========================================================== 6.事件监听 ==========================================================
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the footer's retry button is handled here: it asks the feed to refresh with loading
		// shown, and any other view goes to the base class.
		if (id != com.cj.video.R.id.footer_refresh_retry) {
			super.onClick(v);
		} else {
			updateRetryViews(true);
		}
	}

	protected void updateRetryViews(boolean showLoading) {
		// Does nothing until the feed exists.
		if (videoFeed == null) {
			return;
		}
		// autoRefresh is set back to true only when the feed accepts a refresh that hides loading.
		boolean showViewForLoading = videoFeed.setRefreshing(showLoading);
		if (showViewForLoading && !showLoading) {// 执行刷新操作并且不显示loading
			autoRefresh = true;
		}
		updateViewState(false);
	}

	// ========================================================== 7.其他 ==========================================================
	@Override
	protected AbstractDataLoader createDataLoader() {
		// The feed is fetched or created once under key "home" and source "tab_home", given
		// channel "tuijian", and wired to loadCallback; later calls reuse it.
		if (videoFeed == null) {
			FeedManager feedManager = FeedManager.getInstance();
			String feedKey = getFeedKey();
			String source = getDataSource();
			videoFeed = feedManager.getOrCreateFeed(feedKey, source);
			videoFeed.setChannelId(RECOMMEND_CHANNEL);
			videoFeed.setDataSource(loadCallback);
		}
		// dataLoader is reassigned on every call, so the base class and this class always share
		// the same feed object.
		dataLoader = (AbstractDataLoader) videoFeed;
		return (AbstractDataLoader) videoFeed;
	}

	protected String getSessionId() {
		// getSessionId returns ApiUrls.getIndexListUrl(10); loadCallback reports it as the data
		// source's title.
		return ApiUrls.getIndexListUrl(10);
	}

	private static final String TAG = "VideoListFullFragment";

	/**
	 * 处理数据加载结果。
	 *
	 * <p>将加载到的数据填充到列表中；刷新没有结果时回退到缓存的列表。</p>
	 */
	private void handleLoadResult() {
		// Four outcomes: empty and finished, empty while loading, a full result, or an appended
		// result; each then refreshes the feed and stops the spinner.
		List<FeedItem> videos = videoFeed.getVideos();
		if (videos == null || videos.isEmpty()) {
			if (!videoFeed.isLoading()) {
				// Empty and finished: it tries the placeholder, then restores the backup if there
				// is one; otherwise it clears the list only when allowEmptyRefresh allows it,
				// which is false here.
				insertEmptyItem(false);
				if (cachedList != null && !cachedList.isEmpty()) {
					videoList.addAll(cachedList);
					cachedList.clear();
					updateViewState(true);
				} else if (allowEmptyRefresh()) {
					videoList.clear();
					showRetryDelayed();
					updateViewState(true);
				} else {
					updateViewState(false);
				}
			} else {
				// Empty while still loading: shows the end-of-list toast only when the last
				// wrapper row, the footer, is visible.
				if (isAtEnd()) {
					showErrorToast(AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_home_end));
				}
				updateViewState(false);
			}
		} else {
			// A finished load replaces the list and discards the backup; a load still in progress
			// appends to what is shown.
			if (!videoFeed.isLoading()) {
				videoList.clear();
				if (cachedList != null && !cachedList.isEmpty()) {
					cachedList.clear();
				}
			}
			// Every non-empty result saves the current time, which restarts the one-hour window
			// that refreshIfStale checks.
			TabRequestPrefs.saveTabRequestTime(HOME_TAB_ID, System.currentTimeMillis());
			videoList.addAll(videos);
			insertEmptyItem(false);
			updateViewState(true);
			if (!videoFeed.isLoading()) {
				// Only a full replacement autoplays, and it starts from position 0 with exposure.
				onAutoPlay(recyclerView, true);
			}

			// The new batch, not the whole list, is handed to the exposure tracker.
			ExposureTracker.trackItems(videos);
		}

		if (videoFeed != null && videoFeed.isInitialized()) {
			// After the result is applied, an initialized feed is told to refresh.
			videoFeed.refresh();
		}

		stopRefreshing();
	}

	private boolean isAtEnd() {
		// The wrapper count includes the footer; with 10 items and 1 footer this is true once the
		// last visible position is 10 or more. It relies on headerFooterWrapper being set whenever
		// the layout manager exists.
		return pagerLayoutManager != null && headerFooterWrapper.getItemCount() - 1 <= pagerLayoutManager.findLastVisibleItemPosition();
	}

	public void refreshIfIdle() {
		// Skips the refresh when refreshing is disabled, when the spinner is already running, or
		// when the feed still reports more pages.
		if (!isRefreshEnabled()) {
			return;
		}
		if (swipeRefreshLayout != null) {
			if (swipeRefreshLayout.isRefreshing()) {
				return;
			}
			if (videoFeed != null && !videoFeed.hasMore()) {
				// Shows the spinner by code, because onRefreshData is called directly here rather
				// than by a pull gesture.
				autoRefresh = false;
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(true);
				}
				onRefreshData();
			}
		}
	}

	private void stopRefreshing() {
		// With refreshing disabled the spinner is never touched.
		if (!isRefreshEnabled()) {
			return;
		}
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	private void showErrorToast(String toast) {
		if (!isRefreshEnabled()) {
			return;
		}

		if (swipeRefreshLayout != null) {
			// When the network is reported down, the passed message is replaced by the offline
			// text.
			if (!NetUtil.isNetworkAvailable(true)) {
				toast = AppContext.getContext().getString(com.cj.tubebrowser.R.string.video_list_refresh_error_1);
			}
			ToastUtils.show(AppContext.getContext(), toast);
		}
	}

	@Override
	protected void checkLoadMore(int firstVisibleItem, int lastVisibleItem, int total) {
		// 检查是否需要加载更多数据
		loadMoreIfNearEnd(lastVisibleItem, total);
	}

	@Override
	public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Exposure resumes only when scrolling stops while the fragment is visible.
		if (newState == RecyclerView.SCROLL_STATE_IDLE && getUserVisibleHint()) {
			scrollHelper.setScrolling(false);
			scrollHelper.resume();
		}
	}

	protected void loadMoreIfNearEnd(int lastVisibleItem, int total) {
		// A total made up only of footers means no items, so nothing happens. With 20 rows and 1
		// footer, a last visible position of 17 or more on a feed with no more pages asks for a
		// refresh with loading shown.
		if (total <= headerFooterWrapper.getFooterCount()) {
			return;
		}
		if (videoFeed != null && !videoFeed.hasMore() && lastVisibleItem >= total - 3) {
			updateRetryViews(true);
		}
	}

	@Override
	protected void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleItem, int total) {
		if (total <= headerFooterWrapper.getFooterCount()) {
		}
	}

	@Override
	protected int getFooterMode() {
		// Each call removes all footers from the wrapper before returning the base footer mode.
		if (headerFooterWrapper != null) {
			headerFooterWrapper.clearFooters();
		}
		return super.getFooterMode();
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void setDataCallback(JsonParsable video) {
		// Removes the first item equal to the argument and notifies the wrapper of that inner
		// position; non-FeedItems and items not in the list are ignored.
		if (video instanceof FeedItem) {
			if (videoList != null && videoList.size() > 0) {
				FeedItem item = (FeedItem) video;
				int position = videoList.indexOf(item);
				if (position >= 0 && position < videoList.size()) {
					showRetryDelayed();
					videoList.remove(position);
					headerFooterWrapper.notifyInnerItemRemoved(position);
				}
			}
		}
	}

	/*
	 * 删除列表内与该条目匹配的所有内容，然后刷新列表。
	 */
	@Override
	public void setDataSource(VideoDetail data) {
		// Removes every item whose cover-image value equals the detail's channel id, where
		// TextUtils.equals also matches two nulls, then redraws and re-runs autoplay even if
		// nothing was removed.
		if (data != null) {
			if (videoList != null && videoList.size() > 0) {
				Iterator<FeedItem> iterator = videoList.iterator();
				while (iterator.hasNext()) {
					FeedItem item = iterator.next();
					if (item != null && TextUtils.equals(data.getChannelId(), item.getCoverImage())) {
						iterator.remove();
					}
				}
				showRetryDelayed();
				updateViewState(true);
				refreshList();
			}
		}
	}

	/**
	 * 插入占位视频，并补齐其数据
	 * @param caller 是否立即刷新列表
	 */
	private void insertEmptyItem(boolean caller) {
		// 如果数据都为空，不插入dummy view
		if (caller && videoList.isEmpty()) {
			return;
		}
		// 仅在有待插入的占位项时插入
		if (emptyPending.compareAndSet(true, false) && qid != null) {
			// add(index) needs insertPosition to be no larger than the size; for example, size 3
			// with position 3 appends at the end.
			if (videoList.size() >= insertPosition) {
				VideoResInfo dummy = new VideoResInfo();
				dummy.setDescription(qid);
				dummy.setContentType("video_empty");
				// If the list already holds a VideoResInfo with the same title, that item is taken
				// out and reinserted at insertPosition instead of the new dummy.
				dummy = reuseExistingItem(dummy);
				videoList.add(insertPosition, dummy);
				if (caller) {
					updateViewState(true);
				}
				if (recyclerView != null) {
					// Posts a scroll back to the top after the insert.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							if (recyclerView != null) {
								recyclerView.scrollToPosition(0);
							}
						}
					});
				}
				// 如果是dummy view，需要补齐数据
				if (!TextUtils.isEmpty(dummy.getTitle())) {
					loadVideoInfo(dummy);
				}
			}
		}
	}

	/**
	 * Returns the matching existing item, already removed from the list, or the given dummy when
	 * no VideoResInfo title matches.
	 */
	private VideoResInfo reuseExistingItem(VideoResInfo dummy) {
		if (videoList != null && videoList.size() > 0) {
			Iterator<FeedItem> iterator = videoList.iterator();
			while (iterator.hasNext()) {
				FeedItem item = iterator.next();
				if (item != null && item instanceof VideoResInfo) {
					VideoResInfo info = (VideoResInfo) item;
					if (TextUtils.equals(info.getTitle(), dummy.getTitle())) {
						iterator.remove();
						dummy = info;
						break;
					}
				}
			}
		}
		return dummy;
	}

	private void fetchItemStats(final List<FeedItem> videos, String qid) {
		if (videos != null && videos.size() > 0) {
			// The response is matched to videos by index; with 5 videos and 7 entries only the
			// first 5 are applied.
			final int count = videos.size();
			JsonObjectRequest request = new JsonObjectRequest(1, ApiUrls.getRelationByUidUrl(),
					hashCode(), new ResponseCallback<JSONObject>() {
				@Override
				public void onSuccess(JSONObject response) {
					if (response != null && response.optInt("errno") == 0) {
						JSONArray data = response.optJSONArray("data");
						if (data != null && data.length() > 0) {
							int length = data.length();
							// Stops at the shorter of the response array and the video list.
							for (int i = 0; i < length && i < count; i++) {
								JSONObject relationInfo = data.optJSONObject(i);
								FeedItem info = videos.get(i);
								if (relationInfo != null && info != null) {
									JSONObject relation = relationInfo.optJSONObject("relation");
									applyRelation(info, relation);
									JSONObject countsJson = relationInfo.optJSONObject("counts");
									applyCounts(info, countsJson);
								}
							}
							// Redraws only if the activity is still valid and the list is not
							// scrolling, so the redraw does not happen during a scroll.
							boolean invalid = AndroidUtilsCompat.isActivityInvalid(getActivity());
							if (!invalid && recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
								onRefreshRequested();
							}
						}
					}
				}

				private void applyRelation(FeedItem info, JSONObject relation) {
					if (info != null && relation != null) {
						// A value of 1 sets the flag; 0, a missing key or anything else clears it.
						int isPraised = relation.optInt("is_zan");
						info.setTop(isPraised == 1);
						int isOpposed = relation.optInt("is_cai");
						info.setPlayable(isOpposed == 1);
						if (info.getAuthor() != null) {
							int isFollowed = relation.optInt("is_followed");
							// is_followed of 1 sets followed only, 3 sets mutual only, 2 sets
							// both, and any other value clears both (as AuthorInfo.parse reads it).
							info.getAuthor().setMutual(isFollowed == 2 || isFollowed == 3);
							info.getAuthor().setFollowed(isFollowed == 1 || isFollowed == 2);
						}
					}
				}

				private void applyCounts(FeedItem info, JSONObject counts) {
					if (info != null && counts != null) {
						CommonCount itemCounts = info.getCounts();
						// Items without a CommonCount object keep no counts; optInt turns any
						// missing key into 0, so a partial counts object zeroes the rest.
						if (itemCounts == null) {
							return;
						}
						int zanCount = counts.optInt("zan_count");
						itemCounts.setZanCount(zanCount);
						int shareCount = counts.optInt("share_cnt");
						itemCounts.setShareCount(shareCount);
						int viewCount = counts.optInt("view_count");
						itemCounts.setViewCount(viewCount);
						int caiCount = counts.optInt("cai_cnt");
						itemCounts.setCaiCount(caiCount);
						int commentCount = counts.optInt("comment_count");
						itemCounts.setCommentCount(commentCount);
					}
				}

				@Override
				public void onError(HttpError error) {
				}
			});
			request.setHostRetry(true);
			request.setAsync(true);
			// joinVideoIds runs before enqueue and also removes untitled items from videos, so the
			// response indexes line up with the filtered list.
			request.addHeader("qid", qid);
			request.addHeader("vids", joinVideoIds(videos));
			NetworkManager.enqueue(request);
		}
	}

	private String joinVideoIds(List<FeedItem> videos) {
		// Titles "a", null and "b" drop the null item and give "a,b"; the leading comma of the
		// first append is deleted below. An empty or null list gives "".
		String videoIds = "";
		if (videos != null && videos.size() > 0) {
			StringBuilder videoIdBuilder = new StringBuilder();
			//获取此次需要请求的id
			Iterator<FeedItem> iterator = videos.iterator();
			while (iterator.hasNext()) {
				FeedItem item = iterator.next();
				if (item != null && !TextUtils.isEmpty(item.getTitle())) {
					videoIdBuilder.append("," + item.getTitle());
				} else {
					iterator.remove();
				}
			}

			if (videoIdBuilder.length() > 0) {
				videoIdBuilder.deleteCharAt(0);
			}
			videoIds = videoIdBuilder.toString();
		}
		return videoIds;
	}

	/**
	 * 加载占位视频的详情，失败时将其从列表中移除
	 *
	 * @param info
	 */
	private void loadVideoInfo(final VideoResInfo info) {
		// Without an item there is nothing to load.
		if (info == null) {
			return;
		}

		PagedDataLoader loader = new PagedDataLoader(
				new DanmuSecondaryRequestLoader(ApiUrls.getAppVideoDetailUrl(info.getTitle())),
				LoadOptions.fetchAll()) {

			@Override
			public boolean isEmpty() {
				// The loader counts as empty exactly when the item has no title.
				return TextUtils.isEmpty(info.getTitle());
			}

			@Override
			protected void onDataLoaded(final JSONObject object, int type) {
				// Results are applied on the main thread because they change videoList and the
				// views.
				ThreadUtils2.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (object != null) {
							JSONObject play = object.optJSONObject("data");
							if (play != null) {
								// A successful parse redraws and autoplays from position 0; a
								// response without "data" removes the item only if the adapter
								// exists; a null response removes it.
								if (info.parse(play)) {
									updateViewState(true);
									onAutoPlay(recyclerView, true);
								}
							} else {
								if (adapter != null && videoList.remove(info)) {
									updateViewState(true);
								}
							}
						} else {
							if (videoList.remove(info)) {
								updateViewState(true);
							}
						}
					}
				});
			}

			@Override
			protected void onFailureData(int type) {
				ThreadUtils2.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// A failed request removes the item, and the view is redrawn only if it
						// was still in the list.
						if (videoList.remove(info)) {
							updateViewState(true);
						}
					}
				});
			}
		};
		// Retries are enabled before the load starts.
		loader.setEnableRetry(true);
		loader.loadData();
	}

	@Override
	protected void onAutoPlay(final RecyclerView recyclerView, final boolean exposure) {
		// Posted so it runs after pending layout; the runnable also checks visibility, the resumed
		// state and dataReady at run time.
		if (recyclerView == null) {
			return;
		}
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (!getUserVisibleHint() || !resumed) {
					return;
				}
				if (!dataReady) {
					return;
				}
				int[] visiblePositions = BaseRecyclerFragment.getVisiblePositions(recyclerView);
				// Anything other than a [first, last] pair, or an inverted range, means no usable
				// rows are laid out.
				if (visiblePositions.length != 2) {
					return;
				}
				int firstVisibleItemPosition = visiblePositions[0];
				int lastVisibleItemPosition = visiblePositions[1];
				if (lastVisibleItemPosition < firstVisibleItemPosition) {
					return;
				}

				final int selectPosition;
				// With the first visible row at 4, a non-exposure call selects 4 and an exposure
				// call selects 0.
				if (!exposure) {
					selectPosition = firstVisibleItemPosition;
				} else {
					selectPosition = 0;
				}
				playerView.selectPosition(selectPosition, exposure);
				// A second post scrolls only after the selection is made, then the small-video
				// list re-measures itself.
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						recyclerView.scrollToPosition(selectPosition);
						if (recyclerView instanceof SmallVideoRecyclerView) {
							SmallVideoRecyclerView videoRecyclerView = (SmallVideoRecyclerView) recyclerView;
							videoRecyclerView.remeasureAndLayout();
						}
					}
				});
			}
		});
	}

	protected boolean allowEmptyRefresh() {
		// With false, an empty finished load keeps what is shown.
		return false;
	}

	protected void refreshList() {
		// Without a player view there is nothing to autoplay.
		if (playerView != null) {
			onAutoPlay(recyclerView, false);
		}
	}

	@Override
	protected int getRootLayoutRes() {
		return com.cj.tubebrowser.R.layout.base_refresh_root_full;
	}

	@Override
	protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
		return new BaseRecyclerFragment.ListDataProvider() {
			@Override
			public Map<String, String> getItemData(int position) {
				// Positions at or past the end, or null items, give null; otherwise item fields
				// become report keys, stamped with the time of the call.
				Map<String, String> params = null;
				if (videoList == null) {
					return null;
				}
				if (position < videoList.size()) {
					FeedItem feedDetail = videoList.get(position);
					if (feedDetail == null) {
						return null;
					}
					params = new HashMap<>();
					params.put("vid", feedDetail.getTitle());
					params.put("tid", feedDetail.getAvatarUrl());
					params.put("qid", feedDetail.getCoverImage());
					params.put("strategy", feedDetail.getId());
					params.put("content_type", feedDetail.getDescription());
					params.put("time_stamp", String.valueOf(System.currentTimeMillis()));
					params.put("ext", "list");
				}
				return params;
			}

			@Override
			public int getItemCount2() {
				// Counts only the list items, not the wrapper's footer.
				return videoList.size();
			}

			@NonNull
			@Override
			public ListExposureReporter getReporter() {
				// A new reporter is built on each call, tagged with the event "show" and the title
				// "home".
				return new ShowEventReporter("show", VideoListFullFragment.this.getTitle());
			}
		};
	}

	@Override
	public String getTitle() {
		// "home" also serves as the page id and the FeedManager key, so one feed is shared under
		// that key.
		return "home";
	}

	@Override
	public String getPageTag() {
		return "";
	}

	@Override
	protected String getPageId() {
		return "home";
	}

	protected String getFeedKey() {
		return "home";
	}

	protected String getDataSource() {
		// The data source passed to FeedManager is the same tab id whose request time is saved.
		return HOME_TAB_ID;
	}

	@Override
	protected boolean shouldShowFooterSpace() {
		return true;
	}

	protected void initExtras() {

	}

	@Override
	protected boolean useHomeLoading() {
		return false;
	}

	protected boolean usesFullScreenLayout() {
		return false;
	}

	// ========================================================== 8.回调 ==========================================================
	@Override
	public void refresh() {
		// dataReady is only ever set to true, here, so after the first refresh autoplay is gated
		// only by visibility and the resumed state.
		dataReady = true;
		onAutoPlay(recyclerView, true);
	}

	@Override
	public void onClickRefresh() {
		// A refresh click takes the same idle check as refreshIfIdle.
		refreshIfIdle();
	}

	public boolean canLoadMore() {
		return true;
	}

	public void onPageActivated() {
	}

	@Override
	protected boolean isPauseOnScroll() {
		return false;
	}

	protected void notifyAllChanged() {
		// Notifies both the inner adapter and the wrapper, so item rows and the footer are
		// redrawn.
		if (headerFooterWrapper != null) {
			headerFooterWrapper.getInnerAdapter().notifyDataSetChanged();
			headerFooterWrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pull-to-refresh is disabled in landscape and re-enabled in portrait if isRefreshEnabled
		// allows it.
		boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setEnabled(isRefreshEnabled() && !landscape);
		}
	}

	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void reloadData() {
	}

	@Override
	protected void onNoContentInflated(ViewGroup root) {
		// Assumes the no-content layout holds a TextView with id common_no_content_title.
		TextView textView = (TextView) root.findViewById(com.cj.video.R.id.common_no_content_title);
		textView.setText(AppContext.getContext().getString(com.cj.tubebrowser.R.string.recommend_no_content_title));
	}

	@Override
	public void setCurrentPage(int pageIndex) {

	}

	@Override
	protected boolean isViewPagerChild() {
		return true;
	}

	@Override
	public boolean consumesBackPress() {
		// Handles back only under the full-screen lock, with the landscape detail panel of the
		// list's first child visible, and when ScreenHelper's orientation value is not 1; it then
		// returns resetProgress's result.
		if (FullScreenLock.isLock()) {
			if (recyclerView != null) {
				View findViewByPosition = recyclerView.getChildAt(0);
				if (findViewByPosition != null) {
					VideoListFullDetailContentLandscape descriptionContentLand = (VideoListFullDetailContentLandscape) findViewByPosition.findViewById(com.cj.tubebrowser.R.id.video_list_full_content_landscape);
					if (descriptionContentLand != null && descriptionContentLand.getVisibility() == View.VISIBLE) {
						if (getContext() != null) {
							boolean landscape = ScreenHelper.getScreenOrientation(PluginViewUtils.getActivity(getContext())) != 1;
							if (landscape) {
								return descriptionContentLand.resetProgress();
							}
						}
					}
				}
			}
		}
		return false;
	}

	private void onResumeInternal() {
	}
}
