/*
 * Callback interface with one hook for a player being dismissed.
 */
package com.syravel.video.detail.common

interface PlayerDismissListener {

    fun onPlayerDismiss()
}
