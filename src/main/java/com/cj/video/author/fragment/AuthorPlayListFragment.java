/*
 * Shows an author's playlists as a vertical, paged RecyclerView list with a footer. A paging data
 * loader fetches JSON from the author playlist URL for the "id" argument and parses each entry
 * into playListItems. Page loads with priority 1 append to that list; all other loads replace it.
 * onRefreshRequested pushes the list into the adapter. The fragment also passes visibility changes
 * to a parent listener, answers synthetic scroll calls from the parent, and supplies per-item data
 * for exposure reports.
 */
package com.cj.video.author.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.video.R;
import com.cj.video.author.adapter.AuthorPlayListAdapter;
import com.cj.video.utils.CommonItemTopBottomDecoration;
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.LanguageUtils;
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
import app.video.ListExposureReporter;
import app.video.Refreshable;
import app.video.ShowEventReporter;
import app.video.TranslateConfig;

public class AuthorPlayListFragment extends BaseRecyclerFragment implements Refreshable {

    private AuthorPlayListAdapter adapter;
    private String playListId;
    protected HeaderAndFooterWrapper headerFooterWrapper;
    protected List<PlayListDetailInfo> playListItems = new ArrayList<>();
    private PageVisibilityListener listener;
    /**
     * Reset to false in loadArguments and passed to the listener on every resume.
     */
    private boolean isVisibleToUser = false;

    public static AuthorPlayListFragment newInstance(Bundle args) {
        AuthorPlayListFragment fragment = new AuthorPlayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        updateRetryViews(isVisibleToUser);
    }

    private void loadArguments() {
        isVisibleToUser = false;
        final Bundle args = getArguments();
        if (args != null) {
            playListId = args.getString("id");
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "author_play_list";
    }

    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footerView) {
        // The adapter exists only once the footer is attached, which is why the other methods
        // check it for null.
        adapter = new AuthorPlayListAdapter(getContext());
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerFooterWrapper.addFooter(footerView);
        recyclerView.setAdapter(headerFooterWrapper);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new CommonItemTopBottomDecoration(DensityUtils.dpToPx(15.0F), 0));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void refreshIfEmpty() {
        // Reloads only when the loader exists, holds no items and its state is neither 3 nor 4;
        // the state is set to 1 before loading. An empty loader in state 3 or 4 causes no update
        // at all.
        if (dataLoader != null && dataLoader.isEmpty() && dataLoader.getLoadState() != 3 && dataLoader.getLoadState() != 4) {
            dataLoader.setLoadState(1);
            loadData();
        } else if (dataLoader == null || !dataLoader.isEmpty())
            updateViewState(false);
    }

    @Override
    protected void onRefreshRequested() {
        if (adapter != null) {
            // The adapter receives the same list instance that the loader fills.
            adapter.setItems(playListItems);
        }
        if (headerFooterWrapper != null) {
            headerFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        if (dataLoader == null) {
            dataLoader = new PagedDataLoader(new DanmuSecondaryRequestLoader(ApiUrls.getAuthorPlaylistUrl(playListId))) {

                @Override
                protected void onDataLoaded(JSONObject data, int priority) {
                    final int errorNo = data.optInt("errno");
                    // An errno of 0 or 10009 is treated as success; any other value goes to
                    // onFailureData with that code.
                    if (errorNo == 0
                            || TextUtils.equals("10009", String.valueOf(errorNo))) {
                        data = data.optJSONObject("data");
                        JSONArray infoList = null;
                        if (data != null) {
                            infoList = data.optJSONArray("list");
                        }
                        if (infoList != null) {

                            final int length = infoList.length();
                            final List<PlayListDetailInfo> newItems = new ArrayList<>(length);

                            for (int i = 0; i < length; i++) {
                                final PlayListDetailInfo item = new PlayListDetailInfo();
                                // Entries that fail to parse are dropped, so a page of 10 with 2
                                // bad entries adds 8 items.
                                if (item.parse(infoList.optJSONObject(i))) {
                                    newItems.add(item);
                                }
                            }
                            if (playListItems == null) {
                                playListItems = new ArrayList<>();
                            }

                            // Priority 1 appends a further page; any other priority replaces the
                            // list, as a fresh first load does.
                            if (priority != 1) {
                                playListItems.clear();
                            }
                            playListItems.addAll(newItems);

                            AuthorPlayListFragment.this.updateViewState(true);
                            // Applies the translation title setting to the adapter only on the
                            // first page.
                            if (getCurrentPage() == 1) {
                                hasPlayableItems(playListItems);
                                adapter.setUseAlternateTitle(TranslateConfig.getInstance().isShowTranslate());
                            }
                        } else {
                            // A success code with no "data" object or no "list" array is reported
                            // as failure code -1.
                            onFailureData(-1);
                        }
                    } else {
                        onFailureData(errorNo);
                    }
                }

                @Override
                protected void onFailureData(int retCode) {
                    AuthorPlayListFragment.this.updateViewState(false);
                }

                @Override
                public boolean isEmpty() {
                    // Emptiness is judged by the fragment's list, not by loader state, so
                    // refreshIfEmpty sees parsed items only.
                    return playListItems == null || playListItems.isEmpty();
                }
            };
            ((PagedDataLoader) dataLoader).setEnableRetry(true);
            ((PagedDataLoader) dataLoader).setSupportPaging(true);
        }
        return dataLoader;
    }

    private boolean hasPlayableItems(List<PlayListDetailInfo> infos) {
        boolean result = false;
        // Returns false whenever web translation is disabled; otherwise only the first item's
        // title is checked.
        if (!TranslateConfig.getInstance().isWebTranslateEnabled()) {
            return false;
        }
        if (infos != null && infos.size() > 0) {
            result = LanguageUtils.needsTranslation(infos.get(0).title);
        }
        return result;
    }

    private void updateRetryViews(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (listener != null) {
            listener.onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    protected boolean showFooterEnd() {
        // The end-of-list footer appears only from 5 items up; with 4 items it stays hidden.
        return playListItems != null && playListItems.size() >= 5;
    }

    @Override
    public void getCurrentVideoInfo() {
        if (recyclerView != null) {
            // Feeds a synthetic 1-pixel downward scroll into the scroll handler; the parent's app
            // bar offset listener calls this method.
            onRecyclerScrolled(recyclerView, 0, 1);
        }
    }

    @Override
    protected void checkLoadMore(int dy, int firstVisibleItem, int visibleItemCount) {
        // Loads the next page only in load state 1 and once firstVisibleItem reaches
        // visibleItemCount - 4; with 6 visible items, that happens from position 2.
        if (dataLoader != null && dataLoader.getLoadState() == 1
                && (firstVisibleItem >= (visibleItemCount - 4))) {
            loadDataPage(1);
        }
    }

    @Override
    protected void onNoContentInflated(ViewGroup rootView) {
        ((TextView) rootView.findViewById(R.id.common_no_content_title)).setText(com.cj.tubebrowser.R.string.author_paly_list_empty);
        rootView.findViewById(R.id.common_no_content_sub_title).setVisibility(View.GONE);
    }

    @Override
    protected void setViewVisible(boolean isVisible, View view) {
        // The recycler view itself is never hidden or shown here; only the other state views are
        // toggled.
        if (view != recyclerView) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected BaseRecyclerFragment.ListDataProvider createDataProvider() {
        return new BaseRecyclerFragment.ListDataProvider() {
            @Override
            public Map<String, String> getItemData(int position) {
                // Positions beyond the list or holding a null entry yield null; otherwise the map
                // carries the item's first video id as vid and playListId as qid.
                if (playListItems == null) {
                    return null;
                }
                if (position < playListItems.size()) {
                    final PlayListDetailInfo info = playListItems.get(position);
                    if (info == null) {
                        return null;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("vid", info.getFirstVideoId());
                    params.put("qid", playListId);
                    return params;
                }
                return null;
            }

            @Override
            public int getItemCount2() {
                return playListItems.size();
            }

            @NonNull
            @Override
            public ListExposureReporter getReporter() {
                // A new enabled reporter is created on every call.
                final ListExposureReporter reporter = new ShowEventReporter("show", "author") {};
                reporter.setEnabled(true);
                return reporter;
            }
        };
    }

    public void setListener(PageVisibilityListener uiListener) {
        this.listener = uiListener;
    }

    public void updateAdapterState(boolean isNightMode) {
        if (adapter != null) {
            // The passed flag selects the adapter's alternate titles, and the view state is then
            // updated as loaded.
            adapter.setUseAlternateTitle(isNightMode);
        }
        updateViewState(true);
    }
}
