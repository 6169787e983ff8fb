package com.dalvavex.newstart.video.datamanager;

import java.util.List;

import org.json.JSONObject;

/**
 * A playlist feed entry. It adds many playlist-specific accessors on top of FeedItem.
 */
public interface PlaylistItem extends FeedItem {

    /**
     * VERSION_CODE is a fixed constant shared by every implementation.
     */
    int VERSION_CODE = 20002;

    String getPlaylistTitle();

    String getPlaylistDescription();

    String getPlaylistCreator();

    String getPlaylistCoverUrl();

    /**
     * Deprecated. getPlaylistCoverUrl is the non-deprecated cover accessor.
     */
    @Deprecated
    String getPlaylistCoverUrlLegacy();

    String getPlaylistTag();

    String getPlaylistSlug();

    long getPlaylistPlayCount();

    long getPlaylistFollowCount();

    long getPlaylistVideoCount();

    long getPlaylistUpdateTime();

    long getPlaylistCreateTime();

    long getPlaylistDuration();

    /**
     * Most setters come in pairs with the getters below. Implementations decide which values are
     * stored.
     */
    void setPlaylistSort(int sort);

    void setPlaylistId(long id);

    void setPlaylistResources(Resources resources);

    void setPlaylistVideo(VideoInfo videoInfo);

    /**
     * Takes another PlaylistItem as the source, so one playlist can point at another.
     */
    void setPlaylistSource(PlaylistItem resInfo);

    void setPlaylistPublic(boolean publicFlag);

    String getPlaylistUrl();

    int getPlaylistPageIndex();

    int getPlaylistPageSize();

    String getPlaylistLanguage();

    boolean isPlaylistFavorite();

    boolean isPlaylistOwned();

    String getPlaylistRegion();

    List<Subtitle> getPlaylistSubtitles();

    String getPlaylistKeyword();

    boolean isPlaylistHot();

    int getPlaylistRank();

    long getPlaylistHitCount();

    String getPlaylistStatus();

    long getPlaylistLikeCount();

    long getPlaylistShareCount();

    long getPlaylistNoteCount();

    String getPlaylistSeries();

    String getPlaylistChannel();

    /** The names the player reads: the channel, the duration text and the video's web page. */
    default String getChannel() {
        return getPlaylistChannel();
    }

    default String getDurationStr() {
        return getPlaylistTag();
    }

    /** "" for an item without a page of its own. */
    default String getWapUrl() {
        return "";
    }

    boolean isPlaylistPinned();

    int getPlaylistSeason();

    int getPlaylistEpisode();

    String getPlaylistSourceName();

    VideoInfo getPlaylistVideoInfo();

    String getPlaylistThumb();

    String getPlaylistBanner();

    String getPlaylistIcon();

    /**
     * parsePlaylistJson and loadPlaylistJson both take a JSONObject and report success as a
     * boolean.
     */
    boolean parsePlaylistJson(JSONObject json);

    long getPlaylistStartTime();

    String getPlaylistEndpoint();

    int getPlaylistOrder();

    int getPlaylistMaxCount();

    String getPlaylistSignature();

    long getPlaylistLength();

    int getPlaylistWidth();

    int getPlaylistHeight();

    long getPlaylistBitrate();

    String getPlaylistFormat();

    String getPlaylistCodec();

    String getPlaylistProfile();

    String getPlaylistLevel();

    long getPlaylistFrames();

    long getPlaylistRate();

    long getPlaylistSize();

    ResourceMeta getPlaylistMeta();

    ResourceMeta getPlaylistExtraMeta();

    boolean isPlaylistLive();

    boolean isPlaylistReplay();

    /**
     * The list getters may return lists of tags, genres and actors. Callers should not assume they
     * are non-null.
     */
    List<String> getPlaylistTags();

    List<String> getPlaylistGenres();

    List<String> getPlaylistActors();

    int getPlaylistRating();

    boolean isPlaylistAdult();

    String getPlaylistNote();

    void setPlaylistCount(int count);

    void setPlaylistCoverResources(Resources resources);

    boolean loadPlaylistJson(JSONObject json);

    void setPlaylistLimit(int limit);

    void setPlaylistBackup(Resources resources);

    void setPlaylistSizeValue(long size);

    Resources getPlaylistResources();

    void setPlaylistThumbResources(Resources resources);

    void setPlaylistPage(int page);

    void setPlaylistOffset(long offset);

    Resources getPlaylistBackupResources();

    void setPlaylistBanner(Resources resources);

    void setPlaylistEndpoint(String endpoint);

    void setPlaylistWidth(int value);

    void setPlaylistFrameRate(long frameRate);

    Resources getPlaylistThumbnailResources();

    void setPlaylistSignature(String signature);

    void setPlaylistStartTime(long startTime);

    Resources getPlaylistIconResources();

    void setPlaylistFormat(String format);

    void setPlaylistAdult(boolean isAdult);

    void setPlaylistBitrate(long value);

    Resources getPlaylistBannerResources();

    /**
     * Takes a key string and returns a resolved string. The mapping is left to implementations.
     */
    String resolvePlaylistKey(String key);

    void setPlaylistFrames(long value);

    int getPlaylistIndex();

    void setPlaylistTitle(String title);

    void setPlaylistRank(long rank);

    PlayListDetailInfo getPlaylistDetail();

    void setPlaylistDescription(String desc);

    String getPlaylistName();

    void setPlaylistName(String playlistName);

    /**
     * Callers can use this to check a playlist before displaying it.
     */
    boolean isPlaylistValid();

    void setPlaylistCreator(String creator);

    long getPlaylistTimestamp();

    void setPlaylistUrl(String url);

    /**
     * The video id is kept where setDescription puts it (VideoResInfo: in its VideoInfo).
     */
    default void setVideoId(String videoId) {
        setDescription(videoId);
    }

    default void setVideoKey(String videoKey) {
        setDescription(videoKey);
    }

    /**
     * Marks the item as taken down: its error number (getPlaylistRating) becomes VERSION_CODE,
     * 20002, the server's code for a video that is offline.
     */
    default void markInvalid() {
        setPlaylistPage(VERSION_CODE);
    }

    // The video's flag and size under the names the detail page reads (VideoResInfo answers
    // them from its own fields).
    default int getVideoFlag() {
        return getSortOrder();
    }

    default int getVideoWidth() {
        return getPlaylistWidth();
    }

    default int getVideoHeight() {
        return getPlaylistHeight();
    }

    String getAuthorName();

    String getAuthorAvatar();

    /**
     * The strategy code the play statistics send.
     */
    default String getAuditCode() {
        return getStrategy();
    }

    /**
     * The watch-session start is kept where getPlaylistTimestamp reads it (setPlaylistId).
     */
    default void setPlaylistTimestamp(long timestamp) {
        setPlaylistId(timestamp);
    }

    /**
     * Lists up to this long never load more from scroll: a feed asks for the next page three items
     * before its end, which such a list is from its first item.
     */
    static int getMaxCount() {
        return 3;
    }

    /**
     * The key the player keeps a chosen resolution under (PlayerUtils.cacheItem): the video id.
     */
    default String getCacheKey() {
        return getVideoId();
    }

    /**
     * The play address: the first resource with a cdn url, as PlayerUtils lists them; "" when none.
     */
    default String getPlayUrl() {
        Resources resources = getPlaylistResources();
        if (resources != null && resources.getMetas() != null) {
            for (ResourceMeta meta : resources.getMetas()) {
                if (meta != null && meta.getCdnUrl() != null && !meta.getCdnUrl().isEmpty()) {
                    return meta.getCdnUrl();
                }
            }
        }
        return "";
    }

    /**
     * The collected flag kept in the item's VideoInfo.
     */
    default boolean isCollected() {
        VideoInfo info = getPlaylistVideoInfo();
        return info != null && info.isCollected();
    }

    /**
     * Exposure state the author rank list reads (shown, show state 1 = not yet reported); no
     * item records exposure, so an item is never shown.
     */
    default boolean isShown() {
        return false;
    }

    default int getShowState() {
        return 0;
    }
}
