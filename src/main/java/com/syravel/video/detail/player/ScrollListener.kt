/*
 * Keeps the controller's translationY following the page that hosts it while the pager scrolls,
 * using previousPosition to remember which page was visible when the gesture began. When scrolling
 * goes idle, both values are reset. While scrolling, the view tracks that page's top edge until a
 * different page becomes the tracked child. It is then pushed one full height off screen in the
 * scroll direction.
 */
package com.syravel.video.detail.player

import android.support.v7.widget.RecyclerView
import android.view.View

import com.cj.video.video.smallvideo.ViewPagerLayoutManager

internal class ScrollListener(private val controller: FullVideoController) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            controller.previousPosition = -1
            controller.translationY = 0f
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast throws ClassCastException if any other layout manager is attached to the
        // RecyclerView.
        val layoutManager = recyclerView.layoutManager as ViewPagerLayoutManager
        if (layoutManager.childCount <= 0) {
            return
        }
        var child: View? = layoutManager.getChildAt(0)
        if (child != null) {
            // If the first child is not the page hosting this controller, look at the second one
            if (controller.parseTagPosition(child) != controller.parseTagPosition(controller) && layoutManager.childCount > 1) {
                child = layoutManager.getChildAt(1)
            }
            val position = controller.parseTagPosition(child)
            // A value of -1, set on idle, marks a fresh gesture, so the first tracked page is
            // remembered here.
            if (controller.previousPosition < 0) {
                controller.previousPosition = position
            } else if (controller.previousPosition != position) {
                if (dy < 0) {
                    // Scrolling up pushes the view below the screen and scrolling down pushes it
                    // above; when dy is 0 the translation is left unchanged.
                    controller.translationY = controller.height.toFloat()
                } else if (dy > 0) {
                    controller.translationY = -controller.height.toFloat()
                }
                return
            }
            // Still on the starting page, so the view mirrors that child's current top offset.
            controller.translationY = child!!.y
        }
    }
}
