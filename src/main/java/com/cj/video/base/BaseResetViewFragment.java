/*
 * Base for recycler-list fragments that picks which state overlay to show from the data loader's
 * load state and whether the list is empty: loading, network retry, data retry, no content, or the
 * footer's spinner, end text, jump link and retry button. updateViewState is the hub. It reads
 * load states 2 (retry), 3 (loading) and 4 (all loaded) and routes each overlay through
 * inflateAndShow, which inflates a tracked stub the first time it is shown and wires its click
 * handler. A full-screen retry tap reloads and posts a message that re-checks the empty retry case
 * two seconds later. A task posted after every update calls onAllItemsVisible once every item fits
 * on screen.
 */
package com.cj.video.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.video.R;
import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.video.base.BaseRecyclerFragment;

import java.util.HashMap;

public abstract class BaseResetViewFragment extends BaseRecyclerFragment {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;
    /**
     * Wait between a full-screen retry tap and the re-check done by showRetryIfEmpty.
     */
    private static final int RETRY_DELAY_MS = 2000;
    /**
     * The what-code that hasMessages and removeMessages match to find the pending retry message.
     */
    private static final int MSG_RETRY = 0x1111;
    /**
     * Found inside footerView, so initFooter must run before getCurrentVideoInfo.
     */
    protected View footerRetryView;
    /**
     * Records, for each registered state view, whether inflateAndShow has shown it yet. Only views
     * in this map get inflated and wired on first show; any other view is just made visible or
     * hidden.
     */
    protected HashMap<View, Boolean> viewShownMap = new HashMap<View, Boolean>(4);
    /**
     * Bound to the main looper, so the delayed re-check changes views on the UI thread.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            if (MSG_RETRY == msg.what) {
                showRetryIfEmpty();
            }
        }
    };

    // 检查列表的所有item是否都已可见，是则回调onAllItemsVisible
    private final Runnable checkFillScreenTask = new Runnable() {
        @Override
        public void run() {
            if (dataLoader == null) {
                return;
            }

            // Checks only in state 1, with a non-empty list attached to a window. Example: 8
            // laid-out children for 8 items means all items fit; 8 children for 20 items does not.
            if (dataLoader.getLoadState() == 1
                    && !dataLoader.isEmpty() && recyclerView != null && ViewCompat.isAttachedToWindow(recyclerView)) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager == null) {
                    return;
                }

                if (layoutManager.getChildCount() >= layoutManager.getItemCount()) {
                    onAllItemsVisible();
                }
            }
        }
    };

    /**
     * 初始化各状态View，并记录为尚未展开
     */
    protected void getCurrentVideoInfo() {
        // Needs refreshLayout and footerView to be set already. Every view starts as false so that
        // its first show inflates it.
        homeLoadingView = refreshLayout.findViewById(R.id.common_loading_home);
        loadingView = refreshLayout.findViewById(R.id.common_loading);
        networkRetryView = refreshLayout.findViewById(R.id.common_network_retry);
        noContentView = refreshLayout.findViewById(R.id.common_no_content);
        dataRetryView = refreshLayout.findViewById(R.id.common_data_retry);
        footerRetryView = footerView.findViewById(R.id.footer_refresh_retry);

        viewShownMap.put(homeLoadingView, false);
        viewShownMap.put(loadingView, false);
        viewShownMap.put(networkRetryView, false);
        viewShownMap.put(dataRetryView, false);
        viewShownMap.put(noContentView, false);
        viewShownMap.put(footerRetryView, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is built only once. Later calls re-attach the same root instead of inflating a
        // new one.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(getView2(), null);
            refreshLayout = rootView.findViewById(R.id.refresh_layout);
            getCurrentVideoInfo();
        }

        View fragmentView = getFragmentView();
        // The root is added only when the fragment view is a ViewGroup; isViewCreated is set
        // either way.
        if (fragmentView instanceof ViewGroup) {
            ((ViewGroup) fragmentView).addView(rootView,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        isViewCreated = true;
    }

    /**
     * Layout used for rootView. An override must still contain refresh_layout and the state views
     * that getCurrentVideoInfo looks up.
     */
    protected int getView2() {
        return R.layout.common_refresh_root;
    }

    /**
     * The footer starts GONE, and updateViewState shows it once the list has items. Its retry
     * button sends taps to onClick.
     */
    protected void initFooter() {
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_foot, null);
        footerView.findViewById(R.id.footer_refresh_retry).setOnClickListener(this);
        footerView.setVisibility(View.GONE);
        ((TextView) footerView.findViewById(com.cj.tubebrowser.R.id.footer_refresh_retry_1)).setTextColor(Color.WHITE);

        if (shouldShowFooterSpace()) {
            footerView.findViewById(R.id.common_space).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void inflateAndShow(View view, boolean show) {
        // Runs only on the first show of a registered view. It marks the view, inflates it if it
        // is a ViewStub, then finds the inflated container under rootView and hands it to the
        // matching hook. The retry containers also get this fragment as their click listener.
        if (show && viewShownMap.containsKey(view) && !viewShownMap.get(view)) {
            viewShownMap.put(view, true);

            if (view instanceof ViewStub) {
                ((ViewStub) view).inflate();
            }

            int id = view.getId();

            if (id == R.id.common_network_retry) {
                ViewGroup group = (ViewGroup) rootView.findViewById(R.id.network_retry_root);
                group.setOnClickListener(this);
                onNetworkRetryInflated(group);
            }

            if (id == R.id.common_data_retry) {
                ViewGroup group = (ViewGroup) rootView.findViewById(R.id.data_retry_root);
                group.setOnClickListener(this);
                onDataRetryInflated(group);
            } else if (id == R.id.common_no_content) {
                ViewGroup group = (ViewGroup) rootView.findViewById(R.id.common_no_content_layout);
                onNoContentInflated(group);
            } else if (id == R.id.common_loading) {
                ViewGroup group = (ViewGroup) rootView.findViewById(R.id.common_loadinglayout);
                onLoadingInflated(group);
            }
        }

        // Visibility is applied on every call, whether or not this is the first show; a null view
        // is skipped.
        if (view != null) {
            setViewVisible(show, view);
        }
    }

    @Override
    protected void updateViewState(boolean isViewSetted) {
        // When the view has been set, this requests a refresh, posts a report of the visible items
        // and posts an extra fill-screen check before the state mapping.
        if (isViewSetted) {
            onRefreshRequested();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportVisibleItems();
                }
            });
            scheduleLoadCheck();
        }

        boolean needRemoveRetryMsg = true;

        if (dataLoader != null) {
            int loadState = dataLoader.getLoadState();
            boolean isEmpty = dataLoader.isEmpty();
            boolean isLoading = loadState == 3;
            boolean isRetry = loadState == 2;
            boolean isAllLoaded = loadState == 4;

            if (refreshLayout != null && footerView != null) {
                if (isEmpty) {
                    // Example: the list is empty in state 2 within two seconds of a retry tap. The
                    // overlays are left as they are and the message is kept, so showRetryIfEmpty
                    // decides once the wait ends.
                    if (!isRetry || retryHandler == null || !retryHandler.hasMessages(MSG_RETRY)) {
                        inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, isLoading);
                        updateRetryViews(isRetry);
                        inflateAndShow(noContentView, !isLoading && !isRetry);
                        setNoContentVisible(!isLoading && !isRetry);
                    } else {
                        // 延迟重试的消息仍在等待，保留它
                        needRemoveRetryMsg = false;
                    }
                } else {
                    inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, false);
                    inflateAndShow(networkRetryView, false);
                    inflateAndShow(dataRetryView, false);
                    inflateAndShow(noContentView, false);
                    // The footer spinner shows in state 3 and is hidden in states 2 and 4.
                    inflateAndShow(footerView.findViewById(R.id.RefreshProgress), !isAllLoaded && !isRetry && isLoading);

                    TextView footerEndView =
                            (TextView) footerView.findViewById(R.id.footer_end);
                    View jumpView = footerView.findViewById(com.cj.tubebrowser.R.id.footer_end_layout_jump);

                    // Mode 0 shows the end text and mode 1 shows the jump link. Any other mode
                    // leaves both unchanged but still calls onFooterChanged.
                    if (isAllLoaded && showFooterEnd()) {
                        int mode = getFooterMode();
                        switch (mode) {
                            case 0:
                                inflateAndShow(jumpView, false);
                                inflateAndShow(footerEndView, true);
                                footerEndView.setText(getFooterEndText());
                                break;
                            case 1:
                                inflateAndShow(jumpView, true);
                                inflateAndShow(footerEndView, false);
                                break;
                        }
                        onFooterChanged(getFooterMode(), footerView);
                    } else {
                        inflateAndShow(footerEndView, false);
                        inflateAndShow(jumpView, false);
                    }

                    inflateAndShow(footerView.findViewById(R.id.footer_refresh_retry), isRetry);
                }
            }

            // An empty list shows refreshLayout, which holds the full-screen overlays, and hides
            // the scroll target and footer. A non-empty list does the reverse.
            inflateAndShow(refreshLayout, isEmpty);
            inflateAndShow(getScrollTarget(), !isEmpty);
            inflateAndShow(footerView, !isEmpty);
        }

        // The pending retry is cleared unless the waiting branch above chose to keep it.
        if (needRemoveRetryMsg && retryHandler != null) {
            retryHandler.removeMessages(MSG_RETRY);
        }

        // Posted on every update, so when isViewSetted is true two checks are queued.
        scheduleLoadCheck();
    }

    private void updateRetryViews(boolean isRetry) {
        // In retry state the network view shows when offline and the data view when online;
        // outside retry both are hidden.
        if (isRetry) {
            boolean isNetConnected = NetUtil.isNetworkConnected(true);
            inflateAndShow(networkRetryView, !isNetConnected);
            inflateAndShow(dataRetryView, isNetConnected);
        } else {
            inflateAndShow(networkRetryView, false);
            inflateAndShow(dataRetryView, false);
        }
    }

    private void scheduleLoadCheck() {
        // Every call posts the same Runnable, and onDestroy removes it.
        ThreadUtils.getInstance().post(checkFillScreenTask);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reloads and hides the footer button until a later update in retry state shows it again.
        if (id == R.id.footer_refresh_retry) {
            retryLoad();
            view.setVisibility(View.GONE);
        } else if (id == R.id.network_retry_root || id == R.id.data_retry_root) {
            onRetryClicked();
        }
    }

    /**
     * Hook for full-screen retry taps. The default reloads and schedules the delayed re-check.
     */
    protected void onRetryClicked() {
        showRetryDelayed();
    }

    private void showRetryDelayed() {
        loadData();

        if (retryHandler != null) {
            // Removing any earlier message first means repeated taps restart the two-second wait.
            retryHandler.removeMessages(MSG_RETRY);
            Message message = Message.obtain();
            message.what = MSG_RETRY;
            retryHandler.sendMessageDelayed(message, RETRY_DELAY_MS);
        }
    }

    private void showRetryIfEmpty() {
        if (dataLoader == null) {
            return;
        }

        // Acts only if, after the wait, the list is still empty and still in state 2. Anything
        // else is left to updateViewState.
        if (!dataLoader.isEmpty()) {
            return;
        }

        int loadState = dataLoader.getLoadState();
        if (loadState != 2) {
            return;
        }

        if (refreshLayout == null || footerView == null) {
            return;
        }

        // Here the state is 2, so isLoading is false and isRetry is true. The loading and
        // no-content views hide, and a retry view chosen by connectivity shows.
        int state = dataLoader.getLoadState();
        boolean isLoading = state == 3;
        boolean isRetry = state == 2;

        inflateAndShow(useHomeLoading() ? loadingView : homeLoadingView, isLoading);
        updateRetryViews(isRetry);
        inflateAndShow(noContentView, !isLoading && !isRetry);
        setNoContentVisible(!isLoading && !isRetry);
    }

    /**
     * 当加载条目全部加载完毕后的提示文字，子类可重载
     * @return 提示文字
     */
    @Override
    protected String getFooterEndText() {
        return getResources().getString(com.cj.tubebrowser.R.string.list_no_more);
    }

    @Override
    public void onDestroy() {
        // Drops the pending retry message and the posted fill-screen task so neither runs after
        // destroy.
        super.onDestroy();
        if (retryHandler != null) {
            retryHandler.removeMessages(MSG_RETRY);
        }

        ThreadUtils.getInstance().remove(checkFillScreenTask);
    }

    /**
     * 底部表尾（脚，footer）改变时回调。
     *
     * @param footer 表尾view
     */
    protected void onFooterChanged(int fType, View footer) {
    }

    /**
     * Read by updateViewState: 0 selects the end text, 1 the jump link.
     */
    protected int getFooterMode() {
        return 0;
    }

    /**
     * 当列表的所有item都可见时回调，子类可重写。
     */
    protected void onAllItemsVisible() {
    }
}
