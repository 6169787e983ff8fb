/*
 * Listener for service state, node list, user config, a boolean flag and session resets. The node
 * list may be null.
 */
package com.syrenor.spn.vpn.base

import app.video.VpnConfig
import app.video.VpnNode

interface VpnStateListener {

    fun onStateChanged(state: ServiceState)

    fun onNodesChanged(nodes: List<VpnNode>?)

    fun onUserInfoChanged(userInfo: VpnConfig)

    fun onFlagChanged(flag: Boolean)

    fun onSessionReset()
}
