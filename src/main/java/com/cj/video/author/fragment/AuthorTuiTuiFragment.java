/*
 * Shows a paged, vertically scrolling list of one author's entries, fetched from a URL built from
 * the "id" argument. A PagedDataLoader is created once in createDataLoader. It parses each JSON
 * page into the shared items list, replacing the list on a fresh load and appending on a next-page
 * load (tag 1), and then calls updateViewState. The adapter is wrapped in a HeaderAndFooterWrapper
 * and receives items in onRefreshRequested. Follow results from PraiseStateManager are buffered by
 * title between onCreate and onDestroy and applied to items on resume, and items reported to
 * shouldExclude are removed on the main thread by title match.
 */
package com.cj.video.author.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.author.adapter.AuthorTuiTuiListAdapter;
import com.cj.video.author.adapter.ItemFilter;
import com.cj.video.base.BaseRecyclerScrollBackFragment;
import com.cj.video.praise.PraiseResultListener;
import com.cj.video.praise.PraiseStateManager;
import com.cj.video.tuitui.TuiTuiListDetailInfo;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.UrlUtil;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.dataloader.PagedDataLoader;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.zensato.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.video.AppResources;
import app.video.DanmuSecondaryRequestLoader;
import app.video.Refreshable;
import app.video.TranslateConfig;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorTuiTuiFragment extends BaseRecyclerScrollBackFragment implements ItemFilter, PraiseResultListener, Refreshable {
    private String authorId;
    private AuthorTuiTuiListAdapter adapter;

    protected HeaderAndFooterWrapper headerFooterWrapper;

    private PageVisibilityListener listener;
    /**
     * Follow results keyed by item title, filled by onResult and drained by applyFollowStates; a
     * later result for the same title overwrites an earlier one.
     */
    private final HashMap<String, Boolean> followStates = new HashMap<>();

    @Override
    public boolean shouldExclude(FeedItem item) {
        // The removal is posted to the main thread, so it runs after this has already returned
        // true; every item passed in is reported as excluded.
        ThreadUtils2.runOnMainThread(() -> removeItem(item));
        return true;
    }

    private void removeItem(FeedItem item) {
        // Scans from the end and removes only the last entry whose title equals the given one
        // (TextUtils.equals, so two null titles also match), then refreshes once; with no match
        // the list and view are untouched.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).getTitle(), item.getTitle())) {
                items.remove(i);
                updateViewState(true);
                break;
            }
        }
    }

    public static AuthorTuiTuiFragment newInstance(Bundle args) {
        AuthorTuiTuiFragment fragment = new AuthorTuiTuiFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Uses the same "id" and "show_title" keys that readArguments reads back.
     */
    public static AuthorTuiTuiFragment newInstance(String id, boolean showTitle) {

        Bundle b = new Bundle();
        b.putString("id", id);
        b.putBoolean("show_title", showTitle);
        AuthorTuiTuiFragment fragment = new AuthorTuiTuiFragment();
        fragment.setArguments(b);

        return fragment;
    }

    public String getTitle(){
        return AppResources.getString(R.string.my_upload_videos);
    }

    public void updateTitleBar() {
        // Searches the lazily inflated container; a layout without a title bar is skipped, and the
        // bar is visible only when the show_title argument was true.
        CommonTitleBar titleBar = contentContainer.findViewById(com.cj.video.R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitle(getTitle());
            titleBar.setVisibility(true ==isShowTitle()?View.VISIBLE:View.GONE);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitleBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScrollBackEnable(false);
        // Must run before createDataLoader, since the request URL is built from authorId once and
        // kept inside the loader.
        readArguments();
        // Registered for follow results for the whole fragment lifetime; onDestroy unregisters.
        PraiseStateManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PraiseStateManager.getInstance().removeListener(this);
    }

    /**
     * Last flag passed to updateRetryViews; reset to false in readArguments and re-sent to the
     * listener on every resume.
     */
    private boolean pendingRefresh = false;
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Re-sends the stored retry flag so a listener set after the last change still receives
        // the current state.
        updateRetryViews(pendingRefresh);
        applyFollowStates();
    }

    private void readArguments() {
        pendingRefresh = false;
        if (getArguments() != null) {
            authorId = getArguments().getString("id");
            // Defaults to false when the key is absent, which keeps the title bar hidden.
            showTitle = getArguments().getBoolean("show_title", false);
        }
    }

    public boolean isEditable() {
        return false;
    }

    protected boolean isOwnList() {
        return false;
    }

    @Override
    protected String getPageId() {
        return "author";
    }

    private boolean showTitle = false;
    public boolean isShowTitle() {
        return showTitle;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return getCustomContainer().findViewById(R.id.recycler_view);
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (contentContainer == null) {
            // Inflated once with no parent, so createRecyclerView, getFragmentView and
            // updateTitleBar all search the same view tree.
            contentContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_author_tuitui, null, false);
        }
        return contentContainer;
    }

    @Override
    protected View getFragmentView() {
        return contentContainer.findViewById(com.cj.video.R.id.content);
    }

    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footer) {
        // The adapter exists only after the footer is attached; until then adapter is null, which
        // onRefreshRequested, releaseResources and setAdapterFlag check for.
        adapter = new AuthorTuiTuiListAdapter(getContext(), isEditable(), this, getPageId());
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerFooterWrapper.addFooter(footer);
        recyclerView.setAdapter(headerFooterWrapper);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        LinearLayoutManager headerTopBarLayoutManager = new LinearLayoutManager(getContext());
        headerTopBarLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(headerTopBarLayoutManager);

    }

    @Override
    protected void refreshIfEmpty() {
        // A load starts only when the loader exists, holds no items and its load state is neither
        // 3 nor 4; the state is set to 1 first. With no loader or with items present the view is
        // refreshed as not updated, and an empty loader in state 3 or 4 does nothing.
        if (dataLoader != null && dataLoader.isEmpty() && dataLoader.getLoadState() != 3
                && dataLoader.getLoadState() != 4) {
            dataLoader.setLoadState(1);
            loadData();
        } else if (dataLoader == null || !dataLoader.isEmpty()) {
            updateViewState(false);
        }
    }

    @Override
    protected void onRefreshRequested() {
        // Hands over the shared items list, then notifies the wrapper, because the wrapper rather
        // than the inner adapter is what the RecyclerView observes.
        if (adapter != null) {
            adapter.setItems(items);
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

//---------------------------------------------------初始化列表-----------------------------------------------

    protected List<TuiTuiListDetailInfo> items = new ArrayList<>();

    public String getRequestUrl() {
        return ApiUrls.getAuthorTuiListUrl(authorId);
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        // Built once, so later calls return the same loader and the URL from getRequestUrl stays
        // fixed at its first value.
        if (dataLoader == null) {
            dataLoader = new PagedDataLoader(new DanmuSecondaryRequestLoader(getRequestUrl())) {
                @Override
                protected void onDataLoaded(JSONObject data, int loadTag) {
                    int errno = data.optInt("errno");
                    // Both errno 0 and 10009 count as success; for example errno 10009 becomes
                    // "10009", matches, and parsing continues, while any other nonzero code goes
                    // to onFailureData.
                    if (errno != 0 && !TextUtils.equals("10009",String.valueOf(errno))) {
                        onFailureData(errno);
                        return;
                    }
                    JSONObject dataObj = data.optJSONObject("data");
                    // A missing "data" object or "list" array falls to the failure branch with
                    // code -1.
                    JSONArray json = dataObj == null ? null : dataObj.optJSONArray("list");
                    if (json != null) {
                        int length = json.length();
                        List<TuiTuiListDetailInfo> newItems = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            TuiTuiListDetailInfo newsInfo = new TuiTuiListDetailInfo();
                            newsInfo.setPlaylistPublic(AuthorTuiTuiFragment.this.isOwnList());
                            // Entries that are not objects or fail parse are dropped, so newItems
                            // can be shorter than the JSON array.
                            if (newsInfo.parse(json.optJSONObject(i))) {
                                newItems.add(newsInfo);
                            }
                        }
                        if (AuthorTuiTuiFragment.this.items == null) {
                            AuthorTuiTuiFragment.this.items = new ArrayList<>();
                        }

                        // Tag 1 is the next-page request from checkLoadMore and appends. Any other
                        // tag replaces the list: a first page of 20 plus a next page of 20 gives
                        // 40, while a reload gives 20 again.
                        if (loadTag != 1) {
                            AuthorTuiTuiFragment.this.items.clear();
                        }

                        AuthorTuiTuiFragment.this.items.addAll(newItems);

                        AuthorTuiTuiFragment.this.updateViewState(true);
                        // The alternate-title flag is taken from the translate config only when
                        // the first page arrives.
                        if (getCurrentPage() == 1) {
                            AuthorTuiTuiFragment.this.adapter.setUseAlternateTitle(TranslateConfig.getInstance().isShowTranslate());
                        }

                    } else {
                        //解析出错
                        onFailureData(-1);
                    }
                }

                @Override
                protected void onFailureData(int code) {
                    AuthorTuiTuiFragment.this.updateViewState(false);
                }

                @Override
                public boolean isEmpty() {
                    // Emptiness is judged from the fragment's items, so entries removed through
                    // shouldExclude also count.
                    if (AuthorTuiTuiFragment.this.items == null || AuthorTuiTuiFragment.this.items.isEmpty()) {
                        return true;
                    }
                    return false;
                }
            };

            ((PagedDataLoader) dataLoader).setEnableRetry(true);
            ((PagedDataLoader) dataLoader).setSupportPaging(true);
        }
        return dataLoader;
    }

    private boolean hasPlayableItem(List<TuiTuiListDetailInfo> items) {
        if (!TranslateConfig.getInstance().isWebTranslateEnabled()) {
            return false;
        }
        if (items != null && items.size() > 0) {
            return UrlUtil.isValidUrl(items.get(0).getPlayUrl());
        }
        return false;
    }

    private void updateRetryViews(boolean canRetry) {
        pendingRefresh = canRetry;
        if (listener != null) {
            listener.onVisibilityChanged(canRetry);
        }
    }

    @Override
    protected boolean showFooterEnd() {
        // The end footer needs at least five items; with 4 items this returns false.
        if (items == null || items.size() < 5) {
            return false;
        }
        return true;
    }

    @Override
    public void getCurrentVideoInfo() {
        if (recyclerView != null) {
            // Runs the scroll handler with dx 0 and dy 1 without any actual scroll.
            onRecyclerScrolled(recyclerView, 0, 1);
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected void checkLoadMore(int firstVisibleItem, int lastVisibleItem, int totalItemCount) {
        // The next page is requested only in load state 1 and when the last visible position is
        // within four of the total; with a total of 24 it fires once lastVisibleItem reaches 20.
        if (dataLoader != null
                && dataLoader.getLoadState() == 1
                && lastVisibleItem >= totalItemCount - 4) {
            loadDataPage(1);
        }
    }

    protected String getEmptyText() {
        return getString(R.string.author_tuitui_list_empty);
    }

    @Override
    protected void onNoContentInflated(ViewGroup noContentView) {
        TextView emptyText = (TextView) noContentView.findViewById(com.cj.video.R.id.common_no_content_title);
        emptyText.setText(getEmptyText());
        TextView subTitle = (TextView) noContentView.findViewById(com.cj.video.R.id.common_no_content_sub_title);
        subTitle.setVisibility(View.GONE);
    }

    @Override
    protected void setViewVisible(boolean isVisible, View view) {
        // The RecyclerView itself is never hidden here; only other views passed in are toggled.
        if (view != recyclerView) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(PageVisibilityListener listener) {
        this.listener = listener;
    }

    public void setAdapterFlag(boolean showTranslation) {
        if (adapter != null) {
            adapter.setUseAlternateTitle(showTranslation);
        }
        // Refreshes the view even when the adapter is not yet created.
        updateViewState(true);
    }

    @Override
    public void onResult(boolean followed, String pageId, String title, String id) {
        // Results without a title are ignored, since the title is the only key used to match
        // items.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        followStates.put(title, followed);
    }

    protected void applyFollowStates() {
        // When items are empty this returns before clearing, so buffered results wait until a
        // later resume finds items.
        if (followStates.isEmpty() || items == null || items.isEmpty()) {
            return;
        }
        boolean updated = false;
        for (TuiTuiListDetailInfo info : items) {
            // Matching is by title, so every item sharing a title gets the same state; the view is
            // refreshed once at the end, and the buffer is cleared whether or not anything
            // matched.
            if (info != null && followStates.containsKey(info.getTitle())) {
                info.setFollowed(followStates.get(info.getTitle()));
                updated = true;
            }
        }
        if (updated) {
            updateViewState(true);
        }
        followStates.clear();
    }

    @Override
    public boolean shouldExclude(@NotNull TuiTuiListDetailInfo item) {
        return true;
    }
}
