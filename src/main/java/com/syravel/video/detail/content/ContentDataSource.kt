/*
 * Declares how a detail screen reads the current feed item, replaces it, and updates its playlist.
 */
package com.syravel.video.detail.content

import com.dalvavex.newstart.video.datamanager.FeedItem
import com.dalvavex.newstart.video.datamanager.PlayListDetailInfo

interface ContentDataSource {
    fun getCurrentVideoInfo(): FeedItem?
    fun setVideoInfo(feed: FeedItem)
    fun updatePlayList(playList: PlayListDetailInfo?, from: String?, position: Int)
}
