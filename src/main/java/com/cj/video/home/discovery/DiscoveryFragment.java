/*
 * Shows discovery categories in a four-column grid, with a square's banner header above it.
 * createDataLoader builds a non-paging, retrying loader whose results come back through
 * dataCallback. reload and updateItem both call updateViewState, and onRefreshRequested copies the
 * loader's items into the adapter. The root layout is inflated once by getCustomContainer and
 * reused for the recycler, the refresh root and onCreateView. Channel data from onChannelLoaded is
 * kept, so a header found later in onViewCreated still gets the last value.
 */
package com.cj.video.home.discovery;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.home.channel.ChannelDataListener;
import com.cj.video.home.discovery.square.SquareHeader;
import com.cj.video.home.discovery.square.SquareSection;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import app.video.DanmuSecondaryRequestLoader;
import app.video.PagedDataSource;

public class DiscoveryFragment extends BaseRecyclerFragment implements ChannelDataListener {
    /**
     * Shared by the data callback, refresh and release; it is null until createDataLoader runs.
     */
    protected DiscoveryLoader dataLoader4;
    private DiscoveryAdapter adapter;
    private View rootView2;
    private SquareSection selectedSquare;
    /** 广场的频道封面 */
    private SquareHeader bannerHeader;

    private GridLayoutManager layoutManager;
    /**
     * Bridges loader events to the view. reload passes true to updateViewState; updateItem passes
     * false and ignores its position and extra.
     */
    private final PagedDataSource<DiscoveryItem> dataCallback = new PagedDataSource<DiscoveryItem>() {
        @Override
        public List<DiscoveryItem> getItems() {
            return dataLoader4.getItems();
        }

        @Override
        public void reload() {
            updateViewState(true);
        }

        @Override
        public void updateItem(int position, String extra) {
            updateViewState(false);
        }

        @Override
        public String getTitle() {
            // The title doubles as the request URL handed to the request loader in
            // createDataLoader.
            return ApiUrls.getHomeIndexPlainUrl();
        }

        @Override
        public void release() {

        }
    };

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        // Created once and reused on later setups, always with four spans.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 4);

        }
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onRefreshRequested() {
        if (adapter != null) {
            // Does nothing until onFooterAttached has created the adapter.
            adapter.setItems(dataLoader4.getItems());
        }
    }

    @Override
    protected void releaseResources() {
        if (adapter != null) {
            adapter.clearItems();
        }

        // The null checks cover a release that happens before the adapter or the loader was
        // created.
        if (dataLoader4 != null) {
            dataLoader4.clearItems();
        }
    }

    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footerView) {
        // The adapter is created here, not in setupAdapter, so it stays null until the footer is
        // attached.
        adapter = new DiscoveryAdapter(getContext(), R.layout.discovery_item_layout);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value from super is discarded. rootView2 is set only once getCustomContainer has
        // run.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerHeader = (SquareHeader) view.findViewById(R.id.bannerHeader);
        if (bannerHeader != null) {
            // Applies channel data that arrived before the view existed.
            bannerHeader.setBannerData(selectedSquare);
        }
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (rootView2 == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            rootView2 = LayoutInflater.from(getContext()).inflate(R.layout.fragment_discovery, null);
        }
        return (ViewGroup) rootView2;
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        if (dataLoader4 == null) {
            // Built once per fragment. Later calls reuse it but set retry, paging and the listener
            // again.
            dataLoader4 = new DiscoveryLoader(new DanmuSecondaryRequestLoader(dataCallback.getTitle()));
        }
        dataLoader4.setEnableRetry(true);
        dataLoader4.setSupportPaging(false);
        dataLoader4.setListener(dataCallback);
        return dataLoader4;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return (RecyclerView) getCustomContainer().findViewById(R.id.tube_recycler);
    }

    @Override
    protected View getFragmentView() {
        return getCustomContainer().findViewById(R.id.tube_refresh_root);
    }

    @Override
    protected void onNoContentInflated(final ViewGroup layout) {
        super.onNoContentInflated(layout);
        TextView textView = (TextView) layout.findViewById(com.cj.video.R.id.common_no_content_sub_title);
        // Hides the sub title line of the empty-state layout.
        textView.setVisibility(View.GONE);
    }

    /**
     * 频道数据有更新的时候会收到这个回调
     */
    @Override
    public void onChannelLoaded(@Nullable SquareSection channelData) {
        // Stored even when the header is missing, so onViewCreated can apply it later; null is
        // passed through unchanged.
        selectedSquare = channelData;
        if (bannerHeader != null) {
            bannerHeader.setBannerData(channelData);
        }
    }

    @Override
    protected String getPageId() {
        return "find";
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }
}
