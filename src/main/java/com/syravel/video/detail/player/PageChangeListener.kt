/*
 * Translates pager callbacks into calls on a FullVideoController, reading and writing its page
 * positions, force-play flag and data source. On selection the data source is pointed at the new
 * page; unless force-play is set, a real page change stops and resets the old page, records the
 * new one, loads its info, starts playback and reports the switch with the previous and new video.
 * Detaching a page reports end info and refreshes that item in the data source, and scrolling
 * forwards direction and position to it.
 */
package com.syravel.video.detail.player

import android.view.View
import com.cj.video.video.smallvideo.ViewPagerListener
import com.dalvavex.utils.LogUtils
import app.video.VideoReporter

internal class PageChangeListener(private val controller: FullVideoController) : ViewPagerListener {

    override fun onPageReady() {
        // The cover is hidden only while the selected page is the one actually playing; a negative
        // playingPagePosition skips this.
        if (controller.mPlayer.isPlaying() && controller.playingPagePosition >= 0
            && controller.playingPagePosition == controller.selectedPagePosition) {
            controller.setCoverVisible(controller.selectedPagePosition, View.GONE)
        }
    }

    override fun onPageDetached(isNext: Boolean, position: Int) {
        LogUtils.debug("FullVideoController", "onPageRelease videoId = ${controller.currentVideo?.getVideoId()} "
            + "isNext = $isNext,position = $position,playingPagePosition = ${controller.playingPagePosition},selectedPagePosition = ${controller.selectedPagePosition}")
        controller.reportEndInfo()
        controller.dataSource?.updateAt(position)
    }

    override fun onPageSelected(position: Int, isBottom: Boolean, isNext: Boolean) {
        LogUtils.debug("FullVideoController", "onPageSelected isNext = $isNext,isBottom = $isBottom,position = $position"
            + ",playingPagePosition = ${controller.playingPagePosition},selectedPagePosition = ${controller.selectedPagePosition}")
        controller.dataSource?.setCurrent(position)
        // A pending force-play consumes exactly this one selection callback: the flag is cleared
        // and the normal switch below is skipped.
        if (controller.forcePlay) {
            controller.forcePlay = false
            return
        }
        if (controller.selectedPagePosition != position) {
            /**
             * 更新当前选中视频的播放状态和播放位置,如果当前滑动的是下一个，否则就是前一个
             * 在Item播放前执行：
             * 1、当前Item要处于选中状态；
             * 2、初始化当前的数据状态
             */
            val isScrolledForward = position > controller.selectedPagePosition
            // Reset and stop act on the old selectedPagePosition, so they must run before it is
            // overwritten with the new position.
            controller.resetContentRoot(controller.selectedPagePosition)
            controller.stopPlayer(controller.selectedPagePosition)
            controller.selectedPagePosition = position
            if (controller.fullScreen) {
                controller.setFrom("related")
            }
            // Captured before updateVideoInfo changes it, so the report receives both videos;
            // moving from page 3 to page 4 reports isScrolledForward as true.
            val currentPlayVideo = controller.currentPlayVideoResInfo
            controller.updateVideoInfo(position)
            controller.playVideo(position)
            VideoReporter.onVideoChanged(isScrolledForward, currentPlayVideo, controller.currentPlayVideoResInfo)
        }
        controller.dataSource?.getItem(position)
    }

    override fun onPageScrolled(direction: Int, position: Int) {
        LogUtils.debug("FullVideoController", "onPageChange direction = $direction,position = $position")
        controller.dataSource?.move(direction, position)
    }
}
