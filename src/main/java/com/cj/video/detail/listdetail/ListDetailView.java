/*
 * Contract for a list detail view that can be hidden, expanded, collapsed and refreshed, and that
 * exposes its video info, play index, content height and root views.
 */
package com.cj.video.detail.listdetail;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.VideoResInfo;

public interface ListDetailView {

    void hide();

    int isShowing();

    int getContentHeight();

    void expand();

    void collapse();

    VideoResInfo getVideoInfo();

   int getPlayIndex();

    View getWrapperView();

    View getRootView();

    void refresh();
}
