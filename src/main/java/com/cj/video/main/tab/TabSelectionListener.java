package com.cj.video.main.tab;

/**
 * Receives MainTabLayout's results: a real tab index, a top-tab tap (TAB_REFRESH) or a reselect
 * (TAB_KEEP_CURRENT).
 */
public interface TabSelectionListener {

    void onTabSelected(int position, boolean reselect, boolean preLoad);

    void onTopTabTapped();

    void onTabReselected();
}
