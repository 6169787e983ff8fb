/*
 * Callback fired when a gesture guide overlay is hidden.
 */
package com.cj.video.detail.playerController.gesture;

public interface GestureGuideCallback {

	void onGuideHidden();
}
