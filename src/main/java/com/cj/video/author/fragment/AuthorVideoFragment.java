/*
 * Hosts two rank lists of one author's videos in a tab strip over a ViewPager: index 0 is ordered
 * by "time" and index 1 by "play", and both are created in onCreate from the "id" argument. Tabs
 * and pages stay in step in both directions. Selecting a tab moves the pager without animation,
 * and TabLayoutOnPageChangeListener moves the tab when a page is swiped. Author info and load
 * failures from the children are forwarded to rankListener. The first author-info response
 * detaches the children and hides the tabs when the author is enabled. Resume applies the player
 * panel style for the tab strip, and pause resets it.
 */
package com.cj.video.author.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.detail.listdetail.PlayerActions;
import com.cj.video.main.adapter.CommonViewPagerAdapter;
import com.cj.video.main.adapter.PagerDataSource;
import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.PluginViewUtils;
import com.dalvavex.video.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.video.Refreshable;

public class AuthorVideoFragment extends BaseFragment implements AuthorVideoRankFragment.Callback, Refreshable {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommonViewPagerAdapter pagerAdapter;
    /**
     * The order must match the order of fragments, because a tab position is used directly as the
     * pager index.
     */
    private final String[] tabTitles = {"最新发布", "最多播放"};
    private List<AuthorVideoRankFragment> fragments = new ArrayList<>();

    private String authorId;
    private AuthorVideoRankFragment.Callback rankListener;
    private PageVisibilityListener callback;

    public static AuthorVideoFragment newInstance(Bundle args) {
        AuthorVideoFragment fragment = new AuthorVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        PlayerActions.applyStyleAndRefresh(getContext(), R.id.author_tab,0);
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        PlayerActions.resetPanels(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        createFragments();
    }

    private void readArguments() {
        if (getArguments() != null) {
            authorId = getArguments().getString("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return PluginViewUtils.inflateView(R.layout.author_video_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view);
        setupViewPager(view);
    }

    @Override
    protected boolean isViewPagerChild() {
        return false;
    }

    @Override
    protected boolean hasViewPagerChild() {
        return true;
    }

    private void createFragments() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        }

        // Each child gets its own Bundle with the same author id but a different "order" value.
        Bundle bundle = new Bundle();
        bundle.putString("id", authorId);
        bundle.putString("order", "time");
        AuthorVideoRankFragment fragment=AuthorVideoRankFragment.newInstance(bundle);
        // callback holds whatever setVisibilityListener last stored, and is null before that call;
        // setVisibilityListener later pushes the listener to both children.
        fragment.setVisibilityListener(callback);
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", authorId);
        bundle2.putString("order", "play");
        AuthorVideoRankFragment fragment2=AuthorVideoRankFragment.newInstance(bundle2);
        fragment2.setVisibilityListener(callback);
        fragments.add(fragment);
        fragments.add(fragment2);

        // Re-applies the stored rankListener to the new children: a non-null value makes this
        // fragment their callback, and null clears it.
        setInfoCallback(rankListener);
    }

    private void setupTabs(View view) {
        tabLayout = view.findViewById(R.id.author_tab);
        for (int j = 0; j < tabTitles.length; ++j) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.layout_subscribe_video_tab, null);
            customView.setBackgroundResource(R.drawable.author_tab_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(params);
            TextView tabTxt = customView.findViewById(R.id.tabTxt);
            tabTxt.setText(tabTitles[j]);
            // Only the first tab starts white; the others keep the layout's color until a
            // deselection sets #666666.
            if (j == 0) {
                tabTxt.setTextColor(Color.WHITE);
            }
            tab.setCustomView(customView);

            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 设置标题栏的高亮
                TextView tabTxt = tab.getCustomView().findViewById(R.id.tabTxt);
                tabTxt.setTextColor(Color.WHITE);
                if (viewPager != null) {
                    // Passing false switches pages without the scroll animation.
                    viewPager.setCurrentItem(tab.getPosition(), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView txt = tab.getCustomView().findViewById(R.id.tabTxt);
                txt.setTextColor(Color.parseColor("#666666"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(View view) {
        viewPager = view.findViewById(com.cj.video.R.id.viewpager);
        // With two pages and an offscreen limit of 1, the page next to the current one stays
        // attached.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new CommonViewPagerAdapter(getChildFragmentManager());
        pagerAdapter.setDelegate(new PagerDataSource() {
            @Override
            public Fragment getFragment(final int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public String getTitle(int position) {
                // Returns empty titles because the tabs use their own custom views.
                return "";
            }

            @Override
            public void onItemDestroyed(int position) {
            }
        });

        // Moves the tab selection to match swipes, completing the two-way link with onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(pagerAdapter);
    }

    public void updateRanks(boolean canRetry) {
        // Passes the retry flag to every child, whether or not it is visible.
        for (AuthorVideoRankFragment rankFragment : fragments) {
            if (rankFragment != null) {
                rankFragment.refreshVisibility(canRetry);
            }
        }
    }

    public void refreshCurrent() {
        // Only the page currently shown is asked to load when empty; the other keeps its state.
        int currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= 0 && currentIndex <= fragments.size()) {
            AuthorVideoRankFragment rankFragment = fragments.get(currentIndex);
            if (rankFragment != null) {
                rankFragment.refreshIfEmpty();
            }
        }
    }

    public void setInfoCallback(AuthorVideoRankFragment.Callback callback) {
        // Children never get the outer callback directly; they call this fragment, which forwards
        // to rankListener.
        rankListener = callback;
        for (AuthorVideoRankFragment rankFragment : fragments) {
            if (rankFragment != null) {
                if (callback == null) {
                    rankFragment.setCallback(null);
                } else {
                    rankFragment.setCallback(this);
                }
            }
        }
    }

    public void setVisibilityListener(PageVisibilityListener listener) {
        this.callback = listener;
        for (AuthorVideoRankFragment rankFragment : fragments) {
            if (rankFragment != null) {
                rankFragment.setVisibilityListener(this.callback);
            }
        }
    }

    @Override
    public void getCurrentVideoInfo() {

    }

    public void hideTabs() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAuthorInfoResponse(AuthorInfo info, boolean authorEnabled) {
        // Forwards the response, then clears rankListener and detaches both children. Only the
        // first response reaches the outer listener, and later load failures stop here.
        if (rankListener != null) {
            rankListener.onAuthorInfoResponse(info, authorEnabled);
        }
        setInfoCallback(null);
        // The tabs are hidden only when authorEnabled is true; otherwise both tabs stay.
        if (authorEnabled) {
            hideTabs();
        }
    }

    @Override
    public void onAuthorVideoLoadFail(String errMsg) {
        // Forwarded only while rankListener is set, which ends after the first author-info
        // response.
        if (rankListener != null) {
            rankListener.onAuthorVideoLoadFail((errMsg));
        }
    }

}
