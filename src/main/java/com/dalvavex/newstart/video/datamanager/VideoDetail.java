/*
 * A video's detail for display: Labelled texts and flags, plus playback, cache and download state,
 * times, counts, ranking and author figures, parsed from JSON.
 */
package com.dalvavex.newstart.video.datamanager;

import app.video.JsonParsable;

public interface VideoDetail extends Labelled, JsonParsable {
    long getDuration();

    String getStreamUrl();

    boolean isCached();

    long getFileSize();

    boolean isDownloaded();

    boolean isPlaying();

    String getSummary();

    void setStartTime(long time);

    String getAuthor();

    void setEndTime(long time);

    String getPlaylistId();

    String getChannelId();

    void setCached(boolean cached);

    void setDownloaded(boolean downloaded);

    void setFollowed(boolean followed);

    void setMutual(boolean mutual);

    void setUrl(String url);

    /**
     * Redeclared from Labelled with the same signature, so one implementation serves both.
     */
    @Override
    String getHeader();

    @Override
    String getFooter();

    boolean isVisible();

    boolean isFavorite();

    boolean isOffline();

    String getThumbnail();

    int getPlayCount();

    int getRating();

    int getShareCount();

    int getRank();

    int getLevel();

    String getCreator();

    String getSource();

    AuthorInfoCount getAuthorInfoCount();

    boolean isPublished();
}
