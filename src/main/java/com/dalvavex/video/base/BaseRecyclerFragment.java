package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvavex.net.NetUtil;
import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.ui.AnimationLockable;
import com.dalvavex.video.fresco.PauseOnRecyclerScrollListener;
import com.zensato.widget.NoSaveStateFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.ListExposureReporter;

/**
 * Base fragment for RecyclerView-based pages.
 *
 * Provides common logic for:
 * - list view creation (headers/footers/content wrappers)
 * - loading state management (loading/retry/no-content views)
 * - view binding/unbinding lifecycle
 * - RecyclerView scrolling and visibility reporting
 * - data loading and refreshing behavior
 */

public abstract class BaseRecyclerFragment extends BaseFragment implements View.OnClickListener, NetworkMonitor.NetworkStatusListener {
    /**
     * Tag used by the scroll listener's debug logging.
     */
    private static final String TAG = "BaseRecyclerFragment";

    /**
     * Main-thread handler for posting UI tasks.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Root view inflated from the refresh root layout.
     */
    protected View rootView;
    /**
     * RecyclerView instance used by this fragment.
     */
    protected RecyclerView recyclerView;
    /**
     * Footer view displayed for loading/end-of-list state.
     */
    protected View footerView;
    /**
     * Data loader responsible for fetching list data.
     */
    protected AbstractDataLoader dataLoader;
    /**
     * Wrapper layout controlling common list UI states.
     */
    protected View refreshLayout;
    /**
     * Wrapper for the content container of this fragment.
     */
    protected ViewGroup contentContainer;
    /**
     * Optional view wrapped into the content container instead of the RecyclerView.
     */
    protected ViewGroup customContainer;
    /**
     * Loading view for homepage-style loading.
     */
    protected View homeLoadingView;
    /**
     * Loading view for first-page loading state.
     */
    protected View loadingView;
    /**
     * View displayed when network retry is needed.
     */
    protected View networkRetryView;
    /**
     * View displayed for no-content state.
     */
    protected View noContentView;
    /**
     * View displayed for data retry state.
     */
    protected View dataRetryView;
    /**
     * Provides exposure reporting logic for items.
     */
    protected ListDataProvider dataProvider;
    /**
     * Tracks inflated states for lazy-loaded view stubs.
     */
    protected HashMap<View, Boolean> viewVisibilityStates = new HashMap<View, Boolean>(4);

    /**
     * The view a loading stub inflated into; only this view gets the animation lock.
     */
    private View loadingLayout;
    private PauseOnRecyclerScrollListener scrollListener;

    /**
     * Looks up the state view stubs and marks them as not yet inflated.
     */
    private void initStateViews() {
        // These are ViewStubs found in the freshly inflated root. They are registered as not
        // inflated so inflateAndShow inflates them lazily on first show.
        homeLoadingView = refreshLayout.findViewById(R.id.common_loading_home);
        loadingView = refreshLayout.findViewById(R.id.common_loading);
        networkRetryView = refreshLayout.findViewById(R.id.common_network_retry);
        dataRetryView = refreshLayout.findViewById(R.id.common_data_retry);
        noContentView = refreshLayout.findViewById(R.id.common_no_content);
        viewVisibilityStates.put(homeLoadingView, false);
        viewVisibilityStates.put(loadingView, false);
        viewVisibilityStates.put(networkRetryView, false);
        viewVisibilityStates.put(noContentView, false);
        viewVisibilityStates.put(dataRetryView, false);
    }

    protected int getRootLayoutRes() {
        return R.layout.common_refresh_root;
    }

    /**
     * Inflates the RecyclerView instance.
     */
    protected RecyclerView createRecyclerView() {
        // Inflated with a null parent because the list is later wrapped into its own container.
        return (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.common_recycler_view, null, false);
    }

    protected int getFooterLayoutRes() {
        return R.layout.common_list_foot;
    }

    /**
     * Inflates the fragment content view with recycler, footer, and client-provided content views.
     */
    @Override
    public View onCreateViewNormal(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //1.构建fragment
        if (recyclerView == null) {
            recyclerView = createRecyclerView();
            scrollListener = new PauseOnRecyclerScrollListener(false, isPauseOnScroll(), new FragmentScrollListener(this));
            recyclerView.addOnScrollListener(scrollListener);
            footerView = inflater.inflate(getFooterLayoutRes(), null);
            // The footer's retry button reports to onClick, which routes it through retryLoad.
            footerView.findViewById(R.id.footer_refresh_retry).setOnClickListener(this);
            onFooterCreated(footerView);
            // The footer stays hidden until updateViewsForState finds the list non-empty.
            footerView.setVisibility(View.GONE);
            if (shouldShowFooterSpace()) {
                footerView.findViewById(R.id.common_space).setVisibility(View.VISIBLE);
            }
            setupAdapter(recyclerView);
            onFooterAttached(recyclerView, footerView);
        }
        //2.挂载fragment
        contentContainer = getCustomContainer();
        if (contentContainer == null) {
            contentContainer = NoSaveStateFrameLayout.wrap(customContainer == null ? recyclerView : customContainer);
        }
        if (contentContainer != null) {
            // Consumes clicks on the container.
            contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // This registration is paired with the unregister in onDestroyView.
        NetworkMonitor.getInstance().addObserver(this);
        return contentContainer;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The state-view layer is inflated once per view lifetime. onDestroyView resets rootView
        // to null so the next view inflates it again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(getRootLayoutRes(), null);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            initStateViews();
        }
        View hostView = getFragmentView();
        // The state layer is stacked on the host view with full-size RelativeLayout params. It is
        // added only when the host is a ViewGroup.
        if (hostView instanceof ViewGroup) {
            ViewGroup decorContainer = (ViewGroup) hostView;
            decorContainer.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (isLoadingEnabled()) {
                inflateAndShow(loadingView, true);
            }
        }
    }

    /**
     * Initializes data loader and optional data provider.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is kept across view recreation, so its items and load state survive. The
        // provider is recreated on every call.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
        dataProvider = createDataProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            // Sends pending exposure data, then forgets reported keys, before the fragment goes
            // away.
            dataProvider.getReporter().flushPending();
            dataProvider.getReporter().clearReportedKeys();
        }
    }

    /**
     * Loads data when the list is empty and not loading; otherwise updates the view state.
     */
    protected void refreshIfEmpty() {
        if (dataLoader != null && dataLoader.isEmpty() && dataLoader.getLoadState() != 3) {
            dataLoader.setLoadState(1);
            dataLoader.resetLoadPage();
            loadData();
        } else if (dataLoader == null || !dataLoader.isEmpty()) {
            updateViewState(false);
        }
    }

    private void reloadIfError() {
        // Only a failed load (state 2) is retried. onNetworkStatusChanged calls this when the
        // network comes back.
        if (dataLoader != null && dataLoader.getLoadState() == 2) {
            loadData();
        }
    }

    /**
     * Triggers a reload unless data is already loading.
     */
    protected void refreshData() {
        // A load already in progress (state 3) is never restarted.
        if (dataLoader != null && dataLoader.getLoadState() != 3) {
            onBeforeRefresh();
            onAfterRefresh();
            dataLoader.setLoadState(1);
            loadData();
        }
    }

    protected void onBeforeRefresh() {

    }

    protected void onAfterRefresh() {

    }

    @Override
    protected void onVisibleToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadOnVisible();
        }
    }

    /**
     * Loads data when the fragment becomes visible.
     */
    protected void loadOnVisible() {
        if (shouldRefreshOnVisible()) {
            refreshData();
        } else {
            refreshIfEmpty();
        }
    }

    @Override
    public void onPause() {
        // Resumes the shared Fresco image pipeline on the main thread, so a pause caused by list
        // scrolling does not persist after this page pauses.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Fresco.getImagePipeline().resume();
            }
        });
        super.onPause();
    }

    /**
     * Performs view-level cleanup after fragment view destruction.
     */
    @Override
    public void onDestroyView() {
        // Loading and network requests are cancelled before the views are released and nulled.
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        NetworkManager.cancelRequests(this);
        recyclerView.removeOnScrollListener(scrollListener);
        releaseResources();
        // Hides the loading view and the footer progress. Hiding never inflates a stub.
        inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, false);
        if (footerView != null) {
            inflateAndShow(footerView.findViewById(R.id.RefreshProgress), false);

        }
        rootView = null;
        recyclerView = null;
        refreshLayout = null;
        contentContainer = null;
        customContainer = null;
        loadingLayout = null;
        // Clearing the map drops references to this view's stubs. initStateViews registers the new
        // view's stubs.
        viewVisibilityStates.clear();
        NetworkMonitor.getInstance().removeObserver(this);
        super.onDestroyView();
    }


    /**
     * Configures the newly created RecyclerView.
     */
    protected abstract void setupAdapter(RecyclerView recyclerView);

    /**
     * Releases fragment-bound resources during view destruction.
     */
    protected abstract void releaseResources();

    /**
     * Updates common view states based on current load state.
     */
    protected void updateViewState(boolean isRefresh) {
        updateViewsForState(isRefresh, dataLoader);
    }

    /**
     * Applies list UI states for loading/retry/no-content/footer based on loader state.
     */
    protected void updateViewsForState(boolean isRefresh, AbstractDataLoader loader) {
        // Decides which of the list, the state layer and the footer is visible. Empty lists show
        // the state layer. Non-empty lists show the list and footer.
        final boolean loading;
        final boolean networkRetry;
        // On refresh, exposure reporting is posted so it runs after the current main-thread
        // message.
        if (isRefresh) {
            onRefreshRequested();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportVisibleItems();
                }
            });
        }
        // A missing loader leaves every view as it is.
        if (loader == null) {
            return;
        }
        final int state = loader.getLoadState();
        final boolean empty = loader.isEmpty();
        // Load states: 3 loading, 2 failed, 4 no more data
        loading = state == 3;
        networkRetry = state == 2;
        boolean loadFinished = state == 4;
        if (refreshLayout != null && footerView != null) {
            // Empty list: show loading while state is 3, retry on failure, and no-content
            // otherwise (for example state 1 or 4).
            if (empty) {
                inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, loading);
                updateRetryViews(networkRetry);
                inflateAndShow(noContentView, !loading && !networkRetry);
                setNoContentVisible(!loading && !networkRetry);
            } else {
                inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, false);
                inflateAndShow(networkRetryView, false);
                inflateAndShow(dataRetryView, false);
                inflateAndShow(noContentView, false);
                // Footer progress appears only while loading, and never together with the end
                // label or the footer retry.
                inflateAndShow(footerView.findViewById(R.id.RefreshProgress), shouldShowRefreshProgress() && !loadFinished && !networkRetry && loading);
                TextView endView = ((TextView) footerView.findViewById(R.id.footer_end));
                // The end label appears only when there is no more data (state 4) and
                // showFooterEnd allows it.
                if (loadFinished && showFooterEnd()) {
                    inflateAndShow(endView, true);
                    endView.setText(getFooterEndText());
                } else {
                    inflateAndShow(endView, false);
                }
                inflateAndShow(footerView.findViewById(R.id.footer_refresh_retry), networkRetry);
            }
        }
        // These run even when refreshLayout or footerView is null; inflateAndShow ignores a null
        // view.
        inflateAndShow(refreshLayout, empty);
        inflateAndShow(getScrollTarget(), !empty);
        inflateAndShow(footerView, !empty);
    }

    private void updateRetryViews(boolean show) {
        // On failure, the network retry view is shown when offline and the data retry view when
        // connected. Exactly one of them is visible.
        if (show) {
            boolean isNetworkOk = NetUtil.isNetworkConnected(true);
            inflateAndShow(networkRetryView, !isNetworkOk);
            inflateAndShow(dataRetryView, isNetworkOk);
        } else {
            inflateAndShow(networkRetryView, false);
            inflateAndShow(dataRetryView, false);
        }
    }

    /**
     * Returns footer end text.
     */
    protected String getFooterEndText() {
        return getResources().getString(R.string.footer_end_1);
    }

    /**
     * Called when refresh requested.
     */
    protected abstract void onRefreshRequested();

    /**
     * Returns the view that should be hidden/shown with the list.
     */
    protected View getScrollTarget() {
        return recyclerView;
    }

    /**
     * Shows or hides a view, inflating stubs when needed.
     */
    protected void inflateAndShow(View view, boolean show) {
        // Only views registered in viewVisibilityStates are treated as ViewStubs, and only the
        // first show inflates them.
        boolean inflated = true;
        if (show && viewVisibilityStates.containsKey(view) && !viewVisibilityStates.get(view)) {
            viewVisibilityStates.put(view, true);
            // Inflation replaces the stub in the hierarchy. That is why the inner views below are
            // found through rootView by their own ids.
            View realView = ((ViewStub) view).inflate();
            int id = view.getId();
            if (id == R.id.common_network_retry) {
                ViewGroup retryView = (ViewGroup) rootView.findViewById(R.id.common_network_retry_view);
                bindRetryClick(retryView);
                onNetworkRetryInflated(retryView);
            }
            if (id == R.id.common_data_retry) {
                ViewGroup root = (ViewGroup) rootView.findViewById(R.id.common_data_retry_view);
                bindRetryClick(root);
                onDataRetryInflated(root);
            } else if (id == R.id.common_no_content) {
                onNoContentInflated((ViewGroup) rootView.findViewById(R.id.common_no_content_layout));
            } else if (id == R.id.common_loading) {
                onLoadingInflated((ViewGroup) rootView.findViewById(R.id.common_loadinglayout));
                loadingLayout = realView;
            }

        } else {
            inflated = false;
        }
        // inflated is true only on the call that inflated the loading stub. So the animation is
        // locked on that first show and unlocked on every later call.
        if (view != null && isLoadingEnabled() && view.getId() == R.id.common_loading && loadingLayout instanceof AnimationLockable) {
            ((AnimationLockable) loadingLayout).setAnimationLocked(inflated);
        }
        if (view != null) {
            // After inflation, ViewStub.setVisibility forwards to the inflated view, so the stub
            // reference still controls it.
            setViewVisible(show, view);
        }
    }

    /**
     * Chooses the loading view: true for the common loading view, false for the home loading view.
     */
    protected boolean useHomeLoading() {
        return true;
    }

    /**
     * Returns {@code true} if refresh progress should be shown.
     */
    protected boolean shouldShowRefreshProgress() {
        return true;
    }

    /**
     * Sets visibility for a view state.
     */
    protected void setViewVisible(boolean show, View view) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether loading is enabled; true by default.
     */
    protected boolean isLoadingEnabled() {
        return true;
    }

    /**
     * Called with the visibility of the no-content view while the list is empty.
     */
    protected void setNoContentVisible(boolean visible) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.footer_refresh_retry) {
            // The footer retry goes through the overridable retryLoad. The state-view retries call
            // loadData directly.
            retryLoad();
        } else if (id == R.id.common_network_retry_view || id == R.id.common_data_retry_view) {
            loadData();
        }
    }

    /**
     * Triggers data loading if loader is available.
     */
    protected void loadData() {
        // The view state is refreshed even without a loader, so the UI reflects the current state
        // right away.
        if (dataLoader != null) {
            dataLoader.loadData();
        }
        updateViewState(false);
    }

    /**
     * Triggers a paged data load if loader is available.
     */
    protected void loadDataPage(int page) {
        if (dataLoader != null) {
            dataLoader.loadData(page);
        }
        updateViewState(false);
    }

    /**
     * Processes the retry button click, reloading data from the loader.
     */
    protected void retryLoad() {
        loadData();
    }


    public void onRecyclerScrollStateChanged(RecyclerView rv, int newState) {
    }

    /**
     * Updates loading state and visibility range on scroll.
     */
    public void onRecyclerScrolled(RecyclerView rv, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        final int count = layoutManager.getItemCount();
        // Lists with at most one item skip load-more checks and range callbacks.
        if (count <= 1) {
            return;
        }

        final int[] range = getVisiblePositions(rv);
        // A length other than 2 means no positions were available.
        if (range.length != 2) {
            return;
        }

        // Load-more is checked only on forward scrolling. The range callback runs for any scroll.
        if (dx > 0 || dy > 0) {
            checkLoadMore(range[0], range[1], count);
        }
        onVisibleRangeChanged(range[0], range[1], count);
    }

    /**
     * Called when visible range changes due to scrolling.
     */
    protected void onVisibleRangeChanged(int first, int last, int total) {
    }

    /**
     * Callback when network retry view is inflated.
     */
    protected void onNetworkRetryInflated(ViewGroup networkRetryView) {
    }

    /**
     * Callback when data retry view is inflated.
     */
    protected void onDataRetryInflated(ViewGroup dataRetryView) {
    }

    /**
     * Callback when no-content view is inflated.
     */
    protected void onNoContentInflated(ViewGroup noContentView) {
    }

    /**
     * Callback when loading view is inflated.
     */
    protected void onLoadingInflated(ViewGroup loadingView) {
    }

    /**
     * Binds click handler for retry views.
     */
    protected void bindRetryClick(ViewGroup retryView) {
        retryView.setOnClickListener(this);
    }

    /**
     * Reports currently visible items and triggers exposure logging.
     */
    protected int[] reportVisibleItems() {
        if (dataProvider == null) {
            return null;
        }
        if (recyclerView == null) {
            return null;
        }
        // Returns null when nothing can be measured. Otherwise it returns the clamped range, even
        // when no items were reported.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        final int count = layoutManager.getItemCount();
        if (count <= 1) {
            return null;
        }
        final int[] range = getVisiblePositions(recyclerView);
        if (range.length != 2) {
            return null;
        }
        int min = range[0];
        int max = range[1];
        int dataSize2 = dataProvider.getItemCount2();

        //上下边界收缩
        final int lastItemPos = Math.min(max, dataSize2);
        final int firstItemPos = Math.max(min, 0);

        if (firstItemPos <= lastItemPos) {
            final List<Map<String, String>> videoPoints = new ArrayList<Map<String, String>>();
            for (int i = firstItemPos; i <= lastItemPos; i++) {
                // Positions with no data are skipped rather than reported as null.
                Map<String, String> point = dataProvider.getItemData(i);
                if (point != null) {
                    videoPoints.add(point);
                }
            }
            dataProvider.getReporter().reportExposure(videoPoints);
        }
        range[0] = firstItemPos;
        range[1] = lastItemPos;
        return range;
    }

    /**
     * Triggers load more when reaching last item and state allows.
     */
    protected void checkLoadMore(int first, int last, int total) {
        if (dataLoader == null) {
            return;
        }
        // Loads only in state 1 and only when the last visible position is the final one. For
        // example, with 20 items, last must be 19.
        if (dataLoader.getLoadState() == 1 && last == total - 1) {
            loadData();
        }
    }

    /**
     * Returns the root fragment view.
     */
    protected View getFragmentView() {
        return getView();
    }

    @Override
    public void onNetworkStatusChanged(boolean networkOn) {
        if (networkOn) {
            reloadIfError();
        }
    }

    /**
     * Delegates scroll callbacks to the fragment.
     */
    private static class FragmentScrollListener extends RecyclerView.OnScrollListener {
        /**
         * A weak reference, so the listener held by the RecyclerView does not keep the fragment
         * alive.
         */
        private final WeakReference<BaseRecyclerFragment> fragmentRef;

        public FragmentScrollListener(BaseRecyclerFragment fragment) {
            this.fragmentRef = new WeakReference<BaseRecyclerFragment>(fragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtils.d(TAG, "onScrollStateChanged newState:" + newState);
            if (fragmentRef.get() == null) {
                return;
            }
            // Exposure is reported each time scrolling comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fragmentRef.get().reportVisibleItems();
            }
            fragmentRef.get().onRecyclerScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LogUtils.d(TAG, "onScrolled dx:" + dx + ",dy:" + dy);
            if (fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().onRecyclerScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Creates the concrete data loader instance.
     */
    protected abstract AbstractDataLoader createDataLoader();

    /**
     * 是否可以在滑动事件出发图片加载暂停
     *
     * @return true 可以暂停图片加载
     */
    protected boolean isPauseOnScroll() {
        return true;
    }

    /**
     * Callback when footer view is created.
     */
    protected void onFooterCreated(View footerView) {
    }

    /**
     * Callback when footer view is attached to RecyclerView.
     */
    protected void onFooterAttached(RecyclerView view, View footerView) {
    }

    /**
     * Whether the footer's space view should be shown.
     */
    protected boolean shouldShowFooterSpace() {
        return false;
    }

    /**
     * Creates optional list data provider for exposure reporting.
     */
    protected ListDataProvider createDataProvider() {
        return null;
    }

    /**
     * Provides custom container to replace default content container.
     */
    protected ViewGroup getCustomContainer() {
        return null;
    }

    /**
     * Controls whether footer end label is shown.
     */
    protected boolean showFooterEnd() {
        return false;
    }

    /**
     * Returns the largest value of the array.
     */
    protected static int maxOf(int[] range) {
        // The array must not be empty; range[0] is read before the loop.
        int max = range[0];
        for (int value : range) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Returns the first and last visible positions for RecyclerView.
     */
    public static int[] getVisiblePositions(RecyclerView view) {
        if (view == null) {
            return new int[0];
        }
        RecyclerView.LayoutManager layout = view.getLayoutManager();
        int first = 0;
        int last = 0;
        // Layout managers of any other kind yield {0, 0}.
        if (layout instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layout;
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
        } else if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layout;
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
        } else if ((layout instanceof StaggeredGridLayoutManager)) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
            int[] lastVisibleItemPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(lastVisibleItemPositions);
            // For a staggered grid, last is the largest value over all spans, while first comes
            // from span 0 only.
            last = BaseRecyclerFragment.maxOf(lastVisibleItemPositions);
            int[] firstVisibleItemPositions = new int[manager.getSpanCount()];
            manager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            first = firstVisibleItemPositions[0];
        }
        return new int[]{first, last};
    }

    /**
     * Checks whether the top item is at screen top.
     */
    protected boolean isFirstItemTopVisible(RecyclerView recyclerView, int itemId) {
        // Checks the first non-null child among the first itemId children. It counts as at the top
        // when its Y is at most 0.1px. Returns false when itemId is 0 or less.
        for (int i = 0; i < itemId; i++) {
            if (recyclerView.getChildAt(i) != null) {
                return recyclerView.getChildAt(i).getY() <= 0.1F;
            }
        }
        return false;
    }

    /**
     * Checks whether any visible range includes position zero.
     */
    protected boolean containsZeroWithin(int[] range, int spanCount) {
        if (range == null) {
            return false;
        }
        // Only the first spanCount entries are checked for position 0.
        for (int i = 0; i < range.length; i++) {
            if (i < spanCount && range[i] == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls the list back to the top.
     */
    protected void onPageActivated() {
        if (recyclerView != null) {
            // Posted to the list's queue. recyclerView is checked again inside because
            // onDestroyView may null it before the runnable runs.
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
     * Returns {@code true} to refresh on visible.
     */
    protected boolean shouldRefreshOnVisible() {
        return false;
    }

    /**
     * Data provider abstraction to supply item data and exposure reporter.
     */
    public interface ListDataProvider {
        @NonNull
        ListExposureReporter getReporter();

        int getItemCount2();

        Map<String, String> getItemData(int position);
    }
}
