/*
 * Single callback for being told the free play limit was reached.
 */
package com.cj.video.video.vpnlimit;

public interface VpnLimitListener {

    void onLimitReached();
}
