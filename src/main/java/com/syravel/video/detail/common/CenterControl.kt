package com.syravel.video.detail.common

/**
 * The centre of the player: play/pause icon, loading, error and the panel's progress, driven by
 * the player's state (the status overlay and the control panels implement it).
 */
interface CenterControl {
    fun hideOverlay()
    fun showLoading()
    fun showPauseIcon()
    fun showPlayIcon()
    fun showError(code: Int?, subCode: Int?, message: String?)
    fun showPanel()
    fun refresh()
    fun onBufferUpdate(current: Int, total: Int)
}
