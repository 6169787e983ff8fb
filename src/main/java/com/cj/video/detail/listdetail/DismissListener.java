/*
 * Single-method callback notified through onDismiss when something is dismissed.
 */
package com.cj.video.detail.listdetail;

public interface DismissListener {
    void onDismiss();
}
