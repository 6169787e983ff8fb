/*
 * Defines intent action names and one extra key as string constants shared between senders and
 * receivers.
 */
package com.syrenor.spn

object BrowserIntents {
    const val SERVICE_ACTION = "com.github.shadowsocks.tubebrowser.SERVICE"

    const val CLOSE_ACTION = "com.github.shadowsocks.tubebrowser.CLOSE"

    const val RELOAD_ACTION = "com.github.shadowsocks.tubebrowser.RELOAD"

    const val EXTRA_PROFILE_ID = "com.github.shadowsocks.tubebrowser.EXTRA_PROFILE_ID"
}
