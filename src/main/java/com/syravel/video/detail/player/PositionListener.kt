package com.syravel.video.detail.player

import app.video.VideoStartCallbacks

/**
 * Offline and online changes are ignored, and the position argument is never read.
 */
internal class PositionListener : VideoStartCallbacks.OfflineListener {

    override fun onOffline(position: Int) {
    }

    override fun onOnline(position: Int) {
    }
}
