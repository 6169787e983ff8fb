/*
 * Contract for a source panel: attach it to a view, register a SourceCallback, set the item it
 * works on, and handle refreshSource requests.
 */
package com.cj.video.detail.playerController.common;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public interface PlayerSourceController {
    void refreshSource();

    void attachView(View view);

    void setPlayerSourceCallback(SourceCallback callback);

    void setVideoResInfo(PlaylistItem videoResInfo);
}
