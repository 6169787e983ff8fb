/*
 * Callback a source panel uses to report the chosen ResolutionItem or to request a refresh.
 */
package com.cj.video.detail.playerController.common;

import com.cj.video.player.exoplayer.ResolutionItem;

public interface SourceCallback {
    void onSourceSelected(ResolutionItem resolutionItem);

    void onSourceRefresh();
}
