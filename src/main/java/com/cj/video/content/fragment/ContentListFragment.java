/*
 * Abstract paged list screen that fetches JSON pages from a subclass-supplied URL, parses the
 * "data" object's "list" array into FeedItem objects, appends them to the inherited items list and
 * shows them through a ContentListAdapter wrapped in a HeaderAndFooterWrapper. createDataLoader
 * builds one PagedDataLoader and reuses it, sending success to handleResponse and failure to
 * dispatchResult. The adapter and wrapper exist only once onFooterAttached has run, so the
 * refresh, release and offset paths check them for null. Removals confirmed in the adapter come
 * back through onConfirmRemove, which edits items and pushes the list again. createDataProvider
 * builds the per-position fields used for exposure reporting.
 */
package com.cj.video.content.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cj.video.content.adapter.ContentListAdapter;
import com.cj.video.content.util.ContentListSpacesItemDecoration;
import com.cj.video.video.listplay.BaseRecyclerListPlayFragment;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItemParser;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.DanmuSecondaryRequestLoader;
import app.video.ListExposureReporter;
import app.video.ShowEventReporter;
import app.video.TranslateConfig;

/**
 * 综合内容列表基础类
 */
public abstract class ContentListFragment extends BaseRecyclerListPlayFragment
        implements ContentListAdapter.RemoveCallback {

    /**
     * Reapplied to the loader on every createDataLoader call, not only when the loader is first
     * built.
     */
    public static final int PAGE_SIZE = 10;

    protected ContentListAdapter adapter;
    protected HeaderAndFooterWrapper headerWrapper;

    protected PagedDataLoader dataLoader;

    @Override
    protected boolean shouldSkip(Object data) {
        // The cast assumes every entry is a FeedItem. Null entries and items whose type is -1 are
        // skipped.
        return isInvalidItem((FeedItem) data);
    }

    @Override
    protected void onFooterAttached(RecyclerView viewPager, View newPage) {
        // The adapter is built here, not in setupAdapter, so adapter and headerWrapper stay null
        // until the footer page is attached.
        adapter = new ContentListAdapter(getContext(), getPageId());
        adapter.setRemoveListener(this);

        // The translate checkbox state is read once, when the adapter is built, and is not read
        // again for this adapter.
        adapter.setCheckable(TranslateConfig.getInstance().isShowTranslate());
        // The RecyclerView gets the wrapper rather than the raw adapter, so the footer view
        // newPage follows the list rows.
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addFooter(newPage);
        // Hook that does nothing here.
        getCurrentVideoInfo();

        viewPager.setAdapter(headerWrapper);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        // Sets only the layout and item spacing. The adapter is attached later, in
        // onFooterAttached.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Each row gets a 15dp gap above it, converted to pixels.
        recyclerView.addItemDecoration(new ContentListSpacesItemDecoration(
                DensityUtils.dip2px(15.0F)));
        recyclerView.setLayoutManager(manager);
    }

    protected abstract String getRequestUrl();

    @Override
    protected void onRefreshRequested() {
        // The adapter is handed the whole current items list. The wrapper, not the adapter, is
        // notified, because the wrapper is what the RecyclerView holds.
        refreshHeader();
        if (adapter != null) {
            adapter.setItems(items);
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
    }

    /**
     * Three paths report a failed page through dispatchList(null, state) and
     * updateViewState(false): a null response or missing "data", a missing or empty "list", or any
     * exception while appending. onDataParsed runs before the list is checked, so for
     * {"data":{"list":[]}} subclasses still see the data object, and then the empty branch runs.
     */
    protected void handleResponse(JSONObject response) {
        if (response == null || response.optJSONObject("data") == null) {
            dispatchList(null, dataLoader.getLoadState());
            updateViewState(false);
            return;
        }
        JSONObject object = response.optJSONObject("data");
        onDataParsed(object);
        JSONArray array = object.optJSONArray("list");
        if (array == null || array.length() == 0) {
            dispatchList(null, dataLoader.getLoadState());
            updateViewState(false);
            return;
        }
        try {
            // The boolean result is not read here, so an array that parses to zero items still
            // reaches updateViewState(true).
            appendItems(array);
            updateViewState(true);
        } catch (Exception e) {
            dispatchList(null, dataLoader.getLoadState());
            updateViewState(false);
        }
    }

    /**
     * Subclass hook for extra fields in the "data" object. It does nothing by default.
     */
    protected void onDataParsed(JSONObject data) {

    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        // getRequestUrl is read only when the loader is first built, so a later call keeps the
        // first URL.
        if (dataLoader == null) {
            dataLoader = new PagedDataLoader(new DanmuSecondaryRequestLoader(getRequestUrl())) {
                @Override
                protected void onDataLoaded(JSONObject response, int loadState) {
                    handleResponse(response);
                }

                @Override
                protected void onFailureData(int loadState) {
                    // A failure reports the load state with an empty message.
                    dispatchResult(loadState, "");
                    updateViewState(false);
                }

                @Override
                public boolean isEmpty() {
                    // Emptiness is judged by the fragment's items, not by anything the loader
                    // holds.
                    return items == null || items.isEmpty();
                }
            };
        }
        dataLoader.resetPageSize(PAGE_SIZE);
        dataLoader.setEnableRetry(true);
        dataLoader.setSupportPaging(true);
        return dataLoader;
    }

    protected boolean appendItems(JSONArray array) {
        // dispatchList gets the parsed page before it is appended. A null result would throw at
        // isEmpty, and handleResponse's catch treats that as a failed page.
        List<FeedItem> retList = FeedItemParser.parseFeedItems(array);
        dispatchList(retList, dataLoader.getLoadState());
        if (retList.isEmpty()) {
            return false;
        }
        items.addAll(retList);
        return true;
    }

    @Override
    protected boolean showFooterEnd() {
        // The end footer needs at least 5 loaded items: with 4 items this returns false, with 5 it
        // returns true.
        return items != null && items.size() >= 5;
    }

    @Override
    protected int getScrollOffset() {
        // Scroll positions are shifted by the number of header rows; this is 0 before the wrapper
        // exists.
        return headerWrapper != null ? headerWrapper.getHeaderCount() : 0;
    }

    protected boolean isInvalidItem(FeedItem item) {
        return item == null || -1 == item.getType();
    }

    @Override
    protected String getPageId() {
        // Null unless a subclass overrides it, so the adapter and ShowEventReporter both receive
        // null.
        return null;
    }

    protected boolean isSupportFloatViewUp() {
        return false;
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    private void initViews(View view) {
    }

    @Override
    public void onConfirmRemove(FeedItem feedItem) {
        if (items == null) {
            return;
        }
        if (feedItem == null) {
            return;
        }
        if (!items.contains(feedItem)) {
            return;
        }
        items.remove(feedItem);
        onRefreshRequested();
    }

    private void refreshHeader() {
    }

    protected void getCurrentVideoInfo() {
    }

    @Override
    protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
        return new BaseRecyclerFragment.ListDataProvider() {
            @Override
            public Map<String, String> getItemData(int pos) {
                // Returns null when there is no list, when pos is at or past the end, or when the
                // entry is null.
                if (items == null) {
                    return null;
                }
                if (pos < items.size()) {
                    FeedItem feedItem = (FeedItem) items.get(pos);
                    if (feedItem == null) {
                        return null;
                    }
                    Map<String, String> args = new HashMap<String, String>();
                    args.put("vid", feedItem.getVid());
                    args.put("qid", feedItem.getQid());
                    args.put("strategy", feedItem.getStrategy());
                    args.put("content_type", feedItem.getContentType());
                    // Set at each call, so repeated calls for one position give different
                    // timestamps.
                    args.put("time_stamp", String.valueOf(System.currentTimeMillis()));
                    args.put("ext", "list");
                    return args;
                }
                return null;
            }

            @Override
            public int getItemCount2() {
                return items.size();
            }

            @NonNull
            @Override
            public ListExposureReporter getReporter() {
                // A new reporter is created on each call, tagged "show" with the page id.
                return new ShowEventReporter("show", getPageId());
            }
        };
    }
}
