/*
 * Shows the home screen's channel tabs: a tab strip over a ViewPager whose pages are built lazily
 * from a list of ChannelInfo. loadTabs either reuses the channels held in TagChannelStore or
 * fetches them through ChannelLoader, then setupTabPages gives the adapter a PagerDataSource that
 * creates and caches one child fragment per position. Selecting a page sets the HomeSourceManager
 * source and records currentTabIndex, which the TagChannelStore index selector reads back; setting
 * an index through it stores pendingTabIndex and reloads the tabs with the cache cleared.
 * onViewCreated must run first, because the loading, refresh and tab methods use the views and
 * adapter it assigns.
 */
package com.cj.video.home.tube;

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
import com.cj.video.home.HomeVisibilityNotifier;
import com.cj.video.home.discovery.square.SquareFragment;
import com.cj.video.home.title.HomeTubeTitle;
import com.cj.video.home.title.tags.TagChannelStore;
import com.cj.video.home.title.tags.TagIndexSelector;
import com.cj.video.main.adapter.PagerDataSource;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;

import java.util.HashMap;
import java.util.List;

import app.video.ChannelInfo;
import app.video.ChannelLoader;
import app.video.KeyListener;
import app.video.ListenerRegistry2;
import app.video.PageNavigator;
import app.video.PopVisibilityListener;
import app.video.ResourceManager;
import app.video.TagManager;

public class HomeTubFragment
  extends BaseFragment
  implements RefreshClickListener, PopVisibilityListener
{
  private static final String TAG = "HomeTubFragment";
  private CategoryLoadingLayout loadingLayout;
  private PagerSlidingTab tabStrip;
  private HomeTubFragmentViewPagerAdapter pagerAdapter;
  /**
   * True once a ChannelLoader result has put tabs on screen, and reset in onDestroy; while true,
   * loadTabs reuses the stored channels instead of fetching.
   */
  private boolean dataLoaded;
  /**
   * Child fragments keyed by pager position: filled by getFragment, an entry is dropped when the
   * adapter reports that item destroyed, and the whole map is emptied when setupTabPages runs with
   * clearCache.
   */
  private final HashMap<Integer,Fragment> fragmentCache = new HashMap();
  /**
   * True from the end of onViewCreated until onDestroyView; refreshIfVisible and the key listeners
   * do nothing outside that window.
   */
  private boolean viewCreated;
  /**
   * Channels currently shown; null until the first load, and indexed by the page listener.
   */
  private List<ChannelInfo> tabList;
  /**
   * Resolved once at construction; onPageSelected uses these as source names for the recommend,
   * hot and knowledge channels.
   */
  private final String hotTabName = AppContext.getContext().getString(com.cj.tubebrowser.R.string.hot_tab_name);
  private final String studyTabName = AppContext.getContext().getString(com.cj.tubebrowser.R.string.study_tab_name);
  private final String recommendTabName = AppContext.getContext().getString(com.cj.tubebrowser.R.string.tag_recommend);
  private ViewPager viewPager;
  /**
   * Tab asked for through TagIndexSelector; -1 means none, so setupTabPages selects tab 0. It is
   * not reset after use, so later loads keep selecting it while it stays in range.
   */
  private int pendingTabIndex = -1;
  /**
   * -1 until tabs are set up, then kept by onPageSelected and setupTabPages; passed to openHomeTag
   * and returned by getIndex.
   */
  private int currentTabIndex = -1;

  private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
      // getContext is null once detached, and then the instanceof test fails, so no call is made.
      if ((HomeTubFragment.this.getContext() instanceof DetailLayoutHost)) {
        ((DetailLayoutHost)HomeTubFragment.this.getContext()).getPresenter().onPageScrolled();
      }
    }

    @Override
    public void onPageSelected(int position)
    {
      // Skips the source update when no list is shown or the position lies outside it;
      // currentTabIndex is still recorded below.
      if ((HomeTubFragment.this.tabList != null) && (position < HomeTubFragment.this.tabList.size()) && (position >= 0))
      {
        ChannelInfo channelInfo = HomeTubFragment.this.tabList.get(position);
        // Checked in order: recommend, then hot, then knowledge; any other channel uses its own
        // channel value as the source.
        if (ChannelInfo.isRecommendChannel(channelInfo)) {
          HomeSourceManager.getInstance().setSource(HomeTubFragment.this.recommendTabName);
        } else if (ChannelInfo.isHotChannel(channelInfo)) {
          HomeSourceManager.getInstance().setSource(HomeTubFragment.this.hotTabName);
        } else if (ChannelInfo.isKnowledgeChannel(channelInfo)) {
          HomeSourceManager.getInstance().setSource(HomeTubFragment.this.studyTabName);
        } else {
          HomeSourceManager.getInstance().setSource(channelInfo.getChannelValue());
        }
      }
      HomeTubFragment.this.currentTabIndex = position;
    }
  };
  private HomeTubeTitle titleView;

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // Inflated through PluginViewUtils rather than the given inflater; attachToRoot is false
    // because the fragment manager attaches the returned view.
    return PluginViewUtils.inflateView(com.cj.tubebrowser.R.layout.home_fragment_tube_layout, container, false);
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Order matters: setHomePageAdapter needs the adapter built by initAdapter, and viewCreated is
    // set only after setup so refreshIfVisible ignores earlier calls.
    this.viewPager = ((ViewPager)view.findViewById(com.cj.tubebrowser.R.id.home_tab_viewpager));
    this.titleView = ((HomeTubeTitle)view.findViewById(com.cj.tubebrowser.R.id.tube_title_top_layout));
    initViews(view);
    this.tabStrip = ((PagerSlidingTab)view.findViewById(com.cj.tubebrowser.R.id.home_tube_tabs));
    initTabStrip(view);
    initLoadingLayout(view);
    initAdapter();
    this.titleView.setHomePageAdapter(this.pagerAdapter);
    reloadTabs();
    this.viewCreated = true;
    bindRightButton(view);
    // Registered globally in TagChannelStore; onDestroy clears it again.
    TagChannelStore.setIndexSelector(new TagIndexSelector()
    {
      @Override
      public void setIndex(int index)
      {
        HomeTubFragment.this.pendingTabIndex = index;
        // Passing true empties the fragment cache, so every position is rebuilt from the reloaded
        // list and pendingTabIndex is applied in setupTabPages.
        HomeTubFragment.this.loadTabs(true);
      }
      
      @Override
      public int getIndex()
      {
        return HomeTubFragment.this.currentTabIndex;
      }
    });
  }

  private void bindRightButton(View view)
  {
    view.findViewById(com.cj.tubebrowser.R.id.home_title_right).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Opens the tag page only after tabs have been set up, so currentTabIndex holds a selected
        // position.
        if ((HomeTubFragment.this.pagerAdapter != null) && (HomeTubFragment.this.pagerAdapter.getCount() > 0)) {
          PageNavigator.openHomeTag(HomeTubFragment.this.getContext(), HomeTubFragment.this.currentTabIndex);
        }
      }
    });
  }

  private void initAdapter()
  {
    // saveState returning null means the adapter saves no page state; setPrimaryItem detects a
    // page change by comparing the new primary object with the current fragment.
    this.pagerAdapter = new HomeTubFragmentViewPagerAdapter(getChildFragmentManager())
    {
      @Override
      public Parcelable saveState()
      {
        return null;
      }
      
      @Override
      public void setPrimaryItem(ViewGroup container, int position, Object object)
      {
        // Computed before the super call, which may change what getCurrentFragment returns.
        boolean pageChanged = object != HomeTubFragment.this.pagerAdapter.getCurrentFragment();
        super.setPrimaryItem(container, position, object);
        if (pageChanged)
        {
          HomeTubFragment.this.onTabSelectionChanged(false, true);
          HomeTubFragment.this.pagerAdapter.getCurrentFragment();
        }
      }
    };
  }
  
  @Override
  protected void onFragmentResume()
  {
    super.onFragmentResume();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Drops the global listeners and selector this fragment registered, and resets dataLoaded so a
    // new instance fetches channels again.
    HomeVisibilityNotifier.getInstance().setListener(null);
    ListenerRegistry2.getInstance().clear();
    TagChannelStore.setIndexSelector(null);
    this.dataLoaded = false;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.viewCreated = false;
    // No source stays set once the view is gone.
    HomeSourceManager.getInstance().setSource(null);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    refreshIfVisible();
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    refreshIfVisible();
    // Forwards the parent's visibility to the current page so the child tracks it.
    if ((this.pagerAdapter != null) && (this.pagerAdapter.getCurrentFragment() != null) && (this.pagerAdapter.getCount() > 0)) {
      this.pagerAdapter.getCurrentFragment().setUserVisibleHint(isVisibleToUser);
    }
  }
  
  @Override
  protected void onVisibleToUser(boolean visible)
  {
    super.onVisibleToUser(visible);
    if (visible) {
      // Relies on titleView assigned in onViewCreated.
      this.titleView.scheduleRefresh();
    }
  }
  
  private void refreshIfVisible()
  {
    // Runs only when visible with a view; channels are loaded only if none are shown yet, so
    // returning to the screen does not load again.
    if ((getUserVisibleHint()) && (this.viewCreated))
    {
      this.pagerAdapter.getCurrentFragment();
      reloadTabs();
      if ((this.tabList == null) || (this.tabList.isEmpty()))
      {
        showLoading();
        loadTabs(false);
      }
    }
  }
  
  @Override
  public void onClickRefresh()
  {
    // Delegates the refresh to the current page when it handles refresh clicks.
    if ((this.pagerAdapter != null) && (this.pagerAdapter.getCurrentFragment() != null))
    {
      Fragment fragment = this.pagerAdapter.getCurrentFragment();
      if ((fragment instanceof RefreshClickListener)) {
        ((RefreshClickListener)fragment).onClickRefresh();
      }
    }
  }
  
  private void reloadTabs()
  {
    onTabSelectionChanged(false, false);
  }
  
  private void initLoadingLayout(View view)
  {
    this.loadingLayout = ((CategoryLoadingLayout)view.findViewById(com.cj.tubebrowser.R.id.category_loading));
    this.loadingLayout.setLoadingType(getLoadingType());
    this.loadingLayout.setCallBack(new CategoryLoadingLayout.RetryCallback()
    {
      @Override
      public void onRetry()
      {
        // Retry keeps cached fragments by passing false.
        HomeTubFragment.this.loadTabs(false);
      }
    });
  }
  
  // Uses the stored channels once loaded before; otherwise fetches them and falls back to the stored ones on failure.
  private void loadTabs(final boolean clearCache)
  {
    showLoading();
    // Captured for the callback as the fallback when fetching fails.
    final List storedChannels = TagChannelStore.getChannels();
    // A stored list that is empty still takes this branch once dataLoaded is true, leaving an
    // empty pager.
    if ((storedChannels != null) && (this.dataLoaded))
    {
      TagManager.getInstance().fetchInfo();
      ResourceManager.getInstance().fetchData();
      hideLoading();
      this.tabList = storedChannels;
      setupTabPages(this.tabList, clearCache);
    }
    else
    {
      ChannelLoader.loadChannels(new ChannelLoader.ChannelLoadCallback()
      {
        @Override
        public void onLoaded(boolean success, List<ChannelInfo> channels)
        {
          if (success)
          {
            HomeTubFragment.this.onTabsLoaded(clearCache, channels);
          }
          else if ((storedChannels == null) || (storedChannels.size() == 0))
          {
            HomeTubFragment.this.showEmpty();
            return;
          }
          else
          {
            TagManager.getInstance().fetchInfo();
            ResourceManager.getInstance().fetchData();
            HomeTubFragment.this.hideLoading();
            HomeTubFragment.this.tabList = storedChannels;
            HomeTubFragment.this.setupTabPages(HomeTubFragment.this.tabList, clearCache);
          }
          // Set once tabs are shown, from the fetch or the stored channels. Any later loadTabs call
          // then takes the stored-channel branch without fetching again, until onDestroy resets
          // the flag.
          HomeTubFragment.this.dataLoaded = true;
        }
      });
    }
  }
  
  private void onTabsLoaded(boolean clearCache, List<ChannelInfo> channels)
  {
    // The callback can arrive after the fragment was removed; nothing is touched then.
    if (!isAdded()) {
      return;
    }
    TagManager.getInstance().fetchInfo();
    ResourceManager.getInstance().fetchData();
    // Fetched channels are merged into the store and read back, so tabList is the merged list
    // rather than the raw result.
    TagChannelStore.mergeChannels(channels);
    hideLoading();
    this.tabList = TagChannelStore.getChannels();
    setupTabPages(this.tabList, clearCache);
  }
  
  private void showLoading()
  {
    this.loadingLayout.showLoading();
  }
  
  private void hideLoading()
  {
    this.loadingLayout.hideLoading();
  }
  
  private void showEmpty()
  {
    this.loadingLayout.showError();
  }
  
  private void setupTabPages(final List<ChannelInfo> channels, boolean clearCache)
  {
    if (!isAdded()) {
      return;
    }
    // Without clearCache, positions already created keep their old fragments even if the channel
    // at that position changed.
    if (clearCache) {
      this.fragmentCache.clear();
    }
    this.pagerAdapter.setDelegate(new PagerDataSource()
    {
      @Override
      public Fragment getFragment(final int position)
      {
        // Cached fragments are returned as they are, so each position is created once until
        // removed or cleared.
        if (HomeTubFragment.this.fragmentCache.containsKey(position)) {
          return HomeTubFragment.this.fragmentCache.get(position);
        }
        ChannelInfo channelInfo = channels.get(position);
        Fragment fragment;
        if (ChannelInfo.isHotChannel(channelInfo))
        {
          fragment = new SquareFragment();
          HomeTubFragment.this.fragmentCache.put(position, fragment);
          // The hot tab listens on a fixed key; shouldRefresh always rejects that key.
          HomeTubFragment.this.subscribeTabRefresh("key_hot");
        }
        else
        {
          // The recommend channel passes a null value and other channels pass their own; the
          // fragment's hash string then becomes its refresh key.
          fragment = HomeRecommendFg.newInstance(null, channelInfo.getChannelName(), ChannelInfo.isRecommendChannel(channelInfo) ? null : channelInfo.getChannelValue(), channelInfo.isMainChannel());
          HomeTubFragment.this.fragmentCache.put(position, fragment);
          HomeTubFragment.this.subscribeTabRefresh(String.valueOf(((HomeRecommendFg)fragment).hashCode()));
        }
        return fragment;
      }
      
      @Override
      public int getCount()
      {
        return channels == null ? 0 : channels.size();
      }
      
      @Override
      public String getTitle(int position)
      {
        // Out-of-range positions get an empty title instead of throwing.
        return (channels != null) && (channels.size() > position) ? channels.get(position).getChannelName() : "";
      }
      
      @Override
      public void onItemDestroyed(int position)
      {
        HomeTubFragment.this.fragmentCache.remove(position);
      }
    });
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    // Setting the adapter again makes the pager rebuild its pages from the new delegate.
    this.viewPager.setAdapter(this.pagerAdapter);
    this.pagerAdapter.notifyDataSetChanged();
    // Keeps three pages on each side alive, so up to seven fragments can be cached at once.
    this.viewPager.setOffscreenPageLimit(3);
    int selectedIndex = 0;
    // The pending index is used only if the new list reaches it; for example pending 5 with 4
    // channels falls back to 0.
    if ((this.pendingTabIndex >= 0) && (channels.size() > this.pendingTabIndex)) {
      selectedIndex = this.pendingTabIndex;
    }
    this.currentTabIndex = selectedIndex;
    this.viewPager.setCurrentItem(selectedIndex);
    // Bound last, after the pager has its adapter and current item, so the strip reads the final
    // titles and selection.
    this.tabStrip.setViewPager(this.viewPager);
  }
  
  private void subscribeTabRefresh(String tabKey)
  {
    ListenerRegistry2.getInstance().addListener(tabKey, new KeyListener()
    {
      private boolean shouldRefresh(String key)
      {
        // False without an adapter or current page; the hot and study keys never refresh, and any
        // other key refreshes only when it equals the current page's hash string.
        if ((HomeTubFragment.this.pagerAdapter != null) && (HomeTubFragment.this.pagerAdapter.getCurrentFragment() != null))
        {
          if (TextUtils.equals("key_hot", key)) {
            return false;
          }
          if (TextUtils.equals("key_study", key)) {
            return false;
          }
          return TextUtils.equals(key, String.valueOf(HomeTubFragment.this.pagerAdapter.getCurrentFragment().hashCode()));
        }
        return false;
      }
      
      @Override
      public void onKeyChanged(String key)
      {
        // Acts only while visible, with a view, and for the page now shown.
        if ((HomeTubFragment.this.getUserVisibleHint()) && (HomeTubFragment.this.viewCreated) && (shouldRefresh(key))) {
          HomeTubFragment.this.onTabSelectionChanged(true, false);
        }
      }
    });
  }
  
  private void onTabSelectionChanged(boolean refreshRequested, boolean pageChanged) {}
  
  private void initTabStrip(View view)
  {
    this.tabStrip = ((PagerSlidingTab)view.findViewById(com.cj.tubebrowser.R.id.home_tube_tabs));
    this.tabStrip.setSelectedTextColor(Color.parseColor("#333333"));
    this.tabStrip.setTextColor(Color.parseColor("#666666"));
    this.tabStrip.setOnTabItemClickListener(new PagerSlidingTab.OnTabItemClickListener()
    {
      @Override
      public void onTabClick(View tabView, int position, int currentPosition)
      {
        // Tapping the tab that is already selected asks that page to refresh, when it handles
        // refresh clicks.
        if ((position == currentPosition) && ((HomeTubFragment.this.pagerAdapter.getItem(currentPosition) instanceof RefreshClickListener))) {
          ((RefreshClickListener)HomeTubFragment.this.pagerAdapter.getItem(currentPosition)).onClickRefresh();
        }
      }
    });
  }
  
  public void selectTab(int position)
  {
    // Ignored before the view and adapter exist, or when the position is past the last page.
    if ((this.viewPager != null) && (this.pagerAdapter != null) && (position < this.pagerAdapter.getCount())) {
      this.viewPager.setCurrentItem(position);
    }
  }
  
  private void initViews(View view) {}
  
  @Override
  public void visibleByPopBackStack()
  {
    // Forwards the back-stack return to the current page, refreshes the title, then reloads
    // through refreshIfVisible.
    Fragment fragment = this.pagerAdapter.getCurrentFragment();
    if ((fragment instanceof PopVisibilityListener)) {
      ((PopVisibilityListener)fragment).visibleByPopBackStack();
    }
    if (this.titleView != null) {
      this.titleView.scheduleRefresh();
    }
    refreshIfVisible();
  }
  
  protected int getLoadingType()
  {
    // Passed to the loading layout in initLoadingLayout; subclasses can override it.
    return 2;
  }
  
  @Override
  protected String getPageId()
  {
    return "home";
  }
  
  @Override
  public boolean haveChildFragment()
  {
    return true;
  }
  
  @Override
  protected boolean isViewPagerChild()
  {
    return true;
  }
}
