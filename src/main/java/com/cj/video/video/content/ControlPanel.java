package com.cj.video.video.content;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import tv.danmaku.ijk.media.IPlayerView;

/**
 * Controls shown over a content view. The hide call is used when the user double-taps.
 */
public interface ControlPanel {

    void bindVideo(FeedItem data, String contentKey, IPlayerView player);

    /** Pauses what the panel runs; nothing by default (neither list panel runs anything). */
    default void pause() {
    }

    void setPanelClickProxy(PanelClickListener panelClickListener);

    void setVisibility(int visibility);

    void hide();

    /** Lets go of what the panel holds; nothing by default. */
    default void release() {
    }

    /** Shows the bound video's comment count; nothing by default. */
    default void updateCommentCount() {
    }

}
