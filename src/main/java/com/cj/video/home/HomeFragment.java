/*
 * Hosts two video list pages in a view pager under a tab title bar. The pages are built lazily,
 * the first time the fragment is both visible to the user and has its view. Visibility changes
 * from the shared notifier show or hide the title bar; the listener is registered in onViewCreated
 * and cleared in onDestroy. Back presses and refresh clicks go to the pager's current page first,
 * and a back press in landscape returns the activity to portrait. A static flag lets other code
 * ask for the second tab to be selected the next time this fragment becomes visible.
 */
package com.cj.video.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cj.tubebrowser.R;
import com.cj.video.home.recommend.VideoListFullFragment;
import com.cj.video.home.title.HomeTitleLayout;
import com.cj.video.main.adapter.CommonViewPagerAdapter;
import com.cj.video.main.adapter.PagerDataSource;
import com.cj.video.main.adapter.RefreshClickListener;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.support.ScreenHelper;

public class HomeFragment extends BaseFragment implements RefreshClickListener {
    private CommonViewPagerAdapter pagerAdapter;
    private HomeTitleLayout homeTabs;
    private ViewPager viewPager;

    private boolean tabsLoaded;
    private boolean viewCreated;
    private View maskView;
    /**
     * Consumed and cleared by selectSecondTabIfNeeded, and only when the fragment turns visible
     * with exactly two pages. Being static, it is shared by every instance, including subclasses.
     */
    public static boolean pendingSelectSecondTab;

    /**
     * 同步更新头部的可见性
     */
    private final VisibilityListener visibilityListener = new VisibilityListener() {

        @Override
        public void onVisibilityChanged(int visibility) {
            if (homeTabs != null) {
                homeTabs.setVisibility(visibility);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return PluginViewUtils.inflateView(R.layout.home_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeTabs = (HomeTitleLayout) view.findViewById(R.id.home_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.home_tab_viewpager);
        initPagerAdapter();
        // Replaces any listener registered earlier on the shared singleton, which holds only one
        // listener at a time.
        HomeVisibilityNotifier.getInstance().setListener(visibilityListener);
        maskView = view.findViewById(R.id.home_mask);
        // Reset so that a recreated view gets its pages rebuilt in loadTabs. viewCreated is set
        // last and marks the views as ready for loadTabs.
        tabsLoaded = false;
        viewCreated = true;

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the mask in landscape and shows it otherwise. INVISIBLE keeps the mask's layout
        // space.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (maskView != null) {
            maskView.setVisibility(landscape ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void initPagerAdapter() {
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
    }

    private void loadTabs() {
        // Both onResume and setUserVisibleHint call this, in either order. The three flags make it
        // run once per view, and only after the views exist.
        if (!getUserVisibleHint() || tabsLoaded || !viewCreated) {
            return;
        }
        // Set before any building, so later calls from onResume or setUserVisibleHint return at
        // the guard.
        tabsLoaded = true;
        final List<Fragment> fragments = new ArrayList<>();
        // Both pages use the same list type. The two lists are indexed in parallel, so
        // titles.get(i) names fragments.get(i).
        fragments.add(new VideoListFullFragment());
        fragments.add(new VideoListFullFragment());
        final List<String> titles = new ArrayList<>();
        titles.add("关注");
        titles.add("推荐");
        // The delegate closes over these local lists, so the page count stays fixed at 2 until the
        // next loadTabs.
        pagerAdapter.setDelegate(new PagerDataSource() {
            @Override
            public Fragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public String getTitle(int position) {
                return titles.get(position);
            }

            @Override
            public void onItemDestroyed(int position) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Opens on index 1, the second tab, rather than the first.
        viewPager.setCurrentItem(1);
        homeTabs.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTabs();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Super runs first so that getUserVisibleHint inside loadTabs already returns the new
        // value.
        super.setUserVisibleHint(isVisibleToUser);
        loadTabs();
        // Forwards the hint to the page on screen so that the nested page follows the parent's
        // visibility.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            if (pagerAdapter.getCount() > 0) {
                pagerAdapter.getCurrentFragment().setUserVisibleHint(isVisibleToUser);
            }
        }
        selectSecondTabIfNeeded(isVisibleToUser);
    }



    private void selectSecondTabIfNeeded(boolean isVisibleToUser) {
        // Requires both pages to be present. Otherwise the flag stays set for a later visible
        // call.
        if (isVisibleToUser && pendingSelectSecondTab && pagerAdapter != null && pagerAdapter.getCount() == 2) {
            viewPager.setCurrentItem(1);
            pendingSelectSecondTab = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton's reference so it no longer calls into this fragment after
        // destruction.
        HomeVisibilityNotifier.getInstance().setListener(null);
    }

    /**
     * 把back事件传递给对应的子fragment
     */
    public boolean handleBackPressed() {
        // 把back事件传递给对应的子fragment
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            Fragment current = pagerAdapter.getCurrentFragment();
            // A page implementing BackInterceptor gets first refusal. Returning true here means
            // the press is consumed and the orientation check below is skipped.
            if (current instanceof BackInterceptor && ((BackInterceptor) current).consumesBackPress()) {
                return true;
            }
        }
        //屏幕处于横向，优先处理横向。
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Reached only when no page consumed the press. In either landscape orientation, back
            // rotates the activity to portrait and counts as handled. In portrait, or when the
            // fragment has no activity, the method returns false.
            if (ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || ScreenHelper.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                PluginViewUtils.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClickRefresh() {
        // Refresh goes only to the current page, and only if that page implements
        // RefreshClickListener; otherwise the click is dropped.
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
    protected String getPageId() {
        // Page id string; HotFragment overrides only this to reuse the same screen under another
        // id.
        return "home";
    }
}
