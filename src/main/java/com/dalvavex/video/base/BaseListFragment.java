/*
 * List or grid fragment that builds its list early but sets up the footer, the state overlay and
 * the data loader lazily, the first time the fragment is resumed while visible. onCreateViewNormal
 * creates the list and wraps it in a container, optionally with a placeholder loading layout.
 * initOnce, called from onVisibleToUser or onResume, adds the footer, attaches the state overlay
 * and creates the loader. Loads start from beginLoading, requestRefresh, a retry click, network
 * reconnection or scrolling to the end. Each load goes through reloadData, and
 * updateViewWithLoader then maps the loader's state and emptiness to the overlay and footer views.
 * onDestroyView cancels work and resets the view references so a recreated view goes through
 * initOnce again.
 */
package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.base.network.NetworkManager;
import com.dalvavex.video.base.ui.HomeLoadingLayout;
import com.dalvavex.video.fresco.PauseOnScrollListener;
import com.zensato.widget.GridViewWithHeader;
import com.zensato.widget.NoSaveStateFrameLayout;

import java.util.HashMap;

/**
 * Fragment which contains the GridView/ListView
 *
 */
public abstract class BaseListFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, NetworkMonitor.NetworkStatusListener {

	protected ViewGroup contentContainer;
	protected ViewGroup wrapperContainer;
	
	protected AbstractDataLoader dataLoader;
	
	/**
	 * Updated on every scroll state change and not read elsewhere in this class.
	 */
	protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	protected View refreshLayout;
	
	protected HomeLoadingLayout homeLoadingLayout;
	
	protected View loadingHomeView;
	protected View loadingView;
	protected View networkRetryView;
	protected View noContentView;
	
	protected View footerView;
	protected AbsListView listView;
	protected View rootView;

    protected Parcelable listState;
	
	protected boolean useLoadingView = true;
	protected boolean showErrorStates = true;
	
	/**
	 * Maps each stub view to whether it has been inflated. setViewVisibility inflates a tracked
	 * stub the first time it is shown.
	 */
	protected HashMap<View, Boolean> inflatedViews = new HashMap<View, Boolean>(4);
	
	protected LayoutInflater layoutInflater;
	
	/**
	 * Cleared in onDestroyView, so initOnce runs once per view lifetime rather than once per
	 * fragment.
	 */
	protected boolean initialized = false;
	protected boolean hasBeenVisible = false;
	
	protected abstract void bindAdapter(AbsListView gv);

	protected abstract AbstractDataLoader createDataLoader();
	
	protected abstract void prepareUpdate();
	
	protected abstract void releaseViews();

	protected int getLayoutResId() {
		return R.layout.common_refresh_root;
	}
	
	protected void findLoadingViews() {
		loadingHomeView = refreshLayout.findViewById(R.id.common_loading_home);
		loadingView = refreshLayout.findViewById(R.id.common_loading);
		networkRetryView = refreshLayout.findViewById(R.id.common_network_retry);
		noContentView = refreshLayout.findViewById(R.id.common_no_content);
		
		inflatedViews.put(loadingHomeView, false);
		inflatedViews.put(loadingView, false);
		inflatedViews.put(networkRetryView, false);
		inflatedViews.put(noContentView, false);
	}
	
	protected AbsListView createListView() {
		return (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.common_list_view, null, false);
	}
	
	protected void addFooterView2(AbsListView listView, View footerView) {
		if (listView instanceof ListView) {
			((ListView) listView).addFooterView(footerView);
		} else if (listView instanceof GridViewWithHeader) {
			((GridViewWithHeader) listView).addFooterView(footerView);
		}
	}
	
	/**
	 * The overlay is inflated only when rootView is null, which happens once per view lifetime.
	 * Its initial loading view is hidden: loadingView when home loading is enabled, otherwise
	 * loadingHomeView. The placeholder added in onCreateViewNormal is removed last, once the real
	 * overlay is in place.
	 */
	protected void attachRootView() {
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
			refreshLayout = rootView.findViewById(R.id.refresh_layout);
			findLoadingViews();
			if (refreshLayout != null) {
				if (useLoadingView) {
					setViewVisibility((isHomeLoadingEnabled()? loadingView: loadingHomeView), false);
				} else {
					setViewVisibility(loadingHomeView, false);
				}
			}
		}

		View contentRoot = getContentRoot();
		if (contentRoot instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) contentRoot;
			vg.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		if (homeLoadingLayout != null) {
			contentContainer.removeView(homeLoadingLayout);
		}
		
	}
	
	protected void setupListFooter() {
		// The footer is added before bindAdapter sets the adapter, which is the order older
		// ListView versions require. A footer added later would not appear on those versions.
		listView.setOnScrollListener(new PauseOnScrollListener(false, true, this));
		footerView = layoutInflater.inflate(R.layout.common_list_foot, null);
		addFooterView2(listView, footerView);
		View footerRetry = footerView.findViewById(R.id.footer_refresh_retry);
		footerRetry.setOnClickListener(this);
		footerView.setVisibility(View.GONE);
		bindAdapter(listView);
		NetworkMonitor.getInstance().addObserver(this);
	}

	@Override
	protected void onVisibleToUser(boolean show) {
		super.onVisibleToUser(show);
		if (show) {
			
			hasBeenVisible = true;
			LogUtils.debug("RRR","BaseListFragment.onVisibleToUser()-" + this);
			initOnce();
		}
	}
	
	protected void initOnce() {
		// Needs listView, which onCreateViewNormal creates. Whichever of onVisibleToUser and
		// onResume comes first does the setup. dataLoader survives onDestroyView, so a recreated
		// view reuses the existing loader.
		if (!initialized && listView != null) {
			initialized = true;
			setupListFooter();
			attachRootView();
			
			if (dataLoader == null) {
				dataLoader = createDataLoader();
			}
		}
	}

	@Override
	public View onCreateViewNormal(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
		// The inflater is kept for setupListFooter. listView is nulled in onDestroyView, so each
		// new view gets a fresh list.
		if (listView == null) {
			layoutInflater = inflater;
			listView = createListView();
		}
		contentContainer = createWrapperContainer();
		
		if (contentContainer == null) {
			// Used only when createWrapperContainer returns null. The placeholder is inserted at
			// index 0, beneath the list, and suspended until attachRootView removes it.
			contentContainer = NoSaveStateFrameLayout.wrap(wrapperContainer == null ? listView
					: wrapperContainer);
			
			if (isHomeLoadingEnabled() && isHomeContentEnabled()) {
				homeLoadingLayout = (HomeLoadingLayout) LayoutInflater.from(getActivity()).inflate(
						R.layout.common_loading_home_content, null);
				homeLoadingLayout.suspend();
				contentContainer.addView(homeLoadingLayout, 0, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		
		return contentContainer;
	}

	protected ViewGroup createWrapperContainer() {
		return null;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	protected void requestRefresh() {
		// Case by case: an empty loader whose state is not 3 reloads. A missing or non-empty
		// loader only refreshes the views, with prepareUpdate. An empty loader in state 3 does
		// nothing.
		if (dataLoader != null && dataLoader.isEmpty()
				&& dataLoader.getLoadState() != 3) {
			reloadData();
		} else if (dataLoader == null || !dataLoader.isEmpty()) {
			updateView(true);
		}
	}
	
	protected void retryFailedLoad() {
		if (dataLoader != null && dataLoader.getLoadState() == 2) {
			reloadData();
		}
	}
	
	protected void beginLoading(){
		// Skipped while the state is 3. Otherwise the hooks run, the state is set to 1 (the state
		// in which onScroll may fetch more), and the load starts.
		if (dataLoader != null && dataLoader.getLoadState() != 3) {
			onPrepareLoad();
			onLoadStarted();
			dataLoader.setLoadState(1);
			reloadData();
		}
	}
	
	protected void onLoadingLayoutInflated(ViewGroup container) {
		
	}

	protected void onNoContentInflated(ViewGroup container) {
		
	}
	
	protected void onNetworkRetryInflated(ViewGroup container) {
		
	}
	
	protected void onEmptyStateChanged(boolean empty) {
		
	}
	
	protected boolean isHomeLoadingEnabled() {
		return true;
	}
	
	protected boolean isHomeContentEnabled() {
		return true;
	}
	
	protected boolean isLoadingUsesFooter() {
		return false;
	}

	protected boolean isFooterEndEnabled() {
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			initOnce();
		}
		if (listView != null && listState != null) {
			listView.onRestoreInstanceState(listState);
		}
		
	}
	
	protected void onPrepareLoad() {
	}
	
	protected void onLoadStarted() {
		
	}

    @Override
    public void onPause() {
        if (listView != null) {
            // Saved here and restored in onResume, so the scroll position survives a pause.
            listState = listView.onSaveInstanceState();
        }

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        super.onPause();
    }

	protected void onRetryClick() {
		reloadData();
	}
	
	@Override
	public void onDestroyView() {
		// The loader is cancelled but kept. The view references and initialized are cleared so
		// that the next view is set up from scratch. The footer progress is hidden before
		// footerView is dropped, and the network observer added in setupListFooter is removed.
		if (dataLoader != null) {
			dataLoader.cancel();
		}

		NetworkManager.cancelRequests(this);
		
		releaseViews();
		
		setViewVisibility((isHomeLoadingEnabled()? loadingView: loadingHomeView), false);

		rootView = null;
		listView = null;
		initialized = false;
		refreshLayout = null;
		if (footerView != null) {
			View progressView = footerView.findViewById(R.id.RefreshProgress);
			setViewVisibility(progressView, false);
		}
		footerView = null;
		NetworkMonitor.getInstance().removeObserver(this);
		
		
		super.onDestroyView();
	}

	protected void updateView(boolean reFloating) {
		updateViewWithLoader(reFloating, dataLoader);
	}

	/**
	 * prepareUpdate runs even when the loader is null, but the views are then left untouched. The
	 * overlay is shown only for an empty loader, while the list and footer are shown only for a
	 * non-empty one.
	 */
	protected void updateViewWithLoader(boolean reFloating, AbstractDataLoader loader) {
		if (reFloating) {
			prepareUpdate();
		}
		
		if (loader == null) {
			return;
		}
		
		int loadState = loader.getLoadState();
		boolean isEmpty = loader.isEmpty();
		// load states: 3 shows the loading layout, 2 the retry layout, 4 the end footer
		boolean isLoadingLayout = (loadState == 3);
		boolean isRetryLayout = (loadState == 2);
		boolean isEnd = (loadState == 4);

		if (refreshLayout != null && footerView != null) {
			// Example: an empty loader in state 2 shows the retry view (if showErrorStates is
			// set), hides the loading and no-content views, and reports
			// onEmptyStateChanged(false). An empty loader in any state other than 2 or 3 shows
			// no-content and reports true.
			if (isEmpty) {
				if (useLoadingView) {
					setViewVisibility((isHomeLoadingEnabled()? loadingView: loadingHomeView), isLoadingLayout);
				} else {
					setViewVisibility(loadingHomeView, false);
					setViewVisibility(loadingView, isLoadingLayout);
				}
				
				setViewVisibility(networkRetryView, isRetryLayout && showErrorStates);
				setViewVisibility(noContentView, !isLoadingLayout && !isRetryLayout && showErrorStates);
				
				onEmptyStateChanged(!isLoadingLayout && !isRetryLayout);
			} else {
				// Example: a non-empty loader in state 4 with the end footer enabled hides the
				// progress view and the retry button and shows the end text. In state 2, the retry
				// button shows instead.
				setViewVisibility(loadingHomeView, false);
				setViewVisibility(loadingView, false);
				setViewVisibility(networkRetryView, false);
				setViewVisibility(noContentView, false);
				
				View progressView = footerView.findViewById(R.id.RefreshProgress);
				setViewVisibility(progressView, !isEnd && !isRetryLayout);
				TextView footerEnd = (TextView) footerView.findViewById(R.id.footer_end);
				if (isEnd && isFooterEndEnabled()) {
					setViewVisibility(footerEnd, true);
					footerEnd.setText(getFooterEndText());
				} else {
					setViewVisibility(footerEnd, false);
				}
				
				setViewVisibility(footerView.findViewById(R.id.footer_refresh_retry),
						isRetryLayout);
			}
		}
		
		
		setViewVisibility(refreshLayout, isEmpty);
		setViewVisibility(getContentView(), !isEmpty);
		setFooterVisible(!isEmpty);
	}

	protected String getFooterEndText() {
		return getResources().getString(R.string.footer_end_1);
	}

	protected void setFooterVisible(boolean visible) {
		setViewVisibility(footerView, visible);		
	}
	
	protected View getContentView() {
		return listView;
	}

	// Inflates the view stub on first show, then toggles visibility
	protected void setViewVisibility(View view, boolean visible) {
		// Only a tracked view that is being shown and is not yet inflated is treated as a ViewStub
		// and inflated. The inflated layout is then looked up in rootView by its own id, and the
		// matching hook runs. The retry layout also gets this fragment as its click listener.
		if (visible && inflatedViews.containsKey(view) && !inflatedViews.get(view)) {
			inflatedViews.put(view, true);
			ViewStub stub = (ViewStub) view;
			stub.inflate();
			
			int viewId = view.getId();
			if (viewId == R.id.common_network_retry) {
				ViewGroup errorLayout = (ViewGroup) rootView.findViewById(R.id.common_network_retry_view);
				errorLayout.setOnClickListener(this);
				onNetworkRetryInflated(errorLayout);
			} else if (viewId == R.id.common_no_content) {
				onNoContentInflated((ViewGroup) rootView.findViewById(R.id.common_no_content_layout));
			} else if (viewId == R.id.common_loading) {
				onLoadingLayoutInflated((ViewGroup) rootView.findViewById(R.id.common_loadinglayout));
			}
		}
		
		// Calling setVisibility on an already inflated ViewStub is forwarded to the layout it
		// produced, so toggling through the stub keeps working. Null views are ignored.
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The footer retry goes through the overridable onRetryClick, while the full-screen retry
		// layout reloads directly.
		if (id == R.id.footer_refresh_retry) {
			onRetryClick();
		} else if (id == R.id.common_network_retry_view) {
			reloadData();
		}
		
	}
	
	protected void reloadData() {
		if (dataLoader != null) {
			dataLoader.loadData();
		}

		// The views are refreshed right after the load request, using whatever state the loader
		// reports at that point.
		updateView(false);
	}
	
	@Override
	public void onScroll(AbsListView view, final int first, int page, final int total) {		
		if (total <= 1) {
			return;
		}
		
		// load the next page once the last item is visible
		if (dataLoader != null && dataLoader.getLoadState() == 1 && first + page == total) {
			reloadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	protected View getContentRoot() {
	    return getView();
	}
	
	@Override
	public void onNetworkStatusChanged(boolean connected) {
		// Reconnecting reloads only a failed load (state 2). Loads in other states are left alone.
		if (connected) {
			retryFailedLoad();
		}
	}
	
	protected void setUseLoadingView(boolean useLoadingView) {
		this.useLoadingView = useLoadingView;
	}

	/**
	 * ListViews scroll by some offset with smooth animation
	 * @param y offset to scroll by
	 */
	public void scrollListBy(int y){
		if (listView != null) {
			// The smooth scroll takes 200 ms. It is ignored while there is no list view.
			listView.smoothScrollBy(y, 200);
		}
		
	}
	
	
}
