/*
 * Receives the channel section that ChannelDataLoader parses from its response.
 */
package com.cj.video.home.channel

import com.cj.video.home.discovery.square.SquareSection

interface ChannelDataListener {

    fun onChannelLoaded(channelSection: SquareSection?)
}
