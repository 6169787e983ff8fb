/*
 * No-op ScrollBackListener and DismissListener for callers that need neither callback.
 */
package com.cj.video.detail.listdetail;

public class EmptyAnimationListener implements ScrollBackListener, DismissListener {

    @Override
    public void onScrollBack(boolean fullScreen) {

    }

    @Override
    public void onDismiss() {

    }
}
