/*
 * Hosts the square feed: a pull-to-refresh RecyclerView whose adapter is a SquareAdapter wrapped
 * in a HeaderAndFooterWrapper, fed by a SquareVideoLoader. The loader reports through
 * loadCallback, which updates the view state and stops the refresh spinner. The adapter's refresh
 * listener then copies the loader's items into the adapter and notifies the wrapper.
 * Pull-to-refresh and the refresh button reload from the start and scroll to the top, while
 * scrolling near the end loads the next page. When scrolling settles on a visible page, the
 * inherited reportVisibleItems runs; createDataProvider supplies per-item parameters and a
 * show-event reporter.
 */
package com.cj.video.home.discovery.square;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.video.R;
import com.cj.video.detail.listdetail.BaseVideoAutoPlayRecyclerFragment;
import com.cj.video.main.adapter.PageLifecycleListener;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.player.VideoStatHelper;
import com.cj.video.widget.pulltorefresh.PullRefreshLayout;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.AndroidUtilsCompat;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.RegionUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.DanmuSecondaryRequestLoader;
import app.video.ListExposureReporter;
import app.video.PagedItemStore;
import app.video.ShowEventReporter;
import app.video.SquareRefreshHelper;
import app.video.SquareRefreshListener;
import app.video.TranslateConfig;

public class SquareFragment extends BaseVideoAutoPlayRecyclerFragment
        implements PageLifecycleListener, RefreshClickListener {

    /**
     * Created once in createDataLoader and then shared by the load callback, the adapter refresh
     * and the data provider. Several of these dereference it without a null check, so they depend
     * on it existing.
     */
    private SquareVideoLoader dataLoader;

    private SquareAdapter adapter;
    private View rootView;
    private PullRefreshLayout refreshLayout;
    private HeaderAndFooterWrapper headerWrapper;
    private LinearLayoutManager layoutManager;
    /**
     * Checked on create and again each time the page becomes visible to the user.
     */
    private final SquareRefreshHelper autoPlayHelper = new SquareRefreshHelper();

    /**
     * Acts as the loader's listener. getItems reads through to dataLoader, and getTitle also
     * serves as the request URL handed to the loader in createDataLoader.
     */
    private final PagedItemStore<FeedItem> loadCallback = new PagedItemStore<FeedItem>() {

        @Override
        public List<FeedItem> getItems() {
            return dataLoader.getItems();
        }

        @Override
        public void selectItem(int loadType) {
            isTopFragmentCanAutoPlay();
            updateViewState(true);
            commonCheck();

            if (loadType == 0
                    || loadType == 2) {
                detachPlayerFromList();
            }
        }

        @Override
        public void setItemTitle(int failedCode, String failedReason) {
            // A failed load marks the view state as failed and stops the spinner, whatever the
            // code and reason are.
            updateViewState(false);
            commonCheck();
        }

        @Override
        public String getTitle() {
            return ApiUrls.getSquareHotUrl();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoPlayHelper.refreshSquareIfExpired();
        autoPlayHelper.setListener(new SquareRefreshListener() {
            @Override
            public void onRefreshNeeded() {
                isTopFragmentCanAutoPlay();
            }

            @Override
            public void onRefreshSkipped() {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            autoPlayHelper.refreshSquareIfExpired();
        }
    }

    public void detachPlayerFromList() {

    }

    @Override
    public void onResume() {
        super.onResume();
        detachPlayerFromList();
    }

    private void isTopFragmentCanAutoPlay() {

    }

    private void onRootViewReady(View rootView) {

    }

    /**
     * Configures the pull-to-refresh layout: transparent and base-red tip colours, a full reload
     * on pull, and viewRootUpdate when the list reaches the top offset.
     */
    private void canAutoPlay() {
        refreshLayout.setTipColor(AndroidUtilsCompat.getColor(getResources(), R.color.transparent),
                AppContext.getContext().getResources().getColor(R.color.base_red));
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                canViewRootUpdate();
            }

            @Override
            public void onOffsetTop() {
                viewRootUpdate();
            }
        });
    }

    private void canViewRootUpdate() {
        // Reloads from the first page, which also scrolls back to the top, then flushes the
        // pending video statistics.
        releaseVideoInfos(false);
        VideoStatHelper.reportAll();
    }

    private void commonCheck() {
        // refreshLayout is set only in createRecyclerView, so it is null-checked here.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void getRecyclerLayoutManager() {
        // Ignores the request while a refresh or a page load is already running, so repeated
        // refresh clicks cannot start a second load; otherwise it shows the spinner and reloads.
        if (refreshLayout == null || refreshLayout.isRefreshing()
                || dataLoader == null || dataLoader.isLoadingMore()) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        canViewRootUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is assigned only by getCustomContainer, so the view returned is the one
        // inflated there.
        onRootViewReady(rootView);
        return rootView;
    }

    @Override
    protected void setupAdapter(RecyclerView recycler) {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        // The layout manager is kept across calls; prefetch is turned off on it, and item
        // animations are turned off on the recycler.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        // All lookups go through the lazily inflated fragment_square root; once the refresh layout
        // is wired, it is stored as customContainer.
        RecyclerView squareRecycler = (RecyclerView) getCustomContainer().findViewById(com.cj.tubebrowser.R.id.square_recycler);
        refreshLayout = (PullRefreshLayout) getCustomContainer().findViewById(com.cj.tubebrowser.R.id.pullRefreshLayout);
        squareRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        canAutoPlay();
        customContainer = refreshLayout;
        return squareRecycler;
    }

    @Override
    protected View getFragmentView() {
        return getCustomContainer().findViewById(com.cj.tubebrowser.R.id.square_refresh_root);
    }

    @Override
    public void onRefreshRequested() {
        if (adapter != null) {
            // The loader owns the item list and the adapter receives it here. The wrapper is what
            // gets notified, because it is the adapter the recycler actually shows, with the
            // footer added.
            adapter.setItems(dataLoader.getItems());
        }
        if (headerWrapper != null) {
            headerWrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {
        if (adapter != null) {
            adapter.clearItems();
        }
        if (dataLoader != null) {
            dataLoader.clearItems();
        }
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(com.cj.tubebrowser.R.layout.fragment_square, null);
        }
        return (ViewGroup) rootView;
    }

    @Override
    protected void onFooterAttached(RecyclerView recycler, View footerView) {
        // The adapter is built only once the footer exists, because the footer goes into the
        // wrapper that becomes the recycler's adapter. The fragment itself is passed as the
        // PresenterFactory, and the page id as the source name.
        adapter = new SquareAdapter(getContext(), new SquareLayoutProvider(), getPageId(), "", playerView, this);
        adapter.setRefreshListener(this::onLoadFinished);
        adapter.setSubtitleEnabled(false);

        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addFooter(footerView);
        recyclerView.setAdapter(headerWrapper);

    }

    private void onLoadFinished(boolean success) {
        onRefreshRequested();
        updateViewState(success);

        // Too few items to fill the list: load more right away
        if (dataLoader != null
                && (dataLoader.getItems() == null
                || dataLoader.getItems().size() <= 3)) {
            loadData();
        }
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        // An existing loader is reused; retry, paging and the listener are applied on every call.
        if (dataLoader == null) {
            dataLoader = new SquareVideoLoader(new DanmuSecondaryRequestLoader(this.loadCallback.getTitle()));
        }
        dataLoader.setEnableRetry(true);
        dataLoader.setSupportPaging(true);
        dataLoader.setListener(loadCallback);
        return dataLoader;
    }

    @Override
    public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Exposure is reported only when scrolling settles and the page is visible to the user.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && getUserVisibleHint()) {
            reportVisibleItems();
        }
    }

    @Override
    protected void checkLoadMore(int firstPos, int lastPos, int itemCount) {
        getCenterView(lastPos, itemCount);
    }

    protected void getCenterView(int lastPos, int itemCount) {
        // The count includes the wrapper's header and footer views; if only those are present,
        // there is nothing to page after.
        if (itemCount <= headerWrapper.getHeaderAndFooterCount()) {
            return;
        }
        if (dataLoader != null && !dataLoader.isLoadingMore() && !dataLoader.isLoadEmpty()) {
            // Prefetches when the last visible position is within three of the end; for example,
            // with 20 items, position 17 or later loads the next page. Skipped while a load is
            // running or after an empty page.
            if (lastPos >= itemCount - 3) {
                releaseVideoInfos(true);
            }
        }
    }

    protected void releaseVideoInfos(boolean loadMore) {
        if (dataLoader == null) {
            return;
        }
        // Paging calls loadData(1) and keeps the scroll position. A reload starts over and posts a
        // scroll to the top, re-checking recyclerView when the runnable runs.
        if (loadMore) {
            dataLoader.loadData(1);
        } else {
            dataLoader.reload();
        }
        updateViewState(false);
        if (!loadMore && recyclerView != null) {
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
    public void onClickRefresh() {
        getRecyclerLayoutManager();
    }

    @Override
    public void onPageActivated() {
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

    /**
     * Returns true only when list play is enabled in TranslateConfig and the first item is a
     * SquareItem whose video item, cast to PlaylistItem, has a region RegionUtils allows. A null
     * or empty list gives false.
     */
    private boolean isFirstItemValid(List<FeedItem> videoInfos) {
        if (!TranslateConfig.getInstance().isDataNetListPlayEnabled()) {
            return false;
        }
        if (videoInfos == null || videoInfos.size() == 0) {
            return false;
        }
        FeedItem feedItem = videoInfos.get(0);
        if (!(feedItem instanceof SquareItem)) {
            return false;
        }
        FeedItem playList = ((SquareItem) feedItem).getVideoItem();
        if (playList == null) {
            return false;
        }
        String region = ((PlaylistItem) playList).getPlaylistRegion();
        return RegionUtils.isRegionAllowed(region);
    }

    @Override
    protected void onNoContentInflated(ViewGroup noContentContainer) {
        if (noContentContainer != null) {
            TextView textView = (TextView) noContentContainer.findViewById(R.id.common_no_content_sub_title);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected List<FeedItem> getCurrentVideoInfo() {
        return null;
    }

    @Override
    protected boolean showFooterEnd() {
        return true;
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }

    @Override
    protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
        return new BaseRecyclerFragment.ListDataProvider() {
            @Override
            public int getItemCount2() {
                return dataLoader.getItems().size();
            }

            @Override
            public Map<String, String> getItemData(int position) {
                List<FeedItem> datas = dataLoader.getItems();
                if (datas == null) {
                    return null;
                }
                if (position < datas.size()) {
                    FeedItem feedItem = datas.get(position);
                    if (!(feedItem instanceof SquareItem)) {
                        return null;
                    }
                    FeedItem playList = ((SquareItem) feedItem).getVideoItem();
                    if (playList == null) {
                        return null;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("vid", playList.getId());
                    params.put("tid", playList.getFirstTopicId());
                    params.put("qid", playList.getAuthorId());
                    params.put("strategy", playList.getStrategy());
                    params.put("content_type", playList.getContentType());
                    // The timestamp is taken in milliseconds at the moment the parameters are
                    // built.
                    params.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                    params.put("ext", getPageId());
                    return params;
                }
                return null;
            }

            @NonNull
            @Override
            public ListExposureReporter getReporter() {
                // A new reporter is created on each call, tagged with the show event and this
                // page's id.
                return new ShowEventReporter("show", getPageId());
            }
        };
    }

    @Override
    protected String getPageId() {
        // The same id serves as the adapter's source name and as the ext exposure parameter.
        return "find_more";
    }
}
