/*
 * Contract for a subtitle panel: bind it to a view, register an IPlayerSubTitleCallback, and
 * handle onSubTitleRefresh requests.
 */
package com.cj.video.detail.playerController.common;

import android.view.View;

import tv.danmaku.ijk.media.panel.IPlayerSubTitleCallback;

public interface PlayerSubTitleController {
    void onSubTitleRefresh();

    void attachView(View view);

    void setPlayerSubTitleCallback(IPlayerSubTitleCallback callback);
}
