/*
 * Single callback for being told that a dialog was dismissed.
 */
package com.cj.video.video.vpnlimit;

public interface VpnDialogListener  {
    void onDialogDismissed();
}
