/*
 * Base for a tabbed fragment whose root layout comes from the subclass and must contain a
 * ViewPager with id viewpager. onCreateView inflates the root through createRootView and then runs
 * initViews, which finds the pager before handing the root to initContentViews. The page-change
 * callbacks are empty so that subclasses override only the ones they need.
 */
package com.dalvavex.video.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.utils.PluginViewUtils;

public abstract class MultiTabCustomRootViewBaseFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater argument is ignored; the one used comes from PluginViewUtils for the
        // container's context, or for null when there is no container.
        rootView = createRootView(PluginViewUtils.getInflater(container == null ? null : container.getContext()));
        initViews(rootView);
        return rootView;
    }

    @Override
    protected String getPageId() {
        return null;
    }

    protected void initViews(View rootView) {
        // The pager is looked up first so that subclasses can already use viewPager inside
        // initContentViews.
        initViewPager(rootView);
        initContentViews(rootView);
    }

    protected void initViewPager(View rootView) {
        // This throws ClassCastException if that id names a view that is not a ViewPager, and
        // viewPager stays null if the root has no such id.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
    }

    /**
     * 创建根布局
     *
     * @param inflater 解析器
     * @return Root View
     */
    protected abstract View createRootView(LayoutInflater inflater);

    /**
     * viewpager 数据加载
     */
    protected abstract void loadContent();

    /**
     * view初始化 包括对相关view的初始化控制
     *
     * @param rootView rootview
     */
    protected abstract void initContentViews(View rootView);

    protected abstract PagerAdapter createPagerAdapter();

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean hasViewPagerChild() {
        return true;
    }
}
