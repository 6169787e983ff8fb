package com.dalvavex.video.base;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.cj.video.widget.PagerSlidingTab;

/**
 * Multi-tab fragment base that uses PagerSlidingTab as the tab strip.
 */
public abstract class MultiTabBaseFragment extends MultiTabCustomRootViewBaseFragment {

    protected PagerSlidingTab tabLayout;

    /**
     * Returns wrapper layout containing the PagerSlidingTab.
     *
     * @param inflater LayoutInflater for creating the root view.
     * @return root wrapper view
     */
    @Override
    protected View createRootView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.common_multi_tab_wrapper, null);
    }

    /**
     * Finds the tab strip once and applies listener and styling.
     *
     * @param rootView root wrapper view
     */
    @Override
    protected void initContentViews(View rootView) {
        // The tab strip is set up once per root view. A new root view gets its own strip set up
        // again.
        PagerSlidingTab tabs = (PagerSlidingTab) rootView.findViewById(R.id.tabs);
        if (tabLayout != tabs) {
            tabLayout = tabs;
            tabLayout.setOnPageChangeListener(this);
            // The underline is set to 0dp and the indicator to 4dp, converted to pixels. At
            // density 3.0, 4dp is 12px.
            tabLayout.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            tabLayout.setIndicatorHeight((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())));
            styleTabs(tabLayout);
        }
    }

    /**
     * Applies custom colors to the tab strip.
     */
    private void styleTabs(PagerSlidingTab layout) {
        layout.setSelectedTextColor(Color.parseColor("#d33d3e"));
        layout.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Creates adapter and attaches it to the ViewPager.
     */
    @Override
    protected void loadContent() {
        PagerAdapter adapter = createPagerAdapter();
        // With no adapter, neither the pager nor the tab strip is bound. The tab strip is linked
        // only after the pager has its adapter.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
        }
    }
}
