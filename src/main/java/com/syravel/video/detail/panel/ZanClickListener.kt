/*
 * On click, this listener runs the layout's like toggle, then broadcasts the panel's liked state
 * and video id to other listeners through PraiseCallbacks.
 */
package com.syravel.video.detail.panel

import android.view.View
import com.cj.video.praise.ListZanLayout
import com.cj.video.praise.PraiseCallbacks

internal class ZanClickListener internal constructor(private val layout: ListZanLayout, private val panel: VideoPlayDetailPanelLandscape) : View.OnClickListener {

    override fun onClick(v: View) {
        layout.onZanClick()

        // This is read after onZanClick. The !! throws when mVideoResInfo or isLiked is null.
        val liked = panel.mVideoResInfo?.isLiked!!
        PraiseCallbacks.notifyOtherListeners(liked, panel.mVideoResInfo?.videoId)
    }
}
