package com.cj.video.home.channel

/**
 * A page under the channel screen's collapsing app bar, told where the bar stands.
 */
interface AppBarAware {
    fun setAtTop(atTop: Boolean)

    fun setCollapsed(collapsed: Boolean)
}
