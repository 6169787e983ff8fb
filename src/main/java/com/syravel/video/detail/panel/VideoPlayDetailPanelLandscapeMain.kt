/*
 * This ConstraintLayout reports its own visibility changes to one optional panel visibility
 * listener. Each setVisibility call is applied first and then forwarded, so whoever is registered
 * through setVideoPanelVisibilityListener learns every change of this layout.
 */
package com.syravel.video.detail.panel

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

class VideoPlayDetailPanelLandscapeMain : ConstraintLayout {

    /**
     * Stays null until registered. A new registration replaces the previous listener rather than
     * adding to it, and passing null stops dispatching.
     */
    private var visibilityListener: BaseVideoPlayDetailPanel.VideoPanelVisibilityListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, set: AttributeSet?) : super(context, set) {}

    constructor(context: Context, set: AttributeSet?, style: Int) : super(context, set, style) {}

    fun setVideoPanelVisibilityListener(visibilityListener: BaseVideoPlayDetailPanel.VideoPanelVisibilityListener?) {
        this.visibilityListener = visibilityListener
    }

    private fun dispatchVisibility(visibility: Int) {
        visibilityListener?.onVisibilityChanged(visibility)
    }

    /**
     * super runs first, so by the time the listener is told, the view already has the new
     * visibility.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        dispatchVisibility(visibility)
    }

    companion object {
        @Suppress("unused")
        private val TAG = "VideoPlayDetailPanelLandscapeMain"
    }
}
