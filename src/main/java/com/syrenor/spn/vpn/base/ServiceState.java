package com.syrenor.spn.vpn.base;

/**
 * The VPN service's state, as the engine reports it to VpnStateListener.onStateChanged.
 */
public enum ServiceState {
    Connecting,
    Connected,
    Stopping,
    Stopped
}
