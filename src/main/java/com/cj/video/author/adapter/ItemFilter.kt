/*
 * Lets callers drop list-detail or feed items; both overloads default to keeping every item.
 */
package com.cj.video.author.adapter

import com.cj.video.tuitui.TuiTuiListDetailInfo
import com.dalvavex.newstart.video.datamanager.FeedItem

interface ItemFilter {
    fun shouldExclude(tuituilistInfoItem: TuiTuiListDetailInfo): Boolean = false
    fun shouldExclude(mediator: FeedItem): Boolean = false
}
