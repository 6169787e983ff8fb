package com.cj.video.main.tab;

/**
 * Lets other code show or hide the tab bar and change a tab's icon and title, either animated or
 * directly.
 */
public interface TabStateListener {

    void setTabVisibility(int visibility);
    void animateTabIcon(int tabIndex, int iconResId, String title);
    void updateTabIcon(int tabIndex, int iconResId, String title);
}
