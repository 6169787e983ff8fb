/*
 * Contract for a "more" panel: bind it to a view and register the callback it reports to.
 */
package com.cj.video.detail.playerController.common;

import android.view.View;

public interface PlayerMoreController {
    void attachView(View view);

    void setPlayerMoreCallback(IPlayerMoreCallback callback);
}
