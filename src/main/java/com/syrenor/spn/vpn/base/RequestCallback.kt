/*
 * Gets a VpnConfig on success, or a possibly null HttpError.
 */
package com.syrenor.spn.vpn.base

import com.dalvavex.video.base.network.HttpError
import app.video.VpnConfig

interface RequestCallback {
    fun onSuccess(config: VpnConfig)
    fun onFailure(error: HttpError?)
}
