/*
 * Implements the player's dotting listener with empty bodies, so every event and start-or-pause
 * notification is ignored.
 */
package com.syravel.video.detail.player

import tv.danmaku.ijk.media.player.PlayerBaseView

internal class DottingCallback : PlayerBaseView.IPlayDottingListener {

    override fun onEvent(eventId: String?, action: String?, curpage: String?, arrt: String?, ext: String?) {}

    override fun startOrPause(start: Boolean) {}

}
