package app.video

import com.dalvavex.newstart.video.datamanager.PlaylistItem

interface VideoPlaybackController {
  fun play()
  fun pause()
  val isPlaying: Boolean
  /**
   * May be null, so callers must check before reading it.
   */
  val videoInfo: PlaylistItem?
  fun release()
}
