/*
 * Contract for a download panel: attach it to a root view, register the callback that receives a
 * chosen resource, and supply the item whose resources are listed; DownloadPanel implements it.
 */
package com.cj.video.detail.playerController.common;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.newstart.video.datamanager.ResourceMeta;

public interface PlayerDownloadController {
    interface DownloadCallback {
        void onDownloadTriggered();

        void onDownloadSelected(ResourceMeta meta);
    }

    void attachView(View view);

    void setPlayerDownloadCallback(DownloadCallback callback);

    void setVideoResInfo(PlaylistItem videoResInfo);
}
