/*
 * Links the danmu panel switch and the danmu input dialog to the portrait content's full-screen
 * player. A state reset opens the input at the current playback position. Playback is paused while
 * the input is shown. On hide, playback resumes only if it was playing before.
 */
package com.syravel.video.detail.content

import com.cj.video.danmu.DanmuController.MS_PER_SECOND
import com.cj.video.danmu.input.DanmuInputListenerAdapter
import com.cj.video.danmu.input.DanmuInputManager
import com.cj.video.danmu.model.DanmuInfo
import com.cj.video.danmu.widget.DanmuEntranceView
import com.dalvavex.newstart.video.datamanager.VideoInfo
import com.dalvavex.newstart.video.datamanager.VideoResInfo
import tv.danmaku.ijk.media.player.PlayerView
import app.video.PanelVisibilityListener

class DanmuInputCallback(
        private val view: DanmuEntranceView,
        private val portrait: VideoPlayDetailContentPortrait
) : PanelVisibilityListener {

    override fun onSwitchChanged(enable: Boolean) {
        // With no player, the switch change is ignored.
        portrait.mFullPlayerView?.apply {
            if (enable) openDanmu() else closeDanmu()
        }
    }

    override fun onStateReset() {
        // Position is the player's currentPos divided by MS_PER_SECOND, or 0 when there is no
        // player.
        DanmuInputManager.show(view.context, portrait.mVideoResInfo as VideoResInfo?, (portrait.mFullPlayerView?.currentPos
                ?: 0) / MS_PER_SECOND, object : DanmuInputListenerAdapter(view.context) {
            // Set when the input is shown and cleared when it hides. pauseOrResume toggles, so it
            // is called only when playback was running, which keeps each pause paired with one
            // resume.
            var wasPlaying: Boolean = false

            override fun onShow() {
                super.onShow()
                portrait.mFullPlayerView?.apply {
                    wasPlaying = isPlaying
                    if (wasPlaying) pauseOrResume()
                }
            }

            // Yields the content's isBarrageLimited value, or false when the info is missing, is
            // not a VideoInfo, or the flag is null.
            override fun isVideoCommentable() = portrait.mVideoResInfo?.contentInfo?.let {
                val isBarrage = (it as? VideoInfo)?.isBarrageLimited
                isBarrage
            } ?: false

            override fun onSendSuccess(danmuInfo: DanmuInfo?) {
                // A null result adds nothing to the player.
                danmuInfo ?: return
                portrait.mFullPlayerView?.addDanmu(danmuInfo)
            }

            override fun onSendFailure() {
            }

            override fun onHidden() {
                super.onHidden()
                portrait.mFullPlayerView?.apply {
                    if (wasPlaying) pauseOrResume()
                    wasPlaying = false
                }
            }
        })
    }
}
