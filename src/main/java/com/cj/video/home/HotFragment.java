/*
 * Home screen variant that differs only in its reported page id.
 */
package com.cj.video.home;

public class HotFragment extends HomeFragment {
    @Override
    protected String getPageId() {
        return "explore_hot";
    }
}
