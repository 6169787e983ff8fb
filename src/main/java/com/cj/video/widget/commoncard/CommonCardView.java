/*
 * Shows a bottom card that slides over the screen and holds a paged RecyclerView fed by a
 * CommonCardDataSource. onShown shows the loading state and asks the source to refresh;
 * onDataLoaded then swaps in the empty view or the list and refreshes the footer. Forward
 * scrolling that reaches the last position asks the source for another page, and the footer
 * reflects its progress, end or failure. Clicks on the backdrop or close button, and back presses
 * while visible, start a slide-out; the inner CommonScrollRootView reports its onSlideOutEnd to
 * onHidden, which resets the list. Subclasses supply the data source, adapter, title and empty
 * view through the protected hooks.
 */
package com.cj.video.widget.commoncard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import app.video.JsonParsable;

public class CommonCardView extends RelativeLayout implements CommonCardListener {
    /**
     * Never assigned here; a subclass must set it before onShown, onHidden or any scroll, since
     * each of those calls it without a null check.
     */
    protected CommonCardDataSource dataSource;
    protected Context context;
    protected View emptyView;
    protected RecyclerView recyclerView;
    protected RecyclerViewAdapter adapter;
    protected TextView titleView;
    private View rootView;
    private View loadingView;
    private CommonScrollRootView scrollRootView;
    private View closeView;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private LinearLayoutManager layoutManager;
    private View footerView;
    private View bottomBlock;

    public CommonCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs from the superclass constructor chain, so in a subclass it executes before the
        // subclass's own field initializers, and before any view lookup below.
        onInit();
        initViews();
    }

    protected void onInit() {

    }

    protected void initTitle() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.common_card_layout, this);
        rootView = findViewById(R.id.card_view_root);
        rootView.setOnClickListener(clickListener);

        titleView = findViewById(com.cj.video.R.id.title);
        initTitle();

        closeView = findViewById(com.cj.video.R.id.close);
        closeView.setOnClickListener(clickListener);

        recyclerView = findViewById(com.cj.video.R.id.common_recycler_view);

        scrollRootView = findViewById(R.id.inner_root);
        // Deferred until after this view is attached, so screen metrics are read and the panel's
        // layout params exist; for a 1080x2340 screen the panel height becomes 1872.
        post(new Runnable() {
            @Override
            public void run() {
                int screenH = ScreenUtils2.getScreenHeight(AppContext.getContext());
                int screenW = ScreenUtils2.getScreenWidth(AppContext.getContext());
                // Wires the panel's slide-out end back to this view's onHidden.
                scrollRootView.setListener(CommonCardView.this);
                // The card takes 80% of the larger screen dimension.
                ViewGroup.LayoutParams lp = scrollRootView.getLayoutParams();
                lp.height = (int) (Math.max(screenH, screenW) * 0.8F);
                scrollRootView.setLayoutParams(lp);
                scrollRootView.setOnClickListener(clickListener);
            }
        });

        emptyView = findViewById(R.id.common_empty);
        initEmpty();
        loadingView = findViewById(com.cj.video.R.id.common_loading);
        bottomBlock = findViewById(R.id.bottom_block);
        // The block stays at its layout default unless a subclass overrides the hook to return
        // true.
        if (isBottomBlockVisible()) {
            bottomBlock.setVisibility(View.VISIBLE);
        }
        setupRecycler();
    }

    /**
     * Hook called on every scroll that passes the single-item check in scrollListener, with
     * visible positions counted in the wrapped adapter, footer included.
     */
    protected void onScrollPosition(int first, int last, int total) {
    }

    protected void initEmpty() {

    }

    @Override
    public void onHidden() {
        // Hides the card, returns to the top and drops all loaded data so the next onShown starts
        // from an empty list.
        rootView.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
        dataSource.clearData();
        if (adapter != null) {
            adapter.setItems(null);
        }
        if (headerFooterWrapper != null) {
            // The RecyclerView is attached to the wrapper, not the inner adapter, so the wrapper
            // is the one notified.
            headerFooterWrapper.notifyDataSetChanged();
        }

    }

    private void collapse() {
        // Slides the panel out by its full current height; the matching end callback arrives
        // through onHidden.
        scrollRootView.slideOut(0, scrollRootView.getHeight());
    }

    @Override
    public void onShown() {
        showLoading();
        rootView.setVisibility(View.VISIBLE);
        // Clears any vertical offset left on the panel so it appears at its laid-out position
        // before data arrives.
        scrollRootView.setTranslationY(0);
        dataSource.refresh();
    }

    @Override
    public void onDataLoaded() {
        List<JsonParsable> adapterList = dataSource.getItems();
        // A null or empty page hides the footer too, so no spinner or retry shows under the empty
        // view.
        if (adapterList == null || adapterList.size() == 0) {
            showEmpty();
            setViewVisible(footerView, false);
        } else {
            showContent();
            if (adapter != null) {
                adapter.setItems(adapterList);
            }
            if (headerFooterWrapper != null) {
                headerFooterWrapper.notifyDataSetChanged();
            }
            updateFooter();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back only while the card is visible; otherwise the host handles it.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            collapse();
            return true;
        }
        return false;
    }

    private void setupRecycler() {
        // Created only once, so a subclass may supply its own manager before this runs.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Hook that must assign the adapter field; the wrapper on the next line wraps whatever it
        // holds at that moment.
        getAdapter();
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        // The footer must exist before it is added to the wrapper.
        createFooter();
        headerFooterWrapper.addFooter(footerView);
        recyclerView.setAdapter(headerFooterWrapper);
        recyclerView.addOnScrollListener(scrollListener);
    }

    protected void getAdapter() {

    }

    protected void createFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(com.cj.video.R.layout.common_list_foot,
                null);
        footerView.findViewById(com.cj.video.R.id.footer_refresh_retry).setOnClickListener(clickListener);
        footerView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
    }

    public void showContent() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        loadingView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the footer from the source's flags: the spinner shows only while more pages remain,
     * the source is not at its end and the last load did not fail; the end label needs both the
     * end flag and canShowEndFooter; retry shows on failure. After any call the footer itself is
     * visible.
     */
    private void updateFooter() {
        boolean hasMore = dataSource.hasMore();
        boolean loadFail = dataSource.isLoadFailed();
        boolean end = dataSource.isEnd();
        if (footerView != null) {
            setViewVisible(footerView.findViewById(com.cj.video.R.id.RefreshProgress),
                    !end && !loadFail && hasMore);
            setViewVisible(footerView.findViewById(com.cj.video.R.id.footer_end), end && canShowEndFooter());
            setViewVisible(footerView.findViewById(com.cj.video.R.id.footer_refresh_retry), loadFail);
            setViewVisible(footerView, true);
        }
    }

    /**
     * Subclasses return false to hide the end label even when the source reports its end.
     */
    protected boolean canShowEndFooter() {
        return true;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.card_view_root) {
                collapse();
            } else if (id == com.cj.video.R.id.close) {
                collapse();
            } else if (id == com.cj.video.R.id.footer_refresh_retry) {
                // Retry asks for the page again and updates the footer at once so the spinner
                // replaces the retry button.
                dataSource.loadMore();
                updateFooter();
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new
            RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            int totalCount = manager.getItemCount();
            // With a single item (for example only the footer) there is nothing to page or report.
            if (totalCount <= 1) {
                return;
            }
            int[] visibleRange = BaseRecyclerFragment.getVisiblePositions(recyclerView);
            int firstVisibleIndex = visibleRange[0];
            int lastVisibleIndex = visibleRange[1];
            // Only forward scrolling can trigger a page load; scrolling back up never does.
            if (dx > 0 || dy > 0) {
                checkLoadMore(firstVisibleIndex, lastVisibleIndex, totalCount);
            }
            onScrollPosition(firstVisibleIndex, lastVisibleIndex, totalCount);
        }
    };

    // Requests the next page once the last item becomes visible.
    protected void checkLoadMore(int first, int last, int totalCount) {
        // Positions count the wrapper's headers and footers, so with the one footer added in
        // setupRecycler, 20 rows give totalCount 21 and lastItemPosition 20, meaning loading
        // starts when the footer scrolls into view. A count made up only of headers and footers
        // means there are no rows, so nothing loads.
        int headerFooterCount = headerFooterWrapper.getHeaderAndFooterCount();
        if (totalCount <= headerFooterCount) {
            return;
        }

        int lastItemPosition = totalCount - 1;
        if (dataSource.hasMore() && !dataSource.isEnd()) {
            if (last >= lastItemPosition) {
                dataSource.loadMore();
                updateFooter();
            }
        }
    }

    protected boolean isBottomBlockVisible() {
        return false;
    }
}
