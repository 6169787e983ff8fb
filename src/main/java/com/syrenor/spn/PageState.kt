/*
 * Lists fixed page states, each identified by a string key from which a page key is formed by
 * appending "_page"; the factory maps a key back to its state.
 */
package com.syrenor.spn

sealed class PageState(val key: String) {
    object JsFailed : PageState("js_failed")

    object JsLoading : PageState("js_loading")

    object BadVersion : PageState("bad_version")

    object SslError : PageState("ssl_error")

    object NeedLoginVpn : PageState("need_login_vpn")

    object Block : PageState("block")

    object ConnectVpn : PageState("connectvpn")

    val pageKey: String
        get() = "${key}_page"

    companion object Factory {
        /**
         * Matches keys exactly and case-sensitively, so "connect_vpn" or "Block" yields null, as
         * does any unknown key.
         */
        fun find(key: String): PageState? = when (key) {
            JsFailed.key -> JsFailed
            JsLoading.key -> JsLoading
            BadVersion.key -> BadVersion
            Block.key -> Block
            ConnectVpn.key -> ConnectVpn
            SslError.key -> SslError
            NeedLoginVpn.key -> NeedLoginVpn
            else -> null
        }
    }
}
