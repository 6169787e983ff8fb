/*
 * Single no-argument callback for code that reacts to a dismissal.
 */
package com.syrenor.videoplayer.ui;

public interface DismissListener {
    void onDismiss();
}
