/*
 * Shows one home feed tab as a vertical list of auto-playing videos with pull-to-refresh and a
 * footer for paging. The arguments carry key, name, id and a main-tag flag, and these build the
 * feed key, the tab id and the sort key. createDataLoader fetches a VideoFeed from FeedManager and
 * gives it loadCallback as its data source. That callback's reload path posts onDataLoaded to the
 * main thread, which fills dataList, and updateItem handles a failed refresh. dataList is the list
 * the adapter and the stats provider read, and cachedList holds a snapshot of it while a stale
 * list waits for new data.
 */
package com.cj.video.home.tube;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.BaseVideoAutoPlayRecyclerFragment;
import com.cj.video.main.adapter.PageLifecycleListener;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.utils.TabRequestPrefs;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.net.NetUtil;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.dalvavex.video.player.CdnPlayConfig;
import com.dalvavex.video.player.VideoControllerAdapter;
import com.zensato.ui.FixOOBLinearLayoutManager;
import com.zensato.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.PlayType;

import app.video.FeedManager;
import app.video.MediaCacheManager;
import app.video.ListExposureReporter;
import app.video.KeyListener;
import app.video.ListenerRegistry2;
import app.video.PagedDataSource;
import app.video.PopVisibilityListener;
import app.video.ResourceListener;
import app.video.ResourceManager;
import app.video.ShowEventReporter;
import app.video.TagListener;
import app.video.TagManager;
import app.video.VideoFeed;

public class HomeRecommendFg
      extends BaseVideoAutoPlayRecyclerFragment
      implements PageLifecycleListener, RefreshClickListener, PopVisibilityListener {
   public static final String TAG = "HomeRecommendFg";
   /**
    * Bundle keys read in onCreate; newInstance writes the same literal strings, so a change here
    * must be made there too.
    */
   public static final String KEY_KEY = "key_key";
   public static final String KEY_NAME = "key_name";
   public static final String KEY_ID = "key_id";
   public static final String KEY_MAIN_TAG = "key_main_tag";
   private LinearLayoutManager linearLayoutManager;
   private ViewGroup rootView;
   private PullRefreshLayout refreshLayout;
   /**
    * The same list object is passed to HomeTubeAdapter and read by the stats provider, so it is
    * changed in place with clear and addAll and never replaced here.
    */
   protected List<FeedItem> dataList = new ArrayList<>();
   /**
    * Filled by clearAndReload just before dataList is emptied. It is copied back when a load
    * returns nothing or updateItem runs, and cleared once fresh videos arrive.
    */
   private final List<FeedItem> cachedList = new ArrayList<>();
   protected HomeTubeAdapter tubeAdapter;
   protected HeaderAndFooterWrapper headerWrapper;
   private String categoryKey;
   private String categoryName;
   private String categoryId;
   /**
    * Created lazily in createDataLoader and also stored in the base class's dataLoader field.
    */
   private VideoFeed recommendLoader;
   private boolean mainTag;
   /**
    * Set to true by releaseVideoInfos when a first-page load starts, and to false by
    * detachPlayerFromList.
    */
   private boolean pendingReset = true;
   private final PagedDataSource<FeedItem> loadCallback = new PagedDataSource<FeedItem>() {
      @Override
      public List<FeedItem> getItems() {
         return dataList;
      }
      
      @Override
      public void reload() {
         // Copies dataLoader into a final local so the background runnable can use it. It is null
         // if createDataLoader has not run yet, hence the checks below.
         final AbstractDataLoader loader = dataLoader;
         if (loader != null) {
            loader.setLoadState(3);
         }
         
         ThreadUtils.getInstance().executeInBackground(new Runnable() {
            @Override
            public void run() {
               // Picks the load state by page: page index 0 sets 4, and any other page sets 1. The
               // state was set to 3 just before the background task.
               if (recommendLoader.getPageIndex() == 0) {
                  if (loader != null) {
                     loader.setLoadState(4);
                  }
                  
               } else if (loader != null) {
                  loader.setLoadState(1);
               }
               
               // onDataLoaded updates the list's views, which only the main thread may touch
               ThreadUtils.post(() -> onDataLoaded());
            }
         });
      }
      
      @Override
      public void updateItem(int code, String message) {
         // The error toast is shown only when the feed does not report that it is still loading.
         if (!recommendLoader.isLoading()) {
            showRefreshError(AppContext.getContext().getString(R.string.video_list_refresh_error));
         }
         
         // Puts back the list that clearAndReload saved, so a failed refresh after a stale clear
         // shows the old items instead of an empty list.
         if (dataList != null && cachedList != null && !cachedList.isEmpty()) {
            dataList.clear();
            dataList.addAll(cachedList);
            cachedList.clear();
            updateViewState(true);
         } else {
            updateViewState(false);
         }
         
         stopRefreshing();
      }
      
      @Override
      public String getTitle() {
         // The title handed to the feed is the index-list URL built in getStatsPageId.
         return getStatsPageId();
      }
      
      @Override
      public void release() {
      }
   };

   public static HomeRecommendFg newInstance(String key, String name, String id, boolean mainTag) {
      // The values go into the arguments bundle, which Android keeps when it re-creates the
      // fragment; onCreate reads them back.
      HomeRecommendFg fragment = new HomeRecommendFg();
      Bundle bundle = new Bundle();
      bundle.putString("key_key", key);
      bundle.putString("key_name", name);
      bundle.putString("key_id", id);
      bundle.putBoolean("key_main_tag", mainTag);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.getArguments() != null) {
         this.categoryKey = this.getArguments().getString("key_key", (String)null);
         this.categoryName = this.getArguments().getString("key_name", (String)null);
         this.categoryId = this.getArguments().getString("key_id", (String)null);
         // A missing main-tag flag counts as true, so description tags are shown by default.
         this.mainTag = this.getArguments().getBoolean("key_main_tag", true);
      }

      // Only the recommend tab sets listeners on the TagManager and ResourceManager singletons,
      // and onDestroy clears them under the same test.
      if (this.isRecommendTab()) {
         this.registerTagListener();
         this.commonCheck();
      }

   }

   private void registerTagListener() {
      TagManager.getInstance().setListener(new TagListener() {
         @Override
         public void onLoadSuccess() {
            onTagInfoLoaded();
         }

         @Override
         public void onTagsChanged() {
            // A change in tags goes through detachPlayerFromList, which may start a full reload.
            HomeRecommendFg.this.detachPlayerFromList();
         }

         @Override
         public void onLoadFailed() {
         }
      });
   }

   private void onTagInfoLoaded() {
   }

   private void commonCheck() {
      ResourceManager.getInstance().setListener(new ResourceListener() {
         @Override
         public void onLoadSuccess() {
            isPlayerIdle();
         }

         @Override
         public void onLoadFailed() {
         }
      });
   }

   private boolean isRecommendTab() {
      // Compares the tab's display name with the localized recommend string, so the match depends
      // on the app's current string resources.
      return TextUtils.equals(this.categoryName, AppContext.getContext().getString(R.string.tag_recommend));
   }

   private void isPlayerIdle() {
   }

   private void hasData() {
   }

   @Override
   protected String getPageId() {
      // For example, categoryKey "music" gives "home_tab_homemusic".
      StringBuilder builder = new StringBuilder();
      builder.append("home_");
      builder.append(this.getTabId());
      return builder.toString();
   }

   @Override
   @Nullable
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The base onCreateView still runs for its setup, but the view returned is the container
      // inflated by getCustomContainer.
      super.onCreateView(inflater, container, savedInstanceState);
      return this.getCustomContainer();
   }

   private void initRefreshLayout() {
      // The tip colors are transparent and base_red.
      this.refreshLayout.setTipColor(AndroidUtilsCompat.getColor(this.getResources(), com.cj.video.R.color.transparent), AppContext.getContext().getResources().getColor(com.cj.video.R.color.base_red));
      this.refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // Stops playback first so the player does not keep running on rows that the reload is
            // about to replace.
            HomeRecommendFg.this.stopPlay();
            HomeRecommendFg.this.reloadData();
         }

         @Override
         public void onOffsetTop() {
            HomeRecommendFg.this.viewRootUpdate();
         }
      });
   }

   @Override
   protected RecyclerView createRecyclerView() {
      RecyclerView view = (RecyclerView)this.getCustomContainer().findViewById(R.id.tube_recycler);
      // This always holds here, but the check is protected so a subclass can turn off the refresh
      // layout.
      if (this.isTopFragmentCanAutoPlay()) {
         this.refreshLayout = (PullRefreshLayout)this.getCustomContainer().findViewById(R.id.pullRefreshLayout);
         // 2 is View.OVER_SCROLL_NEVER, so the list draws no overscroll effect under the
         // pull-to-refresh gesture.
         view.setOverScrollMode(2);
         this.initRefreshLayout();
         // The refresh layout becomes the base class's container instead of the raw inflated root.
         this.customContainer = this.refreshLayout;
      }

      return view;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.isRecommendTab()) {
         TagManager.getInstance().clearInfo();
         TagManager.getInstance().clearListener();
         ResourceManager.getInstance().clearData();
         ResourceManager.getInstance().clearListener();
      }

      // Replaces this fragment's registry entry with a null listener. The key, the hash code, is
      // the same one onDataLoaded dispatches to.
      ListenerRegistry2.getInstance().addListener(String.valueOf(this.hashCode()), (KeyListener)null);
   }

   private void reloadData() {
      // A first-page load (loadMore false) followed by flushing the playback stats.
      this.releaseVideoInfos(false);
      VideoStatHelper.reportAll();
   }

   @Override
   public void onClick(View view) {
      // The footer retry button asks for the next page; any other view goes to the base click
      // handling.
      if (view.getId() != com.cj.video.R.id.footer_refresh_retry) {
         super.onClick(view);
      } else {
         this.releaseVideoInfos(true);
      }

   }

   protected void releaseVideoInfos(boolean loadMore) {
      if (this.recommendLoader != null) {
         // pendingReset is set only when a first-page load is requested and load returns true.
         if (this.recommendLoader.load(loadMore) && !loadMore) {
            this.pendingReset = true;
         }

         this.updateViewState(false);
         if (!loadMore && this.recyclerView != null) {
            // Posting runs the scroll after the pending layout pass, and the inner null check
            // covers the view being cleared in the meantime.
            this.recyclerView.post(new Runnable() {
               @Override
               public void run() {
                  if (recyclerView != null) {
                     recyclerView.scrollToPosition(0);
                  }
                  
               }
            });
         }

      }
   }

   @Override
   protected ViewGroup getCustomContainer() {
      // Inflated once and reused, with no parent, so createRecyclerView and onCreateView both get
      // the same tree.
      if (this.rootView == null) {
         this.rootView = (ViewGroup)LayoutInflater.from(this.getContext()).inflate(R.layout.home_recommend_fg_layout, (ViewGroup)null);
      }

      return this.rootView;
   }

   @Override
   protected void setupAdapter(RecyclerView view) {
      // The layout manager is created and attached only once, even if setupAdapter runs again.
      if (this.linearLayoutManager == null) {
         this.linearLayoutManager = new FixOOBLinearLayoutManager(this.getContext());
         this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
         this.recyclerView.setLayoutManager(this.linearLayoutManager);
      }

   }

   @Override
   protected void onFooterAttached(RecyclerView view, View footer) {
      // The order matters. The adapter is built, wrapped with the footer and attached before
      // getRecyclerLayoutManager creates the feed, which may already call reload and post
      // onDataLoaded against this adapter.
      this.tubeAdapter = this.createAdapter(view);
      this.tubeAdapter.setRefreshListener(loaded -> this.onPageLoaded(loaded));
      this.headerWrapper = new HeaderAndFooterWrapper(this.tubeAdapter);
      this.headerWrapper.addFooter(this.footerView);
      this.recyclerView.setAdapter(this.headerWrapper);
      this.getRecyclerLayoutManager();
      // The base auto-play logic drives the same adapter instance.
      this.autoPlayAdapter = this.tubeAdapter;
      this.tubeAdapter.setActionListener(new ItemActionListener() {
         @Override
         public void onActionTriggered() {
            // On an item action the player stops, the rows rebind, and playback restarts from
            // position 0.
            HomeRecommendFg.this.stopPlay();
            HomeRecommendFg.this.refreshAdapter();
            HomeRecommendFg.this.autoPlayVideo(HomeRecommendFg.this.recyclerView, 0);
         }
      });
   }

   private void onPageLoaded(boolean loaded) {
      this.stopPlay();
      this.updateViewState(loaded);
      // Asks the base class for more data when there is no list or it holds 3 items or fewer; for
      // example, 3 items triggers loadData, and 4 does not.
      if (this.getCurrentVideoInfo() == null || this.getCurrentVideoInfo().size() <= 3) {
         this.loadData();
      }

   }

   protected HomeTubeAdapter createAdapter(RecyclerView view) {
      // The adapter gets the dataList reference itself, not a copy, so later clear and addAll
      // calls show up after a notify.
      this.tubeAdapter = new HomeTubeAdapter(this.getContext(), this.dataList, new ItemTypeProvider(), this.getChannelName(), this.getSortKey(), this.playerView, this);
      this.tubeAdapter.setShowDescTags(this.mainTag);
      this.tubeAdapter.setPlayerListener(new VideoControllerAdapter() {
         @Override
         public boolean onPlayComplete(PlayType type) {
            return super.onPlayComplete(type);
         }
      });
      this.tubeAdapter.bindRecyclerView(view);
      return this.tubeAdapter;
   }

   /**
    * Makes sure the feed exists, then calls loadCallback.reload only when the feed reports
    * hasError, isInitialized and not isDataConsumed, all at once.
    */
   protected void getRecyclerLayoutManager() {
      if (this.recommendLoader == null) {
         this.createDataLoader();
      }

      if (this.recommendLoader.hasError()) {
         if (this.recommendLoader.isInitialized()) {
            if (!this.recommendLoader.isDataConsumed()) {
               this.loadCallback.reload();
            }

         }
      }
   }

   @Override
   protected void onRefreshRequested() {
      this.refreshAdapter();
   }

   private void refreshAdapter() {
      if (this.tubeAdapter != null) {
         // The adapter is handed the same list again, and the wrapper is notified because the
         // wrapper is the adapter attached to the RecyclerView.
         this.tubeAdapter.setItems(this.dataList);
      }

      if (this.headerWrapper != null) {
         this.headerWrapper.notifyDataSetChanged();
      }

   }

   private void stopRefreshing() {
      if (this.isTopFragmentCanAutoPlay()) {
         if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
         }

      }
   }

   private String getCategory() {
      // Prefers categoryKey, then categoryName, then "". For example, key null and name "Music"
      // give "Music".
      return TextUtils.isEmpty(this.categoryKey) ? (TextUtils.isEmpty(this.categoryName) ? "" : this.categoryName) : this.categoryKey;
   }

   private String getTabId() {
      StringBuilder builder = new StringBuilder();
      builder.append("tab_home");
      builder.append(this.getCategory());
      return builder.toString();
   }

   private String getStatsPageId() {
      return ApiUrls.buildIndexListUrl(10, this.categoryKey, this.categoryId);
   }

   private String getSortKey() {
      // Three cases: both values empty give "sort_推荐"; an empty key with id "7" gives "sort7",
      // with no underscore; key "music" gives "sort_music".
      if (TextUtils.isEmpty(this.categoryKey) && TextUtils.isEmpty(this.categoryId)) {
         return "sort_推荐";
      }
      if (TextUtils.isEmpty(this.categoryKey)) {
         return "sort" + this.categoryId;
      }
      return "sort_" + this.categoryKey;
   }

   private boolean isAtListEnd() {
      // True when the last wrapper position, which includes the footer, is visible. For example, a
      // count of 21 and a last visible position of 20 give true. headerWrapper must already be
      // set.
      return this.linearLayoutManager != null && this.headerWrapper.getItemCount() - 1 <= this.linearLayoutManager.findLastVisibleItemPosition();
   }

   private void showRefreshError(String message) {
      if (!this.isTopFragmentCanAutoPlay()) {
         return;
      }
      if (this.refreshLayout == null) {
         return;
      }
      // When there is no network, the message given is replaced with the
      // video_list_refresh_error_1 string.
      if (!NetUtil.isNetworkConnected(true)) {
         message = AppContext.getContext().getString(R.string.video_list_refresh_error_1);
      }

      ToastUtils.show(AppContext.getContext(), message);
   }

   @Override
   protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
      return new BaseRecyclerFragment.ListDataProvider() {
         @Override
         public Map<String, String> getItemData(int position) {
            // Returns null for a missing list, a position past the end or a null item, so footer
            // positions produce no stats.
            if (dataList == null) {
               return null;
            }
            if (position >= dataList.size()) {
               return null;
            }
            FeedItem item = dataList.get(position);
            if (item == null) {
               return null;
            }
            Map<String, String> params = new HashMap<String, String>();
            // Each stats key is filled from the getter on the same line, plus the current time and
            // the sort key under "ext".
            params.put("vid", item.getTitle());
            params.put("tid", item.getAvatarUrl());
            params.put("qid", item.getCoverImage());
            params.put("strategy", item.getId());
            params.put("content_type", item.getDescription());
            params.put("time_stamp", String.valueOf(System.currentTimeMillis()));
            params.put("ext", getSortKey());
            return params;
         }

         @Override
         public int getItemCount2() {
            // dataList is set when the fragment is built and is never replaced in this class, so
            // no null check is made here.
            return dataList.size();
         }

         @Override
         @NonNull
         public ListExposureReporter getReporter() {
            // A new reporter is built on each call, tagged with the event "show" and the channel
            // "home".
            return new ShowEventReporter("show", getChannelName());
         }
      };
   }

   private String getChannelName() {
      return "home";
   }

   public void setRefreshing(boolean refreshing) {
      if (this.refreshLayout != null) {
         this.refreshLayout.setRefreshing(refreshing);
      }

   }

   protected boolean isTopFragmentCanAutoPlay() {
      // Gates refresh-layout setup, stopRefreshing, showRefreshError and detachPlayerFromList.
      return true;
   }

   @Override
   protected boolean useHomeLoading() {
      return false;
   }

   @Override
   protected void releaseResources() {
      if (this.recommendLoader != null) {
         // After the release, the FeedManager entry is removed under the same key that
         // createDataLoader used.
         this.recommendLoader.release();
         FeedManager.getInstance().removeFeed(this.getLoaderKey());
      }
   }

   @Override
   protected AbstractDataLoader createDataLoader() {
      if (this.recommendLoader == null) {
         // The feed is configured only when it is first fetched; later calls only point dataLoader
         // at it again.
         this.recommendLoader = FeedManager.getInstance().getOrCreateFeed(this.getLoaderKey(), this.getTabId());
         this.recommendLoader.setChannelId("tuijian");
         this.recommendLoader.setCategory(this.getSortKey());
         this.recommendLoader.setDataSource(this.loadCallback);
         this.recommendLoader.setSearchKey(this.categoryId);
      }

      VideoFeed loader = this.recommendLoader;
      // The base dataLoader is needed by loadCallback.reload and refreshAfterDelay.
      this.dataLoader = (AbstractDataLoader)loader;
      return (AbstractDataLoader)loader;
   }

   private String getLoaderKey() {
      // For example, the category "music" gives the feed key "homemusic" and the tab id
      // "tab_homemusic".
      return "home" + this.getCategory();
   }

   @Override
   protected boolean isPauseOnScroll() {
      return true;
   }

   /**
    * Starts a spinner-driven full reload, but only when the refresh layout exists, is not already
    * refreshing, and the feed reports hasMore as false.
    */
   public void detachPlayerFromList() {
      if (!this.isTopFragmentCanAutoPlay()) {
         return;
      }
      if (this.refreshLayout != null) {
         if (this.refreshLayout.isRefreshing()) {
            return;
         }

         if (this.recommendLoader != null && !this.recommendLoader.hasMore()) {
            this.pendingReset = false;
            if (this.refreshLayout != null) {
               this.refreshLayout.setRefreshing(true);
            }

            this.reloadData();
         }
      }
   }

   @Override
   protected boolean isViewPagerChild() {
      return true;
   }

   @Override
   protected int getRootLayoutRes() {
      return R.layout.common_refresh_root;
   }

   @Override
   public void onClickRefresh() {
      // Stops any fling first so the list does not keep scrolling while the reload resets it.
      if (this.recyclerView != null) {
         this.recyclerView.stopScroll();
      }

      this.detachPlayerFromList();
   }

   @Override
   public void onResume() {
      // Checks for a stale list before the base resume runs, but only when the fragment is visible
      // to the user.
      this.refreshOnVisible(this.getUserVisibleHint());
      super.onResume();
   }

   @Override
   protected boolean showFooterEnd() {
      return true;
   }

   @Override
   protected void checkLoadMore(int first, int last, int total) {
      // Paging is handled by getCenterView, which uses only the last visible position and the
      // total.
      this.getCenterView(last, total);
   }

   @Override
   protected void onVisibleRangeChanged(int first, int last, int total) {
      super.onVisibleRangeChanged(first, last, total);
   }

   @Override
   protected List<FeedItem> getCurrentVideoInfo() {
      return this.dataList;
   }

   @Override
   protected HeaderAndFooterWrapper getHeaderFooterWrapper() {
      return this.headerWrapper;
   }

   @Override
   public void onRecyclerScrollStateChanged(RecyclerView view, int state) {
      super.onRecyclerScrollStateChanged(view, state);
      // State 0 is RecyclerView.SCROLL_STATE_IDLE, so visible rows are reported once scrolling
      // stops on a visible tab.
      if (state == 0 && this.getUserVisibleHint()) {
         this.reportVisibleItems();
      }

   }

   private void autoPlayVisibleItem() {
      if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
         // A new, unattached PagerSnapHelper is used only to find which child view lies at the
         // snap point.
         View snapView = (new PagerSnapHelper()).findSnapView(this.recyclerView.getLayoutManager());
         int[] positions = this.getVisiblePositions(this.recyclerView);
         // Two values are expected, the first and last visible positions, which bound the scan
         // below.
         if (positions.length == 2) {
            int snapPosition = -1;

            for(int position = positions[0]; position <= positions[1]; ++position) {
               if (this.recyclerView.getLayoutManager().findViewByPosition(position) == snapView) {
                  snapPosition = position;
                  break;
               }
            }

            if (snapPosition >= 0 && this.dataList != null && snapPosition < this.dataList.size()) {
               // Each entry here is cast to PlaylistItem.
               PlaylistItem item = (PlaylistItem)this.dataList.get(snapPosition);
               boolean canUseCdn = CdnPlayConfig.canUseCdn(item);
               boolean playable = CdnPlayConfig.isPlayable(item);
               // If the item is playable, nothing changes. If only canUseCdn holds, its resources
               // are swapped for the backup ones. If neither holds, nothing changes.
               if (canUseCdn || playable) {
                  if (!playable) {
                     item.setPlaylistResources(item.getPlaylistBackupResources());
                  }
               }
            }
         }
      }
   }

   protected void getCenterView(int lastVisible, int total) {
      // The total counts header and footer rows, so a list holding only those has no content to
      // page from.
      if (total <= this.headerWrapper.getHeaderAndFooterCount()) {
         return;
      }
      if (this.recommendLoader != null && !this.recommendLoader.hasMore()) {
         // Requests the next page once the last visible row is within 3 of the total; for example,
         // total 20 loads from position 17 on.
         if (lastVisible >= total - 3) {
            this.releaseVideoInfos(true);
         }
      }
   }

   private void refreshOnVisible(boolean visible) {
      if (visible) {
         this.refreshIfStale();
      }

   }

   // Clears the list when the last home request is an hour old or more.
   private boolean refreshIfStale() {
      // The time is stored under the fixed key "tab_home", so every home tab shares it. The
      // default of 0 makes the first check stale.
      long lastRequestTime = TabRequestPrefs.getTabRequestTime("tab_home", 0L);
      // abs treats a clock set back by an hour or more as stale too. For example, 1,800,000 ms
      // since the last request is under 3,600,000 ms, so nothing happens.
      if (Math.abs(System.currentTimeMillis() - lastRequestTime) < 3600000L) {
         return false;
      }
      this.clearAndReload();
      return true;
   }

   private void clearAndReload() {
      // The current items are saved before the clear so they can be restored if the next load
      // comes back empty or fails.
      if (!this.dataList.isEmpty()) {
         List<FeedItem> cached = this.cachedList;
         if (cached != null) {
            cached.clear();
            this.cachedList.addAll(this.dataList);
         }
      }

      this.dataList.clear();
      // This only redraws the emptied list; no load is requested here.
      this.onRefreshRequested();
   }

   private void refreshAfterDelay(final boolean refreshing) {
      long loadStartTime = this.dataLoader.getLoadStartTime();
      long elapsed = System.currentTimeMillis() - loadStartTime;
      // Keeps the spinner state from changing until 500 ms after the load started. For example, a
      // load that started 200 ms ago has the change posted 300 ms later.
      if (elapsed >= 500L) {
         this.setRefreshing(refreshing);
      } else {
         ThreadUtils2.postOnMainThreadDelayed(() -> applyRefreshing(refreshing), 500L - elapsed);
      }

   }

   private void applyRefreshing(final boolean refreshing) {
      this.setRefreshing(refreshing);
   }

   private void onDataLoaded() {
      List<FeedItem> videos = recommendLoader.getVideos();
      if (videos != null && !videos.isEmpty()) {
         // While the feed reports it is not loading, the fetched videos replace the list; while it
         // still reports loading, they are added to what is shown.
         if (!this.recommendLoader.isLoading()) {
            this.dataList.clear();
            if (this.cachedList != null && !this.cachedList.isEmpty()) {
               this.cachedList.clear();
            }
         }

         // Every non-empty result restarts the one-hour window that refreshIfStale checks.
         TabRequestPrefs.saveTabRequestTime("tab_home", System.currentTimeMillis());
         this.dataList.addAll(videos);
         this.hasData();
         this.updateViewState(true);
         MediaCacheManager.INSTANCE.cacheList(videos);
         if (!this.recommendLoader.isLoading() && this.isRecommendTab()) {
            this.onTagInfoLoaded();
            this.isPlayerIdle();
         }

         if (this.dataList != null && this.dataList.size() > 0) {
            // Notifies the registry entry keyed by this fragment's hash code, the same key
            // onDestroy clears.
            ListenerRegistry2.getInstance().dispatch(String.valueOf(this.hashCode()));
         }

         this.stopRefreshing();
         this.scrollAfterLoad();
      } else {
         if (!this.recommendLoader.isLoading()) {
            // An empty final result brings back the saved snapshot if there is one, and otherwise
            // shows the empty state.
            if (this.cachedList != null && !this.cachedList.isEmpty()) {
               this.dataList.addAll(this.cachedList);
               this.cachedList.clear();
               this.updateViewState(true);
            } else {
               this.updateViewState(false);
            }
         } else {
            // An empty page while still loading shows the end-of-list message, but only if the
            // user is at the bottom.
            if (this.isAtListEnd()) {
               this.showRefreshError(AppContext.getContext().getString(R.string.video_list_home_end));
            }

            this.updateViewState(false);
         }

         this.stopRefreshing();
      }

      // After either branch, a feed reporting hasError is asked to refresh.
      if (this.recommendLoader != null && this.recommendLoader.hasError()) {
         this.recommendLoader.refresh();
      }

   }

   private void scrollAfterLoad() {
      if (this.dataList != null && !this.dataList.isEmpty()) {
         // While the feed is loading, the base auto-play check runs. Otherwise playback starts at
         // row 0 when the first item is a PlaylistItem, and at row 1 when it is not.
         if (this.recommendLoader.isLoading()) {
            this.checkAutoPlay();
         } else if (this.dataList.get(0) instanceof PlaylistItem) {
            this.autoPlayVideo(this.recyclerView, 0);
         } else {
            this.autoPlayVideo(this.recyclerView, 1);
         }

      }
   }

   @Override
   public void onPageActivated() {
      if (this.recyclerView != null) {
         // Posted so the scroll to the top runs after any layout pending for the newly shown page.
         this.recyclerView.post(new Runnable() {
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
      // Coming back from a popped back stack runs the same handling as a fragment resume.
      this.onFragmentResume();
   }
}
