/*
 * Implements the offline listener with empty result and failure callbacks, so both outcomes are
 * ignored.
 */
package com.syravel.video.detail.player

import app.video.DataBridge as VideoStartCallbacks

internal class PositionListener : VideoStartCallbacks.OfflineListener {

    override fun onResult(position: Int) {
    }

    override fun onFailure(position: Int) {
    }
}
