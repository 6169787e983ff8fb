/*
 * Callbacks telling the UI whether the channel entry is clickable and shown.
 */
package com.cj.video.home.channel

interface ChannelStateListener {

    /**
     * 通道入口当前是否可点击
     */
    fun onEnabledChanged(enabled: Boolean)

    /**
     * Button 是否展示
     */
    fun onVisibleChanged(visible: Boolean)
}
