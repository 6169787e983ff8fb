/*
 * Declares play, pause, playing-state query, current PlaylistItem lookup and release for a video
 * player.
 */
package app.video

import com.dalvavex.newstart.video.datamanager.PlaylistItem

interface VideoPlaybackController {
  fun play()
  fun pause()
  fun isPlaying(): Boolean
  fun getVideoInfo(): PlaylistItem?
  fun release()
}
