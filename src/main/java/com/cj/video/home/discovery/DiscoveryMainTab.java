/*
 * Hosts two discovery pages in a view pager with a sliding tab strip: a square page at index 0 and
 * a category page at index 1. The pager is built during onCreateView. createFragment and
 * getTabTitle map positions to pages and titles, and subclasses may override both. Visibility
 * hints and refresh clicks go to the current page. Tapping the tab already selected calls
 * onPageActivated on that page when it supports it. Returning via the back stack makes a current
 * square page detach its player and refresh.
 */
package com.cj.video.home.discovery;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.home.discovery.square.SquareFragment;
import com.cj.video.main.adapter.CommonViewPagerAdapter;
import com.cj.video.main.adapter.PageLifecycleListener;
import com.cj.video.main.adapter.PagerDataSource;
import com.cj.video.main.adapter.RefreshClickListener;
import com.cj.video.widget.PagerSlidingTab;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;

import app.video.PopVisibilityListener;

public class DiscoveryMainTab extends BaseFragment implements RefreshClickListener, PopVisibilityListener {

    /**
     * pagerAdapter stays null when setupViewPager finds no activity.
     */
    protected CommonViewPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    private PagerSlidingTab slidingTab;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = PluginViewUtils.inflateView(R.layout.discovery_main_tab_layout, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.discovery_tab_viewpager);
        slidingTab = (PagerSlidingTab) rootView.findViewById(R.id.page_sliding_tab);

        DiscoveryTitleLayout discoveryTabs = (DiscoveryTitleLayout) rootView.findViewById(R.id.discovery_tabs);
        // Passes this fragment's page id, so overriding getPageId also changes the id the title
        // bar gets.
        discoveryTabs.setPageID(getPageId());
        setupViewPager();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The adapter is null before the pager is built, since a fragment can receive hints before
        // onCreateView.
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getCurrentFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }

    }



    protected void setupViewPager() {
        // Without an attached activity no adapter is created. The visibility and refresh paths
        // check for a null adapter.
        if (getActivity() == null) {
            return;
        }

        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setDelegate(new PagerDataSource() {
            @Override
            public Fragment getFragment(int position) {
                return createFragment(position);
            }

            @Override
            public int getCount() {
                // Fixed count, so createFragment and getTabTitle must cover positions 0 and 1.
                return 2;
            }

            @Override
            public String getTitle(int position) {
                return getTabTitle(position);
            }

            @Override
            public void onItemDestroyed(int position) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps pages within two positions of the current one attached; with two
        // pages, both stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        slidingTab.setViewPager(viewPager);
        slidingTab.setOnTabItemClickListener(new PagerSlidingTab.OnTabItemClickListener() {
            @Override
            public void onTabClick(View tabView, int clickedPosition, int currentPosition) {
                // Only a tap on the tab already shown counts as a reselect; other taps are left to
                // the strip.
                if (clickedPosition == currentPosition && pagerAdapter != null) {
                    Fragment fragment = pagerAdapter.getItem(currentPosition);
                    if (fragment instanceof PageLifecycleListener) {
                        ((PageLifecycleListener) pagerAdapter.getCurrentFragment()).onPageActivated();
                    }
                }
            }
        });
    }

    @Override
    public void onClickRefresh() {
        // Forwarded only when the current page implements RefreshClickListener.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            Fragment current = pagerAdapter.getCurrentFragment();
            if (current instanceof RefreshClickListener) {
                RefreshClickListener refreshClickListener = (RefreshClickListener) current;
                refreshClickListener.onClickRefresh();
            }
        }
    }

    @Override
    protected boolean isViewPagerChild() {
        return true;
    }

    @Override
    public boolean haveChildFragment() {
        return true;
    }


    @Override
    protected String getPageId() {
        return "find";
    }

    /**
     * Any position other than 0 or 1 yields a plain empty Fragment.
     */
    protected Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new SquareFragment();
            case 1:
                return new DiscoveryFragment();

            default:
                return new Fragment();
        }
    }

    @Override
    public void visibleByPopBackStack() {
        Fragment fragment=pagerAdapter.getCurrentFragment();
        // Only the square page reacts: its player is detached, then a list refresh is requested.
        if(fragment instanceof SquareFragment ){
            SquareFragment fragment2=(SquareFragment)fragment;
            fragment2.detachPlayerFromList();
            fragment2.onRefreshRequested();
        }

    }

    /**
     * Titles follow createFragment's order; other positions get an empty title.
     */
    protected String getTabTitle(int position) {
        switch (position) {
            case 0:
                return "广场";
            case 1:
                return "分类";
            default:
                return "";
        }
    }
}
