/*
 * When a rate change is reported, this listener refreshes the landscape panel's orientation state,
 * hides its rate view and updates the rate label.
 */
package com.syravel.video.detail.panel

import android.view.View
import com.cj.video.video.content.landscape.RateChangeListener

internal class RateViewHideListener internal constructor(private val panel: VideoPlayDetailPanelLandscape) : RateChangeListener {

    override fun onRateChanged() {
        panel.updateOrientationState()
        panel.rateView?.visibility = View.GONE
        panel.updateRateText()
    }
}
