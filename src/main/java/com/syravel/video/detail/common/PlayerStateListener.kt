/*
 * Paired callbacks for a player being shown and being hidden.
 */
package com.syravel.video.detail.common

interface PlayerStateListener {

    fun onPlayerShow()

    fun onPlayerHide()
}
