/*
 * Single-method callback that receives a key code with its KeyEvent and returns a boolean.
 */
package com.cj.video.detail.listdetail;

import android.view.KeyEvent;

public interface KeyEventHandler {
    boolean onKeyEvent(int keyCode, KeyEvent event);
}
