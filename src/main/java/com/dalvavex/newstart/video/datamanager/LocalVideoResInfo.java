/*
 * Extends a video entry with a lock flag and an optional PlaylistItem that, once set, supplies the
 * title and length in place of the inherited values.
 */
package com.dalvavex.newstart.video.datamanager;

public class LocalVideoResInfo extends VideoResInfo {
    public boolean locked;
    /** Whether the server's online check still runs for this local video before it plays. */
    public boolean needOfflineCheck;
    private PlaylistItem playlistItem;

    public boolean isLocked() {
        return locked;
    }

    public void setPlaylistSource(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    /**
     * Besides the inherited handling, copies the description into the raw video info's display id
     * when that info exists.
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
        VideoInfo info = getRawVideoInfo();
        if (info != null) {
            info.setDisplayId(description);
        }
    }

    /**
     * Returns the playlist item's getPlaylistPlayCount value when one is attached.
     */
    @Override
    public long getLength() {
        if (playlistItem != null) {
            return playlistItem.getPlaylistPlayCount();
        }
        return super.getLength();
    }

    @Override
    public String getTitle() {
        if (playlistItem != null) {
            return playlistItem.getTitle();
        }
        return super.getTitle();
    }
}
