/*
 * Callbacks from ViewPagerLayoutManager as pages become ready, selected, detached or scrolled.
 * down is true for a forward scroll.
 */
package com.cj.video.video.smallvideo;

public interface ViewPagerListener {

    /**
     * 初始化完成
     */
    void onPageReady();

    /**
     * 选中页
     */
    void onPageSelected(int position, boolean isLastPage, boolean down);

    /**
     * 释放页
     */
    void onPageDetached(boolean down, int position);

    /**
     * @param scrollDirection 1：down     -1：up
     */
    void onPageScrolled(int scrollDirection, int position);
}
