/*
 * Gives empty bodies for the four ResultCallback methods shown, so a subclass can override only
 * the events it handles.
 */
package app.video

import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.PlaylistItem

/**
 * 播放事件适配器，提供默认实现，方便子类选择性重写
 */
open class PlaybackEventAdapter : ResultCallback {
  override fun onResInfoReady(videoResInfo: PlaylistItem?) {}
  override fun onVideoListReady(videoResInfo: PlaylistItem, list: List<FeedItem>?, nextLink: String?, more: Boolean) {}
  override fun onErrorCode(vid: String, code: Int) {}
  override fun onErrorMessage(vid: String, msg: String?) {}
}
