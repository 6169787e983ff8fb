/*
 * Home screen fragment that shows a ViewPager of channel tabs with a sliding tab strip. View
 * building is deferred: initView runs once per created view, and only after onViewCreated has
 * stored the root and the fragment is user-visible. checkTab then loads channels through
 * TabListLoader, which reads TagChannelStore or calls ChannelLoader. A successful load reaches
 * onChannelRequestSuccess and then initViewPagerData, which installs a PagerDataSource that builds
 * and caches one child fragment per position. Page selection records pagePosition and the
 * HomeSourceManager source, and an external tag editor can set a new index through
 * TagChannelStore, which forces a reload.
 */
package com.syravel.video.main.home;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.category.widget.CategoryLoadingLayout;
import com.cj.video.detail.listdetail.DetailLayoutHost;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.home.HomeVisibilityNotifier;
import com.cj.video.home.VisibilityListener;
import com.cj.video.home.discovery.square.SquareFragment;
import com.cj.video.home.title.tags.TagChannelStore;
import com.cj.video.home.title.tags.TagIndexSelector;
import com.cj.video.home.tube.HomeSourceManager;
import com.cj.video.home.tube.HomeTubFragmentViewPagerAdapter;
import com.cj.video.main.adapter.PagerDataSource;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtils;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;
import com.qihoo.browser.Common;
import com.zensato.immersive.ImmersiveHelper;
import com.syravel.video.home.HomeRecommendFgNew;

import java.util.HashMap;
import java.util.List;

import app.video.ChannelInfo;
import app.video.ChannelLoader;
import app.video.ListenerRegistry2;
import app.video.JumpPageHelper;
import app.video.KeyListener;
import app.video.Logger3;
import app.video.PageNavigator;
import app.video.PopVisibilityListener;
import app.video.VideoReporter;

public class YouHomeFragment extends BaseFragment implements RefreshClickListener,PopVisibilityListener {

    private static final String TAG = "YouHomeFragment";
    private ViewPager viewPager;
    public HomeTubFragmentViewPagerAdapter mHomePageAdapter;
    private PagerSlidingTab mPagerSlidingTab;
    /**
     * Child fragments keyed by pager position. getFragment fills it lazily, onItemDestroyed
     * removes entries, and a refresh load clears it so every page is rebuilt.
     */
    private final HashMap<Integer, Fragment> mFragmentHashMap = new HashMap<>();
    /**
     * These labels are resolved from the application context when the field is initialized, so
     * they are ready before attach; onPageSelected uses them as HomeSourceManager source names.
     */
    private final String hotStr = AppContext.getContext().getString(R.string.hot_tab_name);
    private final String studyStr = AppContext.getContext().getString(R.string.study_tab_name);
    private final String recommendStr = AppContext.getContext().getString(R.string.tag_recommend);
    private final String subscribeStr = AppContext.getContext().getString(R.string.tag_subscribe);

    /**
     * Index pushed in by the TagIndexSelector; -1 means none. initViewPagerData opens this page if
     * it exists in the new list and otherwise opens page 0.
     */
    private int channelEditPosition = -1;
    /**
     * Last selected page, -1 until the first data binding. It is read by getIndex and the "more"
     * button, and it is also the "from" page when a channel change is reported.
     */
    private int pagePosition = -1;
    private boolean laterInitSubscribe = false;
    private CategoryLoadingLayout mCategoryLoadingLayout;
    private List<ChannelInfo> mChannelList;
    private boolean loginFromSubscribe;
    private View rootView;
    /**
     * mViewCreate spans onViewCreated to onDestroyView, and viewInit makes initView run once per
     * view. When laterInit is true, onResume skips initView and waits for a visible hint.
     */
    private boolean mViewCreate;
    private boolean laterInit;
    private boolean viewInit;
    private View immersiveView;
    private View homeTabsView;

    public static YouHomeFragment newInstance(){
        return new YouHomeFragment();
    }
    /**
     * Stores the flag under "late_init", which onCreate reads back. When it is true, only
     * setUserVisibleHint(true) builds the views.
     */
    public static YouHomeFragment newInstance(boolean laterInit){
        Bundle bd = new Bundle();
        bd.putBoolean("late_init",laterInit);
        YouHomeFragment fg = new YouHomeFragment();
        fg.setArguments(bd);
        return fg;
    }

    /**
     * Only forwards the activity and tab value to PluginViewUtils; no state of this fragment
     * changes.
     */
    public void setHost(Activity activity,int tab){
        PluginViewUtils.pushActivity(activity);
        PluginViewUtils.setOrientation(tab);
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            immersiveView.setVisibility(View.GONE);
        }else{
            immersiveView.setVisibility(View.VISIBLE);
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation goes through PluginViewUtils, not the supplied inflater. The container is
        // given for layout params only (attach is false).
        return PluginViewUtils.inflateView(R.layout.you_home_fragment_tube_layout,container,false);
    }

    private void initView() {
        // All four must hold: a root from onViewCreated, a created view, a user-visible hint, and
        // no earlier build since the last onDestroyView.
        if (rootView == null || viewInit || !mViewCreate || !getUserVisibleHint()) {
            return;
        }
        Logger3.setEnabled(Common.debug());
        // Set before building, so any re-entrant call during the build returns at the guard.
        viewInit = true;

        viewPager = rootView.findViewById(R.id.home_tab_viewpager);

        initTranslateView(rootView);
        initPageSlidingTab(rootView);
        // The loading layout must exist before any getTabList call, because showLoading uses it.
        // The channel fetch itself is started later by checkTab.
        initLoading(rootView);
        // This only creates the adapter; it is attached to the pager in initViewPagerData once
        // channels have arrived.
        initViewPager();
        checkTranslateShow();
        initTabMore(rootView);
        rootView.findViewById(R.id.home_search_iv).setOnClickListener(v -> {
            PlayerActions.stopHolderPlayer(getContext(), false);
            JumpPageHelper.openRouteLink(getContext(), "home", "");
        });
    }

    @Override
    protected String getPageId() {
        return "home";
    }

    @Override
    public boolean haveChildFragment() {
        return true;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        immersiveView = rootView.findViewById(com.cj.video.R.id.immersive_view);
        homeTabsView = rootView.findViewById(R.id.home_tube_tabs_root);
        // The selector lets the tag editor move the pager. setIndex stores the index and reloads
        // with refresh=true, which clears the fragment cache and jumps to that index. getIndex
        // reports the current page.
        TagChannelStore.setIndexSelector(new TagIndexSelector() {
            @Override
            public void setIndex(int index) {
                channelEditPosition = index;
                getTabList(true);
            }
            @Override
            public int getIndex() {
                return pagePosition;
            }
        });
        mViewCreate = true;
        // The listener registered here shows or hides the tab strip; onDestroy unregisters it.
        HomeVisibilityNotifier.getInstance().setListener(iHomeTabVisibleListener);
    }

    private void initTabMore(View view) {
        View rightView = view.findViewById(R.id.home_title_right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the tag page needs at least one loaded channel, so taps before the first
                // load are ignored.
                if (mHomePageAdapter != null && mHomePageAdapter.getCount() > 0) {
                    PageNavigator.openHomeTag(getContext(), pagePosition);
                }
            }
        });
    }

    private void initViewPager() {
        mHomePageAdapter = new HomeTubFragmentViewPagerAdapter(getChildFragmentManager()) {
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The comparison runs before super.setPrimaryItem, so it checks against the
                // fragment that was current before this call.
                boolean mCurrentPrimaryChang = (object != mHomePageAdapter.getCurrentFragment());
                super.setPrimaryItem(container, position, object);
                if (mCurrentPrimaryChang) {
                    checkTranslateShow(false, true);
                    mHomePageAdapter.getCurrentFragment();
                }
            }

            @Override
            public Parcelable saveState() {
                // Returning null gives the pager no adapter state to save.
                return null;
            }
        };

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // The status bar is set to light mode while this fragment is resumed and back to dark mode
        // on pause.
        ImmersiveHelper.setStatusBarDarkMode(getActivity(),false);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        ImmersiveHelper.setStatusBarDarkMode(getActivity(),true);
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            // A missing key defaults to false, which means eager initialization in onResume.
            laterInit = getArguments().getBoolean("late_init",false);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the visibility listener and the index selector, and clears every key
        // listener added by setFragmentTranslateCallback. Resetting channelRequestOnce means a
        // later load asks ChannelLoader again instead of reusing the store.
        HomeVisibilityNotifier.getInstance().setListener(null);
        ListenerRegistry2.getInstance().clear();
        TagChannelStore.setIndexSelector(null);
        channelRequestOnce = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flags and mChannelList lets a new view rebuild through initView, and
        // checkTab will then fetch tabs again.
        mViewCreate = false;
        viewInit = false;
        mChannelList = null;
        HomeSourceManager.getInstance().setSource(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!laterInit)
            initView();
        checkTab();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // This does nothing until onViewCreated has run, because initView checks rootView and
            // mViewCreate.
            initView();
        }
        if (mHomePageAdapter != null
                && mHomePageAdapter.getCurrentFragment() != null
                && mHomePageAdapter.getCount() > 0) {
            // Passes the hint to the current child, so a hidden home page also hides its active
            // channel page.
            mHomePageAdapter.getCurrentFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    private void checkTab () {
        checkTab(false);
    }

    private void checkTab(boolean fromChange) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (!mViewCreate || !viewInit) {
            return;
        }

        if (mHomePageAdapter != null) {
            mHomePageAdapter.getCurrentFragment();
            checkTranslateShow();
            // A reload happens only while no channels are held, for example on the first resume
            // after initView or after onDestroyView nulls the list.
            boolean needInitTabList = mChannelList == null || mChannelList.isEmpty();
            if (needInitTabList) {
                getTabList(false, fromChange);
            }
        }
    }

    @Override
    public void onClickRefresh() {
        if (mHomePageAdapter != null
                && mHomePageAdapter.getCurrentFragment() != null) {
            Fragment currentFragment = mHomePageAdapter.getCurrentFragment();
            // Children that do not implement RefreshClickListener ignore the refresh.
            if (currentFragment instanceof RefreshClickListener) {
                RefreshClickListener listener = (RefreshClickListener) currentFragment;
                listener.onClickRefresh();
            }
        }
    }

    private void checkTranslateShow() {
        checkTranslateShow(false, false);
    }

    private void setFragmentTranslateCallback(final String key) {
        // Registers a listener under the page key. A key change counts only while this fragment is
        // visible with a created view and the key equals the current child's hashCode. For
        // example, a recommend page registered as "12345" passes only while it is the current
        // page. "key_hot" and "key_study" are always rejected.
        ListenerRegistry2.getInstance().addListener(key, new KeyListener() {
            @Override
            public void onKeyChanged(String key) {
                if (!getUserVisibleHint() || !mViewCreate) {
                    return;
                }
                if (!isCurrentPageKey(key)) {
                    return;
                }
                checkTranslateShow(true, false);
            }

            private boolean isCurrentPageKey(String key) {
                if (mHomePageAdapter == null || mHomePageAdapter.getCurrentFragment() == null) {
                    return false;
                }
                if (TextUtils.equals("key_hot", key)) {
                    return false;
                }
                if (TextUtils.equals("key_study", key)) {
                    return false;
                }
                return TextUtils.equals(key, String.valueOf(mHomePageAdapter.getCurrentFragment().hashCode()));
            }
        });
    }

    private void initPageSlidingTab(View view) {
        mPagerSlidingTab = view.findViewById(R.id.home_tube_tabs);
        // Selected tabs are opaque white and the others are white with 0x80 alpha, about half
        // opacity. The text size is 18dp converted to pixels.
        mPagerSlidingTab.setSelectedTextColor(Color.parseColor("#ffffffff"));
        mPagerSlidingTab.setTextColor(Color.parseColor("#80ffffff"));
        mPagerSlidingTab.setTextSize(DensityUtils.dp2px(18.0F));
        mPagerSlidingTab.setOnTabItemClickListener(new PagerSlidingTab.OnTabItemClickListener() {
            @Override
            public void onTabClick(View tabView, int position, int currentPosition) {
                VideoReporter.Companion.reportChannelChange(mHomePageAdapter, currentPosition, position);
                // Tapping the tab that is already selected refreshes that page, if its fragment
                // supports RefreshClickListener.
                if (position == currentPosition
                        && mHomePageAdapter.getItem(currentPosition) instanceof RefreshClickListener) {
                    RefreshClickListener listener = (RefreshClickListener) mHomePageAdapter.getItem(currentPosition);
                    listener.onClickRefresh();
                }
            }
        });
    }

    /**
     * Protected so a subclass can choose a different loading style for the loading layout.
     */
    protected int getLoadingType() {
        return 4;
    }

    private void initLoading(View view) {
        mCategoryLoadingLayout = view.findViewById(R.id.category_loading);
        mCategoryLoadingLayout.setLoadingType(getLoadingType());
        mCategoryLoadingLayout.setCallBack(new CategoryLoadingLayout.RetryCallback() {
            @Override
            public void onRetry() {
                // Retry reloads without refresh, so cached fragments are kept.
                getTabList(false);
            }
        });
    }

    private void addSubscribeTab(List<ChannelInfo> list) {
        // The tab is inserted only once: an empty list is left alone, and a list whose first tab
        // is already named subscribeStr is unchanged. For example, [Recommend, Hot] becomes
        // [Subscribe, Recommend, Hot], and a second call leaves it as it is.
        if (list == null || list.size() <= 0) {
            return;
        }
        ChannelInfo firstTab = list.get(0);
        if (TextUtils.equals(subscribeStr, firstTab.getChannelName())) {
            return;
        }
        ChannelInfo tab = new ChannelInfo();
        tab.setChannelName(subscribeStr);
        tab.setChannelValue("subscribe");
        tab.setReadOnly(true);
        list.add(0, tab);
        laterInitSubscribe = true;
    }

    private void getTabList(boolean refresh) {
        getTabList(refresh, false);
    }

    private boolean channelRequestOnce;
    private void getTabList(boolean refresh, boolean nightModeChange) {
        // Shows loading first and then runs the loader on the calling thread. The result may
        // arrive later through the ChannelLoader callback.
        showLoading();
        TabListLoader loader = new TabListLoader(refresh);
        loader.run();
    }

    private void onChannelRequestSuccess(boolean refresh, List<ChannelInfo> list, boolean local) {
        // Callbacks can arrive after the fragment is detached; their result is then dropped.
        if (!isAdded()) {
            return ;
        }
        // local is true only for a successful ChannelLoader result. That list is merged into
        // TagChannelStore, and the store's merged list becomes the tabs. Otherwise the given list
        // is used as is.
        if (local) {
            TagChannelStore.mergeChannels(list);
            mChannelList = TagChannelStore.getChannels();
        } else {
            mChannelList = list;
        }

        hideRefresh();
        initViewPagerData(mChannelList, refresh);
    }

    private void showLoading() {
        mCategoryLoadingLayout.showLoading();
    }

    private void hideRefresh() {
        mCategoryLoadingLayout.hideLoading();
    }

    private void showNetError() {
        mCategoryLoadingLayout.showError();
    }

    private void initViewPagerData(final List<ChannelInfo> channels, boolean fromGetChanel) {
        if (!isAdded()) {
            return;
        }

        // The refresh flag arrives here. When it is true, the cache is cleared so getFragment
        // builds new fragments for the new channel order.
        if (fromGetChanel) {
            mFragmentHashMap.clear();
        }
        mHomePageAdapter.setDelegate(new PagerDataSource() {
            @Override
            public Fragment getFragment(
                    int position) {
                // A cached fragment is reused. Without this check, each adapter request would
                // create a new fragment and register another key listener.
                if (mFragmentHashMap.containsKey(position)) {
                    return mFragmentHashMap.get(position);
                }
                final ChannelInfo channel = channels.get(position);
                if (ChannelInfo.isHotChannel(channel)) {
                    SquareFragment fragment = new SquareFragment();
                    mFragmentHashMap.put(position, fragment);
                    setFragmentTranslateCallback("key_hot");
                    return fragment;
                }

                // Recommend channels pass a null channel value. Every channel that is not "hot"
                // gets a HomeRecommendFgNew keyed by its hashCode for translate callbacks.
                HomeRecommendFgNew hrfn = HomeRecommendFgNew.createInstance(null, channel.getChannelName(), (ChannelInfo.isRecommendChannel(channel) ? null : channel.getChannelValue()),channel.isMainChannel());
                mFragmentHashMap.put(position, hrfn);
                setFragmentTranslateCallback(String.valueOf(hrfn.hashCode()));
                return hrfn;
            }

            @Override
            public int getCount() {
                return channels == null ? 0 : channels.size();
            }

            @Override
            public String getTitle(int pageIndex) {
                // Out-of-range indexes get an empty title instead of throwing.
                return channels != null && channels.size() > pageIndex ? channels.get(pageIndex).getChannelName() : "";
            }

            @Override
            public void onItemDestroyed(int position) {
                mFragmentHashMap.remove(position);
            }
        });
        // Removing the listener before adding it keeps one registration across repeated loads.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps up to three pages on each side of the current page alive, so their cached
        // fragments stay in use.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mHomePageAdapter);
        mHomePageAdapter.notifyDataSetChanged();
        loginFromSubscribe = false;
        int position = 0;
        // For example, with channelEditPosition 5, six channels open page 5, while four channels
        // fall back to page 0.
        if (channelEditPosition >= 0) {
            if (channels.size() > channelEditPosition) {
                position = channelEditPosition;
            }
        }
        pagePosition = position;
        viewPager.setCurrentItem(position);
        mPagerSlidingTab.setViewPager(viewPager);
        checkSubscribeRedPoint();
    }

    public void setCurrentItem(int index) {
        // Ignored until the pager and adapter exist, and when index is not below the page count.
        if (viewPager != null
                && mHomePageAdapter != null
                && index < mHomePageAdapter.getCount()
        ) {
            viewPager.setCurrentItem(index);
        }
    }


    private void checkSubscribeRedPoint() {
    }

    private final VisibilityListener iHomeTabVisibleListener = new VisibilityListener() {

        @Override
        public void onVisibilityChanged(int visibility) {
            if(homeTabsView != null)
                homeTabsView.setVisibility(visibility);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any horizontal scroll closes the detail layout, if the hosting context provides one.
            if (getContext() instanceof DetailLayoutHost) {
                ((DetailLayoutHost) getContext()).getDetailLayout().dismiss();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The change is reported before pagePosition is updated, so the report sees the old
            // page as its "from" value.
            VideoReporter.Companion.reportChannelChanged(mHomePageAdapter, pagePosition, position);
            // The first matching channel type picks the source label. Any other channel uses its
            // own channel value.
            if (mChannelList != null && position < mChannelList.size() && position >= 0) {
                ChannelInfo channel = mChannelList.get(position);
                if (ChannelInfo.isRecommendChannel(channel)) {
                    HomeSourceManager.getInstance().setSource(recommendStr);
                } else if (ChannelInfo.isHotChannel(channel)) {
                    HomeSourceManager.getInstance().setSource(hotStr);
                } else if (ChannelInfo.isKnowledgeChannel(channel)) {
                    HomeSourceManager.getInstance().setSource(studyStr);
                } else if (ChannelInfo.isSubscribeChannel(channel)) {
                    HomeSourceManager.getInstance().setSource(subscribeStr);
                } else {
                    HomeSourceManager.getInstance().setSource(channel.getChannelValue());
                }
            }
            pagePosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    private class TabListLoader implements Runnable {
        /**
         * Passed on to onChannelRequestSuccess, where it decides whether the fragment cache is
         * cleared.
         */
        boolean refresh;

        public TabListLoader(boolean refresh) {
            this.refresh = refresh;
        }

        private void requestChannels(List<ChannelInfo> currentChannels) {
            ChannelLoader.loadChannels(new ChannelLoader.ChannelLoadCallback() {
                @Override
                public void onLoaded(boolean success, List<ChannelInfo> channels) {
                    if (success) {
                        onChannelRequestSuccess(refresh, channels, true);
                    } else {
                        // If the request fails, a non-empty stored list is still shown. Only when
                        // nothing is stored does the error view appear.
                        if (currentChannels != null && currentChannels.size() != 0) {
                            onChannelRequestSuccess(refresh, currentChannels, false);
                        } else {
                            showNetError();
                        }
                    }
                    // Set after failures too, so any completed request makes later runs reuse the
                    // store.
                    channelRequestOnce = true;
                }
            });
        }

        @Override
        public void run() {
            final List<ChannelInfo> currentChannels = TagChannelStore.getChannels();

            // Once a request has completed, any non-null stored list is reused without a network
            // call, even an empty one.
            if (currentChannels != null && channelRequestOnce) {
                onChannelRequestSuccess(refresh, currentChannels, false);
                return;
            }

            requestChannels(currentChannels);
        }
    }


    public void postMain(Runnable runnable) {
        // The runnable is dropped when the fragment is not attached to an activity.
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    private void initTranslateView(View view) {

    }

    private void checkTranslateShow(final boolean checkByHorizontalScroll, boolean animate) {

    }

    @Override
    public void visibleByPopBackStack() {
        // Coming back from a popped back stack restores the light status bar and tells the current
        // child. Then checkTab reloads the tabs if no channels are held.
        ImmersiveHelper.setStatusBarDarkMode(getActivity(),false);
        Fragment child = mHomePageAdapter.getCurrentFragment();
        if(child instanceof PopVisibilityListener){
            ((PopVisibilityListener)child).visibleByPopBackStack();
        }
        checkTab();
    }
}
