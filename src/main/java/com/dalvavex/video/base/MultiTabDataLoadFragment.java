/*
 * Adds a load-state overlay to a tab fragment. onViewCreated inflates a refresh layout once and
 * attaches it to the fragment view, below tab_layout when that exists. onActivityCreated gets a
 * data loader from the subclass, and loadDataIfNeeded then starts a load or refreshes the state on
 * resume or when the fragment becomes visible. updateLoadState reads the loader's emptiness and
 * state number to switch between the loading, retry and no-content placeholders and the view
 * pager. A network listener, registered in onCreateView and removed in onDestroyView, retries a
 * failed load on reconnect, and the retry button also reloads.
 */
package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.zensato.widget.NoSaveStateFrameLayout;

import java.util.HashMap;

/**
 * 带数据加载的TabFragment，子类需要重写onRequestData来自己控制加载
 */
public abstract class MultiTabDataLoadFragment extends MultiTabBaseFragment
        implements android.view.View.OnClickListener, NetworkMonitor.NetworkStatusListener {

    /**
     * Inflated only once and kept when the view is recreated; onViewCreated moves it to each new
     * fragment view.
     */
    protected View rootView7;
    protected View loadingView;
    protected View homeLoadingView;
    protected View networkRetryView;
    protected View noContentView;

    protected AbstractDataLoader dataLoader;
    protected View refreshLayout;

    //监听某个view是否已经inflated过了（在isDataEmpty()返回true的情况，会触发inflate），不允许重新inflated
    private final HashMap<View, Boolean> inflatedStates = new HashMap<>(4);

    private static final String LOG_TAG = "MultiTabDataLoadFragment";

    /**
     * 每个子类可以自己实现这个方法，可以返回各自的布局
     */
    protected int getRefreshLayoutId() {
        //默认使用一个全局的布局
        return R.layout.common_refresh_root;
    }

    /**
     * The four ids are treated as ViewStubs; each is recorded as not yet inflated so that
     * setViewVisible inflates it the first time it is shown.
     */
    private void findStubViews() {
        homeLoadingView = refreshLayout.findViewById(R.id.common_loading_home);
        loadingView = refreshLayout.findViewById(R.id.common_loading);
        networkRetryView = refreshLayout.findViewById(R.id.common_network_retry);
        noContentView = refreshLayout.findViewById(R.id.common_no_content);
        inflatedStates.put(homeLoadingView, false);
        inflatedStates.put(loadingView, false);
        inflatedStates.put(networkRetryView, false);
        inflatedStates.put(noContentView, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //调用MultiTabBaseFragment的onCreateView方法创建rootView
        super.onCreateView(inflater, container, savedInstanceState);
        //注册网络状态监听
        NetworkMonitor.getInstance().addObserver(this);
        // The test holds for any non-null rootView, so a non-null root is wrapped in
        // NoSaveStateFrameLayout and a null root is returned as it is.
        if (rootView instanceof View) {
            return NoSaveStateFrameLayout.wrap(rootView);

        } else {
            return rootView;
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a recreated view rootView7 is already set, so this block is skipped and only the
        // reattachment below runs.
        if (rootView7 == null) {
            rootView7 = LayoutInflater.from(getActivity()).inflate(getRefreshLayoutId(), null);
            refreshLayout = rootView7.findViewById(R.id.refresh_layout);
            findStubViews();
            if (rootView7 != null) {
                // Passing false never inflates a stub, so all four placeholders stay uninflated
                // until a state first needs one of them.
                setViewVisible(homeLoadingView, false);
                setViewVisible(loadingView, false);
                setViewVisible(networkRetryView, false);
                setViewVisible(noContentView, false);
            }
        }
        View parentView = getView();
        // A view that still has a parent cannot be added to another one, so it is detached from
        // the old fragment view first.
        if (rootView7.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView7.getParent()).removeView(rootView7);
        }
        if (parentView instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) parentView;
            // When a tab_layout is present, the overlay is placed below it so the tabs stay
            // visible; otherwise it fills the parent.
            if (parentView.findViewById(R.id.tab_layout) != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.tab_layout);
                p.addView(rootView7, params);

            } else {
                p.addView(rootView7, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only when null, so the same loader and its data survive view recreation.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            loadDataIfNeeded();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This call can arrive before the view or loader exist; in that case onResume performs
            // the load later if the fragment is still visible.
            if (dataLoader != null && getView() != null) {
                loadDataIfNeeded();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops any pending load and network callbacks that would otherwise update views that are
        // being destroyed.
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        NetworkMonitor.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    protected void loadDataIfNeeded() {
        // Empty data with state 2 sets state 1 and reloads. Empty data with state 3 does nothing,
        // because a load is already running. Non-empty data, or no loader at all, only refreshes
        // the views and calls onRequestData.
        if (dataLoader != null && dataLoader.isEmpty() && dataLoader.getLoadState() != 3) {
            //本地数据为空并且加载状态不为3的时候，需要重新加载
            dataLoader.setLoadState(1);
            loadData();
        } else if (dataLoader == null || !dataLoader.isEmpty()) {
            updateLoadState(true);
        }
    }

    /**
     * 如果加载数据失败，则加载重试
     */
    private void retryIfFailed() {
        // Only state 2, the failed state, triggers a reload, so a reconnect does not start a
        // second load or replace loaded data.
        if (dataLoader != null
                && dataLoader.getLoadState() == 2) {
            loadData();
        }
    }

    protected void updateLoadState(boolean shouldRequestData) {
        //没有dataloader时只请求数据
        if (dataLoader == null) {
            if (shouldRequestData) {
                onRequestData();
            }
            return;
        }
        // With empty data, state 3 shows the loading view, state 2 shows the retry view, and any
        // other state shows no-content. With data present the placeholders are left as they are
        // and only the pager is shown.
        int loadState = dataLoader.getLoadState();
        boolean isEmpty = isDataEmpty();
        boolean failed = loadState == 2;
        boolean loading = loadState == 3;
        if (refreshLayout != null) {
            if (isEmpty) {
                setViewVisible(loadingView, loading);
                setViewVisible(networkRetryView, failed);
                setViewVisible(noContentView, !failed && !loading);
            }
            // The home loading view is hidden on every update, whatever the state.
            setViewVisible(homeLoadingView, false);
        }

        setViewVisible(refreshLayout, isEmpty);  // 如果数据为空，那么显示refreshLayout
        setViewVisible(viewPager, !isEmpty); // 如果数据不为空，那么显示viewPager
        if (shouldRequestData) {//为true的时候，则重新去获取请求获取数据
            onRequestData();
        }
    }

    private boolean isDataEmpty() {
        return dataLoader.isEmpty();
    }

    protected void setViewVisible(View view, boolean visible) {
        // Marking the stub before inflate() keeps a repeated call from inflating it twice. Later
        // setVisibility calls on the stub are passed on by ViewStub to the inflated view.
        if (visible && inflatedStates.containsKey(view) && !inflatedStates.get(view)) {
            inflatedStates.put(view, true);
            ((ViewStub) view).inflate();
            // The retry button exists only after its stub has been inflated, so its click listener
            // is attached here.
            if (view.getId() == R.id.common_network_retry) {
                rootView7.findViewById(R.id.common_network_retry_btn).setOnClickListener(this);
            }
        }
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_network_retry_btn) {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        //第一步，加载数据
        if (dataLoader != null) {
            // updateLoadState(false) follows so the placeholders show the state the loader is in
            // after loading starts, without calling onRequestData.
            dataLoader.loadData();
        }
        //第二步，更新当前的加载状态，使得相关的view显示为加载中的状态
        updateLoadState(false);
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // Only a change to connected can trigger a retry; a disconnect is ignored.
        if (connected) {
            retryIfFailed();
        }
    }

    /**
     * 创建dataloader，在onActivityCreated()中调用
     */
    protected abstract AbstractDataLoader createDataLoader();

    /**
     * Called from updateLoadState when it is asked to request data, that is from loadDataIfNeeded
     * when there is no loader or it already holds data.
     */
    protected abstract void onRequestData();

}
