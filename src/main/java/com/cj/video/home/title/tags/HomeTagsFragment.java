/*
 * Runs the channel-editing page: a header strip (HomeTagHeaderTop) shows the user's current
 * channels, and a three-column grid below it shows the channels that are not in the header. The
 * data loader is given loadCallback as its listener. Its reload merges the loaded list into
 * TagChannelStore, refills the grid from the store's pending channels and redraws the header from
 * the store's channels. Tapping a grid tag moves it into the header. Toggling a header tag while
 * editing moves it back to the front of the grid. When the view is destroyed, the header's order
 * and the selected index are written back to the store, and the custom channel names are sent as
 * feedback.
 */
package com.cj.video.home.title.tags;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cj.tubebrowser.R;
import com.cj.video.home.discovery.DiscoveryFragment;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.ChannelInfo;
import app.video.ChannelListLoader;
import app.video.DanmuSecondaryRequestLoader;
import app.video.FeedbackUtils;
import app.video.FragmentPageManager;
import app.video.PagedDataSource;

/**
 * Home all tags fragment. 所有的全部Tab 频道
 */
public class HomeTagsFragment extends DiscoveryFragment {
    /**
     * Argument key for the starting channel index passed through newInstance.
     */
    private static final String INDEX_KEY = "key_index";
    protected ChannelListLoader dataLoader7;
    /**
     * Stays -1 when no index argument is given. Header clicks and onIndexChanged update it, and
     * getCurrentVideoInfo hands it to the store.
     */
    private int selectedIndex = -1;
    /**
     * Backs the grid and holds the channels not shown in the header. This one list object is
     * shared by loadCallback.getItems, onRefreshRequested and both item listeners, so changes made
     * in any of them show up in the others.
     */
    private final List<ChannelInfo> selectedTags = new ArrayList<ChannelInfo>();
    private HomeTagAdapter adapter2;
    private View rootView5;
    private GridLayoutManager layoutManager2;
    private HomeTagHeaderTop headerTop;
    private ScrollView scrollView;
    private final PagedDataSource<ChannelInfo> loadCallback = new PagedDataSource<ChannelInfo>() {
        @Override
        public List<ChannelInfo> getItems() {
            return selectedTags;
        }

        @Override
        public void reload() {
            // getItems returns selectedTags itself, so the store merges whatever the list holds at
            // this moment. If it is empty, mergeChannels returns early, and the pending list read
            // next is whatever the store already had.
            TagChannelStore.mergeChannels(getItems());
            List<ChannelInfo> pendingChannels = TagChannelStore.getPendingChannels();
            // The clear has to come after the merge, because the merge reads this same list;
            // clearing first would hand the store an empty list.
            selectedTags.clear();

            if (pendingChannels != null) {
                selectedTags.addAll(pendingChannels);
            }
            updateViewState(true);

            if (headerTop != null) {
                headerTop.setCustomChannelItems(TagChannelStore.getChannels(), selectedIndex);
            }
            if (scrollView != null) {
                // post defers the scroll to the view's message queue, so it runs after the list
                // and header changes above have been handed to the views.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView != null) {
                            scrollView.scrollTo(0, 0);
                        }
                    }
                });
            }
        }

        @Override
        public void updateItem(int position, String itemId) {
            updateViewState(false);
        }

        @Override
        public String getTitle() {
            // The loader's request URL comes from here, because createDataLoader passes getTitle
            // to the request loader.
            return ApiUrls.getNavigateListUrl();
        }

        @Override
        public void release() {

        }
    };

    /**
     * Stores the index in the arguments, where onCreate reads it back.
     */
    public static HomeTagsFragment newInstance(int index) {
        HomeTagsFragment fragment = new HomeTagsFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_KEY, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedIndex = getArguments().getInt(INDEX_KEY, -1);
        }
        // Each new instance starts out of edit mode, whatever a previous page left in the shared
        // store flag.
        TagChannelStore.setEditing(false);
    }

    @Override
    protected void setupAdapter(RecyclerView recyclerView) {
        // The layout manager is built once and reused if the adapter is set up again.
        if (null == layoutManager2) {
            // Three columns, with vertical scrolling turned off so the grid itself never scrolls;
            // page scrolling is left to the tag_scroller ScrollView that reload resets to the top.
            layoutManager2 = new GridLayoutManager(getContext(), 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
        }
        layoutManager2.setItemPrefetchEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager2);

    }
    @Override
    protected void onRefreshRequested() {
        if (adapter2 != null) {
            // Hands the shared list to the adapter rather than a copy.
            adapter2.setItems(selectedTags);
        }
    }

    @Override
    protected void releaseResources() {
        if (adapter2 != null) {
            adapter2.clearItems();
        }
        if (dataLoader7 != null) {
            dataLoader7.clearChannels();
        }
    }

    @Override
    protected void onFooterAttached(RecyclerView recyclerView, View footerItemView) {
        // adapter2 is only created here; until then it is null, which is why the refresh, release
        // and onDataChanged paths check it first.
        adapter2 = new HomeTagAdapter(getContext(), R.layout.home_tag_item_layout);
        recyclerView.setAdapter(adapter2);
        adapter2.setItemListener(new TagItemListener() {
            @Override
            public void onTagToggled(int position, ChannelInfo channelInfo) {
                // A toggle and a click on a grid tag do the same thing: the tag leaves the grid
                // list (matched by equals) and is added to the header. headerTop must already have
                // been set by onCreateView.
                selectedTags.remove(channelInfo);
                updateViewState(true);
                headerTop.addChannelItem(channelInfo);
            }

            @Override
            public void onTagClicked(int position, ChannelInfo channelInfo) {
                selectedTags.remove(channelInfo);
                updateViewState(true);
                headerTop.addChannelItem(channelInfo);
            }

            @Override
            public boolean onTagLongClick(View v) {
                // Long presses on grid tags are not consumed.
                return false;
            }
        });



    }

    @Override
    protected View getFragmentView() {
        return getCustomContainer().findViewById(R.id.tube_refresh_root);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return (RecyclerView) getCustomContainer().findViewById(R.id.tube_recycler);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView5 is read right after the super call. It is filled in lazily by
        // getCustomContainer, which getFragmentView and createRecyclerView both call, so it must
        // have been inflated by this point.
        super.onCreateView(inflater, container, savedInstanceState);
        headerTop = (HomeTagHeaderTop) rootView5.findViewById(R.id.home_title_tag);
        headerTop.setupRecyclerView((RecyclerView) rootView5.findViewById(R.id.tube_recycler_title));
        headerTop.setCustomChannelItems(TagChannelStore.getChannels(), selectedIndex);
        headerTop.setHomeTagItemClick(new TagItemListener() {
            @Override
            public void onTagToggled(int position, ChannelInfo channelInfo) {
                // Outside edit mode a toggle does nothing. In edit mode the channel goes to index
                // 0 of the grid list and is removed from the header.
                if (TagChannelStore.isEditing()) {
                    selectedTags.add(0, channelInfo);
                    headerTop.removeChannelItem(channelInfo);
                    updateViewState(true);
                }
            }

            @Override
            public void onTagClicked(int position, ChannelInfo channelInfo) {
                // Records the clicked position and leaves the page. onDestroyView then passes it
                // on, so clicking position 2 ends with updateIndex(2).
                selectedIndex = position;
                FragmentPageManager.navigateBack(getActivity());
            }

            @Override
            public boolean onTagLongClick(View v) {
                // The first long press switches the header into edit mode and consumes the event.
                // Once editing, long presses are not consumed.
                if (!TagChannelStore.isEditing()) {
                    headerTop.enableEditMode();
                    return true;
                }
                return false;
            }
        });

        headerTop.setTagTopListener(new TagTopListener() {
            @Override
            public void onDataChanged() {
                // Header edits refresh the grid, which reads the shared selectedTags list.
                if (adapter2 != null) {
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public int getIndex() {
                return selectedIndex;
            }

            @Override
            public void onIndexChanged(int index) {
                selectedIndex = index;
            }
        });
        rootView5.findViewById(R.id.tag_header_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentPageManager.navigateBack(getActivity());
            }
        });
        // scrollView is assigned last, so reload checks it for null in case it runs before this
        // point.
        scrollView = (ScrollView) rootView5.findViewById(R.id.tag_scroller);
        return rootView5;
    }

    @Override
    protected ViewGroup getCustomContainer() {
        if (rootView5 == null) {
            // The layout is inflated without a parent and cached, so every later call returns the
            // same root view.
            View rootLayout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_tag_selected, null);
            rootView5 = rootLayout;
        }
        return (ViewGroup) rootView5;
    }

    @Override
    protected AbstractDataLoader createDataLoader() {
        if (dataLoader7 == null) {
            // The loader is created once, but retry, paging and listener are set again on every
            // call.
            dataLoader7 = new ChannelListLoader(new DanmuSecondaryRequestLoader(loadCallback.getTitle()));
        }
        dataLoader7.setEnableRetry(true);
        dataLoader7.setSupportPaging(false);
        dataLoader7.setListener(loadCallback);
        return dataLoader7;
    }

    @Override
    protected void onNoContentInflated(ViewGroup layout) {
        super.onNoContentInflated(layout);
        // Hides the inner part of the empty-content layout after the base class has inflated it.
        layout.findViewById(com.cj.video.R.id.common_no_content_inner).setVisibility(View.GONE);
    }

    @Override
    protected void onNetworkRetryInflated(ViewGroup layout) {
        super.onNetworkRetryInflated(layout);
        if (layout != null) {
            // Gives the retry layout an opaque white background (ARGB 0xffffffff).
            layout.setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // getCurrentVideoInfo reads the header's channel list, so it runs before resetAdapter.
        getCurrentVideoInfo();
        if (null != headerTop) {
            headerTop.resetAdapter();
        }
    }

    // Stores the header's channel order and the selected index
    private void getCurrentVideoInfo() {
        // The feedback upload goes out first, then the header's list and the selected index are
        // saved to the store, and edit mode is cleared.
        getView2();
        TagChannelStore.updateChannels(headerTop.getCustomChannelItem());
        TagChannelStore.updateIndex(selectedIndex);
        TagChannelStore.setEditing(false);
    }

    // Reports the names of the user's custom channels
    private void getView2() {
        List<ChannelInfo> channelInfos = headerTop.getCustomChannelItem();
        if (channelInfos == null) {
            return;
        }
        // Copies the header's list before walking it.
        List<ChannelInfo> myTabs = new ArrayList<>(channelInfos);
        JSONArray array = new JSONArray();

        for (int i = 0; i < myTabs.size(); i++) {
            String channelName = null;
            ChannelInfo tab = myTabs.get(i);
            // Null tags, read-only tags and tags with empty names are left out of the report.
            if (tab != null && !tab.isReadOnly()) {
                channelName = tab.getChannelName();
            }

            if (!TextUtils.isEmpty(channelName)) {
                array.put(channelName);
            }
        }
        JSONObject feedbackJson = new JSONObject();
        try {
            feedbackJson.put("type", 41);
            // The time is sent as a string of epoch milliseconds.
            feedbackJson.put("time", String.valueOf(System.currentTimeMillis()));
            feedbackJson.put("data", array);
            FeedbackUtils.uploadFeedback(feedbackJson.toString(), null);
        } catch (JSONException exception) {
        }
    }

    @Override
    protected String getPageId() {
        return "home_tag";
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }
}
