/*
 * Recommend-list host that answers a play request for an index, direction and play type with a
 * Boolean.
 */
package com.syravel.video.detail.common

import com.cj.video.home.recommend.RecommendListHost
import tv.danmaku.ijk.media.PlayType

interface PlayInterceptor: RecommendListHost {

    fun onPlayRequest(index: Int, direction: Int, playType: PlayType): Boolean
}
