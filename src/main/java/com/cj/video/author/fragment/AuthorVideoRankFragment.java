/*
 * Shows one author's videos in a vertical list, paged from the sorted author URL built from the id
 * and order arguments. createDataLoader builds a single paging loader whose response handler
 * parses the author info once and appends parsed feed items to the shared videoList.
 * onRefreshRequested hands that same list to the adapter. The outcome of the first page goes to a
 * Callback, with the author info and whether the list is empty. checkLoadMore asks for more pages
 * near the end of the list. Exposure checks on resume and on visibility changes refresh the list
 * when a visible, shown playlist item has show state 1.
 */
package com.cj.video.author.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.author.adapter.AuthorVideoAdapter;
import com.cj.video.utils.CommonItemTopBottomDecoration;
import com.cj.video.widget.ScrollableHelper;
import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.CheckUtils;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.DanmuSecondaryRequestLoader;
import app.video.JsonParsable;
import app.video.ListExposureReporter;
import app.video.Refreshable;
import app.video.ShowEventReporter;
import app.video.TranslateConfig;

/**
 * 作者视频列表 排序方式的fragment
 */
public class AuthorVideoRankFragment extends BaseRecyclerFragment implements ScrollableHelper.ScrollableViewProvider ,
        Refreshable {
    /**
     * Bundle key for the author id, which initArguments reads and createDataLoader puts into the
     * request URL.
     */
    public static final String ARG_ID = "id";
    public static final String ARG_SHOW_TITLE = "show_title";
    /**
     * Bundle key for the sort order, which is passed with the author id to
     * ApiUrls.getAuthorInfoSortedUrl.
     */
    public static final String ARG_ORDER = "order";

    /**
     * This list is shared by several parts of the fragment. The loader appends each page here,
     * onRefreshRequested gives it to the adapter, and the data provider and exposure check read
     * items from it by position. It only starts again from a new list if it has been set to null.
     */
    protected List<FeedItem> videoList = new ArrayList<>();
    /**
     * Wraps the adapter so the loader's footer view follows the items. Refreshes notify this
     * wrapper rather than the inner adapter.
     */
    protected HeaderAndFooterWrapper headerWrapper;
    /**
     * Starts false in initArguments. Only updateRetryViews changes it, and that method also
     * notifies the visibility listener.
     */
    private boolean pageVisible = false;
    private String authorId;
    /**
     * Created the first time createDataLoader runs and reused on later calls, so its page position
     * and load state carry over.
     */
    private PagedDataLoader dataLoader2;
    /**
     * Null until onFooterAttached runs, which is why most uses check it first.
     */
    private AuthorVideoAdapter adapter;
    private String sortOrder;
    /**
     * Filled from the first successful response only; later pages never replace it.
     */
    private AuthorInfo authorInfo;

    private Callback callback;

    private PageVisibilityListener visibilityListener;

    /**
     * The bundle should carry ARG_ID and ARG_ORDER. onCreate reads them through initArguments.
     */
    public static AuthorVideoRankFragment newInstance(Bundle args) {
        AuthorVideoRankFragment fragment = new AuthorVideoRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArguments();

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Sends the stored visibility flag to the listener again on every resume, without changing
        // it.
        updateRetryViews(pageVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads only when the list is empty and the load state is neither 3 nor 4. Before reloading
     * it resets the state to 1, the same state checkLoadMore needs before it will page. A loaded
     * list or a missing loader calls updateViewState(false). An empty list in state 3 or 4 falls
     * through both branches and does nothing.
     */
    @Override
    protected void refreshIfEmpty() {
        if (dataLoader2 != null && dataLoader2.isEmpty()
                && dataLoader2.getLoadState() != 3
                && dataLoader2.getLoadState() != 4) {
            dataLoader2.setLoadState(1);
            loadData();
        } else if (dataLoader2 == null || !dataLoader2.isEmpty()) {
            updateViewState(false);
        }
    }
    @Override
    protected String getPageId() {
        return "author";
    }

    /**
     * Without arguments, authorId and sortOrder stay null and are still passed to the URL builder.
     */
    private void initArguments() {
        pageVisible = false;
        if (getArguments() != null) {
            authorId = getArguments().getString(ARG_ID);
            sortOrder =getArguments().getString(ARG_ORDER);
        }
    }
    /**
     * The adapter and wrapper are built here, when the base class attaches the footer. The
     * RecyclerView receives the wrapper, so adapter positions include the footer.
     */
    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footer) {
        adapter = new AuthorVideoAdapter(getContext(), getPageId(), true);
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addFooter(footer);
        recyclerView.setAdapter(headerWrapper);

    }
    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    /**
     * Sets only the layout manager and a 15dp top spacing decoration; the adapter is set in
     * onFooterAttached.
     */
    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new CommonItemTopBottomDecoration(DensityUtils.dp2px(15f), 0));
        recyclerView.setLayoutManager(mgr);
    }

    /**
     * Gives the adapter the current shared list, then notifies the wrapper so the item rows and
     * the footer are both rebound.
     */
    @Override
    protected void onRefreshRequested() {
        if (adapter != null) {
            adapter.setItems(videoList);
        }
        if (headerWrapper != null) {
            headerWrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {
        if (adapter != null) {
            adapter.release();
        }
    }

    private boolean hasLoggedInLeadingItem(List<FeedItem> videoList) {
        if (!TranslateConfig.getInstance().isWebTranslateEnabled()) {
            return false;
        }
        if (videoList == null || videoList.size() <= 0) {
            return false;
        }
        FeedItem feedItem = videoList.get(0);
        if (!(feedItem instanceof PlaylistItem)) {
            return false;
        }
        PlaylistItem playlistItem = (PlaylistItem) feedItem;
        return CheckUtils.isValid(playlistItem.getExtra());
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        if (dataLoader2 == null) {
            // Created only once. Later calls return the same loader, even if the arguments have
            // changed since.
            dataLoader2 = new PagedDataLoader(new DanmuSecondaryRequestLoader(ApiUrls.getAuthorInfoSortedUrl(authorId, sortOrder))) {

                @Override
                public boolean isEmpty() {
                    // Emptiness follows the fragment's shared list, not any state kept inside the
                    // loader.
                    return (videoList == null || videoList.isEmpty());
                }

                @Override
                protected void onDataLoaded(JSONObject response, int nextPageIndex) {
                    // A null response goes down the failure path with code -1.
                    if(response == null) {
                        onFailureData(-1);
                        return;
                    }
                    // optInt gives 0 when "errno" is absent. A response with "data" and no "errno"
                    // therefore counts as a success.
                    int errno = response.optInt("errno");
                    JSONObject data = response.optJSONObject("data");
                    if(errno != 0 || data == null) {
                        onFailureData(-1);
                        return;
                    }
                    JSONObject authorInfoJsonObj = data.optJSONObject("author_info");
                    // Parsed on the first successful page only, even when "author_info" is missing
                    // from that page.
                    if (authorInfo == null) {
                        authorInfo = new AuthorInfo();
                        authorInfo.parse(authorInfoJsonObj);
                    }

                    // Only entries that are objects with a "video_item" key are parsed, and parse
                    // results of null are dropped. For example, a list of three where one entry
                    // lacks "video_item" adds at most two items.
                    JSONArray list = data.optJSONArray("list");
                    int listLen = (list == null ? 0 : list.length());
                    List<FeedItem> newObjList = new ArrayList<>(listLen);
                    for (int index = 0; index < listLen; index++) {
                        JSONObject item = list.optJSONObject(index);
                        if(item != null && item.has("video_item")) {
                            FeedItem feedItem = FeedItemParser.parseFeedItem(item);
                            if(feedItem != null) {
                                newObjList.add(feedItem);
                            }
                        }
                    }
                    // New items are appended, not used to replace the list, so page two follows
                    // page one. A page with no usable items calls updateViewState(false) and
                    // leaves the list unchanged.
                    if(newObjList.isEmpty()) {
                        updateViewState(false);
                    } else {
                        if(videoList == null) {
                            videoList = new ArrayList<>();
                        }
                        videoList.addAll(newObjList);
                        updateViewState(true);
                    }
                    // Runs when getCurrentPage() is 1. It applies the translate flag and tells the
                    // callback the author info and whether the list is empty.
                    if (getCurrentPage() == 1) {
                        adapter.setShowTranslate(TranslateConfig.getInstance().isShowTranslate());
                        notifyCallback(true, isEmpty());
                    }
                }

                @Override
                protected void onFailureData(int errorCode) {
                    updateViewState(false);
                    // The failure callback fires only while getCurrentPage() is 0. Failures on
                    // later pages only update the view state.
                    if (getCurrentPage() == 0) {
                        notifyCallback(false, true);
                    }
                }
            };

        }
        // Paging is turned on every time this method runs, whether the loader is new or reused.
        dataLoader2.setSupportPaging(true);

        return dataLoader2;
    }

    /**
     * 加载数据失败或者成功
     */
    private void notifyCallback(boolean result, boolean authorVideoListEmpty) {
        if (result) {
            if (callback != null) {
                callback.onAuthorInfoResponse(authorInfo, authorVideoListEmpty);
            }
        } else {
            if (callback != null) {
                callback.onAuthorVideoLoadFail(null);
            }
        }
    }

    private void updateRetryViews(boolean visible) {
        pageVisible = visible;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(pageVisible);
        }
    }

    /**
     * The end footer shows only once there are at least 5 items; with 4 items it stays hidden.
     */
    @Override
    protected boolean showFooterEnd() {
        return videoList != null && videoList.size() >= 5;
    }

    @Override
    protected void checkLoadMore(int firstVisibleItem, int lastVisibleItem, int itemCount) {
        // Paging is allowed only in load state 1. With an itemCount of 20, which includes the
        // footer row, a page is requested once the last visible position reaches 16 or more.
        if (dataLoader2 != null && dataLoader2.getLoadState() == 1) {
            // 滚到倒数第四个Item的时候就认为达到load more触发点
            if(lastVisibleItem >= itemCount - 4) {
                loadDataPage(1);
            }
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public void setVisibilityListener(PageVisibilityListener listener) {
        visibilityListener = listener;
    }


    /**
     * Returns the list so the scrollable helper can track how far it has scrolled.
     */
    @Override
    public View getView2() {
        return recyclerView;
    }

    /**
     * Implemented by the host page to receive the first page's author info, or a failure that
     * always has a null message.
     */
    public interface Callback {
        void onAuthorInfoResponse(AuthorInfo authorInfo, boolean authorVidesListEmpty);
        void onAuthorVideoLoadFail(String failureMsg);
    }

    /**
     * Replaces the empty-state title with the author-list-empty text and hides the subtitle.
     */
    @Override
    protected void onNoContentInflated(ViewGroup view) {
        TextView noContent = (TextView) view.findViewById(com.cj.video.R.id.common_no_content_title);
        noContent.setText(R.string.author_list_empty);
        TextView subTitle = (TextView) view.findViewById(com.cj.video.R.id.common_no_content_sub_title);
        subTitle.setVisibility(View.GONE);
    }

    /**
     * Feeds exposure reporting. Positions past the end of the list, or holding null items, give
     * null. Other positions give a map with the item's vid and qid.
     */
    @Override
    protected ListDataProvider createDataProvider() {
        return new ListDataProvider() {
            @Override
            public Map<String, String> getItemData(int position) {
                if(videoList == null) {
                    return null;
                }
                if (position < videoList.size()) {
                    FeedItem item = videoList.get(position);
                    if (item == null) {
                        return null;
                    }
                    Map<String, String> props = new HashMap<>();
                    props.put("vid", item.getVid());
                    props.put("qid", item.getQid());
                    return props;
                }
                return null;
            }

            @Override
            public int getItemCount2() {
                return videoList.size();
            }

            @NonNull
            @Override
            public ListExposureReporter getReporter() {
                // Each call returns a new, enabled reporter that uses the "show" event and the
                // "author" page.
                ListExposureReporter reporter = new ShowEventReporter("show", "author");
                reporter.setEnabled(true);
                return reporter;
            }
        };
    }

    /**
     * Runs the base scroll handler with dx 0 and dy 1, so its scroll-driven work runs without any
     * real scroll.
     */
    @Override
    public void getCurrentVideoInfo() {
        if (recyclerView != null) {
            onRecyclerScrolled(recyclerView, 0, 1);
        }
    }

    /**
     * Sets the adapter's translate flag, then always calls updateViewState(true), even when the
     * list is empty.
     */
    public void refreshVisibility(boolean visible) {
        if (adapter != null) {
            adapter.setShowTranslate(visible);
        }

        updateViewState(true);
    }

    /**
     * The RecyclerView itself is never shown or hidden here. Any other view is switched between
     * VISIBLE and GONE.
     */
    @Override
    protected void setViewVisible(boolean visible, View view) {
        if (view != recyclerView) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both this method and setUserVisibleHint call the check, because exposure needs the fragment
     * to be resumed and also visible to the user. Whichever of the two happens last starts the
     * report.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkReportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkReportVisible();
    }

    private void checkReportVisible() {
        if (isResumed() && getUserVisibleHint()) {
            reportExposure();
        }
    }

    /**
     * Stops at the first visible item that is shown and has show state 1, and then refreshes the
     * whole list once.
     */
    private void reportExposure() {
        List<PlaylistItem> itemList = getVisibleVideos();
        if (itemList != null && itemList.size() > 0) {
            boolean hasUnExposure = false;
            for(PlaylistItem item : itemList) {
                if(item != null && item.isShown() && item.getShowState() == 1) {
                    hasUnExposure = true;
                    break;
                }
            }
            if(hasUnExposure) {
                // refresh page
                onRefreshRequested();
            }
        }
    }

    /**
     * Returns null when there is no RecyclerView or no list, when the positions array does not
     * have exactly two entries, or when the clamped start is past the end. Entries that are
     * not PlaylistItem are skipped.
     */
    private List<PlaylistItem> getVisibleVideos() {
        if (recyclerView == null) {
            return null;
        }
        int[] visibles = getVisiblePositions(recyclerView);
        if (visibles.length != 2) {
            return null;
        }
        if(videoList == null) {
            return null;
        }
        // Clamps the visible range to the list. For example, visible positions [-1, 12] with 10
        // items give indexes 0 to 9, which leaves out the footer position.
        int start = Math.max(0, visibles[0]);
        int end = Math.min(visibles[1], videoList.size() - 1);
        if (start > end) {
            return null;
        }

        List<PlaylistItem> playlistItemList = new ArrayList<>();

        for (int index = start; index <= end; index++) {
            JsonParsable feedItem = videoList.get(index);
            if(feedItem != null && feedItem instanceof PlaylistItem) {
                playlistItemList.add((PlaylistItem) feedItem);
            }
        }

        return playlistItemList;
    }
}
