/*
 * Splits VPN state changes into four overridable no-op hooks and leaves the other listener
 * callbacks empty. Subclasses override only the events they care about.
 */
package com.syrenor.spn.vpn.base

import app.video.VpnConfig
import app.video.VpnNode

/**
 * 默认空回调实现，方便只关心部分事件的调用方继承覆写
 */
open class DefaultVpnCallback : VpnStateListener {

    override fun onStateChanged(state: ServiceState) {
        // The Connecting, Connected, Stopping and Stopped states each go to their own hook. Any
        // other ServiceState value is ignored.
        when (state) {
            ServiceState.Connecting -> onConnecting()
            ServiceState.Connected -> onConnected()
            ServiceState.Stopping -> onStopping()
            ServiceState.Stopped -> onStopped()
            else -> {}
        }
    }

    override fun onNodesChanged(nodes: List<VpnNode>?) {}

    override fun onUserInfoChanged(userInfo: VpnConfig) {}

    override fun onFlagChanged(flag: Boolean) {}

    override fun onSessionReset() {}

    open fun onConnecting() {}

    open fun onConnected() {}

    open fun onStopping() {}

    open fun onStopped() {}
}
