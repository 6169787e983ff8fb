/*
 * Loads square banner data through a paged loader and turns the response's "data" object into a
 * SquareSection flagged as a channel. Only a section that parses successfully reaches the
 * listener; a null response, a missing "data" object or a failed parse produce no callback, and
 * load failures are ignored.
 */
package com.cj.video.home.channel

import com.cj.video.home.discovery.square.SquareSection
import com.dalvavex.video.base.dataloader.PagedDataLoader
import com.dalvavex.video.base.dataloader.QueryBuilder
import com.dalvavex.video.dynamichost.ApiUrls
import org.json.JSONObject
import app.video.DanmuSecondaryRequestLoader

class ChannelDataLoader : PagedDataLoader(DanmuSecondaryRequestLoader(ApiUrls.getSquareBannerUrl()) as QueryBuilder) {

    var listener: ChannelDataListener? = null

    /**
     * Always reports non-empty, whatever has or has not been loaded.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    override fun onDataLoaded(response: JSONObject?, from: Int) {
        if (response != null) {
            val channelBase = response.optJSONObject("data")
            if (channelBase != null) {
                val channelSection = SquareSection()
                channelSection.isChannel = true
                if (channelSection.parse(channelBase)) {
                    // With no listener set, the parsed section is simply dropped.
                    listener?.onChannelLoaded(channelSection)
                }
            }
        }
    }

    override fun onFailureData(errorCode: Int) {

    }
}
