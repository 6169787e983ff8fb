/*
 * Describes one YouTube video for the feed and playlist layers. parse fills it from a JSON object
 * with keys such as videoId, headline and thumbnail. Setters and the Parcel constructor fill it
 * otherwise, and writeToParcel with CREATOR carries it across Android parcels. Play URLs, keys,
 * duration and related cover links are read from the inherited cover's resource metas, while
 * counts and author hold statistics and channel data. Many FeedItem and PlaylistItem members are
 * answered by an accessor for a different field or by a fixed default.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.TimeAndUrlUtils;
import app.video.UrlConfig;

public class YoutubeVideoInfo extends AbstractVideoResInfo{

    /**
     * getVideoKeys and getPlayUrls hold this monitor while they walk cover's metas. Because it is
     * public, other code can synchronize on the same object.
     */
    public final Object lock = new Object();
    public String title;
    public String channelName;
    public String thumbnailUrl;
    public long timestamp;
    public long lastUpdated;
    public String durationText;
    /**
     * Stays null until parse or setCommentCount creates it. While it is null, every count getter
     * below answers 0.
     */
    public CommonCount counts;
    /**
     * parse replaces it with a new AuthorInfo on each run that gets past the title check.
     * getAuthorName, getAuthorAvatar and getAuthorId answer "" while it is null.
     */
    public AuthorInfo author;
    /**
     * parse sets it equal to videoId. getShareUrl switches to a different URL form when the two
     * differ.
     */
    public String originalVideoId;
    public String videoId;
    public boolean live;
    public boolean premium;
    public String publishedText;
    /**
     * Also returned by getRank, getSeekStart and getPlaylistMaxCount, and written by
     * setPlaylistLimit.
     */
    public int rank; //relatedInfoType
    /**
     * Also returned by getIndex, getSeekEnd, getPlaylistOrder and getPlaylistPageIndex, and
     * written by setPlaylistCount.
     */
    public int index; //infoType
    public Subtitles subtitles;
    public long sortOrder;
    /**
     * When set, hasSubtitleData is true even if subtitles holds no list.
     */
    public boolean hasSubtitles;
    /**
     * Written by setRawText or setSource and carried in parcels; parse does not fill it.
     */
    private String rawText;

    private boolean cached;

    /**
     * Stored only through setCacheTime and carried in parcels between originalVideoId and videoId.
     */
    private long cacheTime;

    /**
     * super(in) reads the base class's fields first. The reads below follow writeToParcel's write
     * order exactly, so adding, removing or moving a field on only one side shifts every later
     * value.
     */
    protected YoutubeVideoInfo(Parcel in) {
        super(in);
        this.title = in.readString();
        this.channelName = in.readString();
        this.thumbnailUrl = in.readString();
        this.timestamp = in.readLong();
        this.lastUpdated = in.readLong();
        this.durationText = in.readString();
        // Each nested Parcelable is read with its own class's loader so it can be rebuilt. A null
        // written by writeParcelable reads back as null.
        counts = in.readParcelable(CommonCount.class.getClassLoader());
        author = in.readParcelable(AuthorInfo.class.getClassLoader());
        originalVideoId = in.readString();
        cacheTime = in.readLong();
        videoId = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false.
        live = in.readByte() != 0;
        premium = in.readByte() != 0;
        publishedText = in.readString();
        rank = in.readInt();
        index = in.readInt();
        subtitles = in.readParcelable(Subtitles.class.getClassLoader());
        sortOrder = in.readLong();
        hasSubtitles = in.readByte() != 0;
        cached = in.readByte() != 0;
        rawText = in.readString();
    }

    public YoutubeVideoInfo() {
        super();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setCounts(CommonCount counts) {
        this.counts = counts;
    }

    public void setOriginalVideoId(String originalVideoId) {
        this.originalVideoId = originalVideoId;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setPublishedText(String publishedText) {
        this.publishedText = publishedText;
    }

    public void setSubtitles(Subtitles subtitles) {
        this.subtitles = subtitles;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDurationText() {
        return durationText;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * The five count getters read through counts and answer 0 while it is null. getPlayCount maps
     * to the view count.
     */
    public long getPlayCount() {
        return counts == null ? 0 : counts.getViewCount();
    }

    public long getZanCount() {
        return counts == null ? 0 : counts.getZanCount();
    }

    public long getCaiCount() {
        return counts == null ? 0 : counts.getCaiCount();
    }

    public long getCommentTotal() {
        return counts == null ? 0 : counts.getCommentCount();
    }

    public long getShareCount() {
        return counts == null ? 0 : counts.getShareCount();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Same effect as setThumbnailUrl, and setCoverUrl routes here.
     */
    public void setThumbnail(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns rank, and getSeekEnd returns index; neither method holds a time value of its own.
     */
    public int getSeekStart() {
        return getRank();
    }

    public int getSeekEnd() {
        return getIndex();
    }

    public int getInfoType() {
        return index;
    }

    public void setInfoType(int infoType) {
        index = infoType;
    }

    public int getRelatedInfoType() {
        return rank;
    }

    public void setRelatedInfoType(int infoType) {
        rank = infoType;
    }

    /**
     * Answers the first cover meta's CDN URL, or "" when cover or its first meta is absent.
     * setRelatedCoverUrl writes that same meta and does nothing when there is none.
     */
    public String getRelatedCoverUrl() {
        ResourceMeta meta = getFirstMeta();
        return meta == null ? "" : meta.getCdnUrl();
    }

    public void setRelatedCoverUrl(String coverUrl) {
        ResourceMeta meta = getFirstMeta();
        if (meta != null) meta.setCdnUrl(coverUrl);
    }

    /**
     * Reads the first meta's slow CDN URL, or "" when there is no meta.
     */
    public String getRelatedSite() {
        ResourceMeta meta = getFirstMeta();
        return meta == null ? "" : meta.getSlowCdnUrl();
    }

    /**
     * setDuration stores nothing, so this value comes only from the first cover meta, and it is 0
     * without one.
     */
    public long getDuration() {
        ResourceMeta meta = getFirstMeta();
        return meta == null ? 0 : meta.getDuration();
    }

    public ResourceMeta getFirstMeta() {
        return cover != null ? cover.getFirstMeta() : null;
    }

    /**
     * getPlayUrls here never returns null, so the result is true exactly when cover is null or no
     * meta has a non-empty CDN URL.
     */
    public boolean isPlayUrlsEmpty() {
        List<String> playUrls = getPlayUrls();
        return playUrls == null || playUrls.size() == 0;
    }

    /**
     * Builds one key per cover meta as videoId + "_" + mid, so videoId "abc" and a meta with mid X
     * give "abc_X". Returns a new list on each call, empty when cover is null.
     */
    public List<String> getVideoKeys() {
        List<String> keys = new ArrayList<>();
        if (cover != null) {
            synchronized (lock) {
                List<ResourceMeta> metas = cover.getMetas();
                for (ResourceMeta m : metas) {
                    String key = videoId + "_" + m.getMid();
                    if (!TextUtils.isEmpty(key)) {
                        keys.add(key);
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Collects the non-empty CDN URLs in meta order. The list is newly built on each call, so
     * callers may change it without touching the metas.
     */
    public List<String> getPlayUrls() {
        List<String> urls = new ArrayList<>();
        if (cover != null) {
            synchronized (lock) {
                List<ResourceMeta> metas = cover.getMetas();
                for (ResourceMeta m : metas) {
                    String url = m.getCdnUrl();
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        }
        return urls;
    }

    public int getIndex() {
        return index;
    }

    public int getRank() {
        return rank;
    }

    /**
     * A missing thumbnail, or a thumbnail with no first meta, counts as expired.
     */
    public boolean isThumbnailExpired() {
        if (thumbnail == null) {
            return true;
        }
        ResourceMeta meta = thumbnail.getFirstMeta();
        if (meta == null) {
            return true;
        }
        // counts as expired once less than ten minutes of its lifetime are left
        long limitTime = 1000L * (meta.getExpire() - 600L);
        long thumbTimestamp = meta.getParsedAt();
        long current = System.currentTimeMillis();
        // getExpire is treated as seconds and getParsedAt as epoch milliseconds. With an expire of
        // 3600, limitTime is 1000 × 3000 = 3,000,000 ms (50 minutes): a meta parsed 40 minutes ago
        // is fresh and one parsed 55 minutes ago is expired. An expire of 600 or less makes
        // limitTime zero or negative, so the thumbnail reads as expired unless getParsedAt lies in
        // the future.
        if ((current - thumbTimestamp) < limitTime) {
            return false;
        }
        return true;
    }

    /**
     * Returns the same title as getTitle; getPlaylistRegion routes here.
     */
    public String getTitleAlt() {
        return title;
    }

    /**
     * Always null here; the cover image URL is kept in thumbnailUrl and read back through
     * getCoverImage.
     */
    @Override
    public String getCoverUrl() {
        return null;
    }

    /**
     * Null when no Subtitles object is set.
     */
    public List<Subtitle> getSubtitleList() {
        return subtitles != null ? subtitles.getSubtitles() : null;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public String getOriginalVideoId() {
        return originalVideoId;
    }

    @Override
    public CommonCount getCounts() {
        return counts;
    }

    /**
     * Creates counts when it is missing, so this setter always keeps its value, unlike
     * setZanCount.
     */
    public void setCommentCount(long commentCount) {
        if (counts == null) {
            counts = new CommonCount();
        }
        if (counts != null) {
            counts.setCommentCount(commentCount);
        }
    }

    /**
     * The value is dropped while counts is null, so call parse or setCommentCount first if it must
     * be kept.
     */
    public void setZanCount(long zanCount) {
        if (counts != null) {
            counts.setZanCount(zanCount);
        }
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Writes the same field as setLive. setTop routes here, so setTop(true) makes both isLive and
     * isFollowed true.
     */
    public void setLiveFlag(boolean live) {
        this.live = live;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremiumFlag(boolean premium) {
        this.premium = premium;
    }

    /**
     * Answers "" when author is null.
     */
    public String getAuthorName() {
        return author != null ? author.getNickname() : "";
    }

    public String getAuthorAvatar() {
        return author != null ? author.getAvatar() : "";
    }

    /**
     * With originalVideoId "a1" and videoId "b2", the result is the H5 host +
     * "share/detail?video_id=a1". When the two ids are equal or either is empty, it is the host +
     * "?spider_vid=b2", or the bare host when videoId is empty. The host is fetched from the
     * UrlConfig instance on every call.
     */
    public String getShareUrl() {
        String shareUrl;
        if (!TextUtils.isEmpty(getOriginalVideoId()) && !TextUtils.isEmpty(getVideoId())
                && !TextUtils.equals(getOriginalVideoId(), getVideoId())) {
            shareUrl = UrlConfig.getInstance().getH5Host() + "share/detail?video_id=" + getOriginalVideoId();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(UrlConfig.getInstance().getH5Host());
            if (!TextUtils.isEmpty(videoId)) {
                sb.append("?spider_vid=");
                sb.append(videoId);
            }
            shareUrl = sb.toString();
        }
        return shareUrl;
    }

    public String getPublishedText() {
        return publishedText;
    }

    public long getSortOrderValue() {
        return sortOrder;
    }

    /**
     * From here to getCommentCount the FeedItem members answer fixed defaults. Real statistics
     * live in counts, so getViewCount gives 0 while getPlayCount can give the parsed view count.
     */
    @Override
    public ContentInfo getContentInfo() {
        return null;
    }

    @Override
    public List<Topic> getTopics() {
        return null;
    }

    @Override
    public Topic getTopic() {
        return null;
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    /**
     * A fixed kind string; VideoAdInfo answers "video_ad" in the same place.
     */
    @Override
    public String getDescription() {
        return "youtube_video";
    }

    @Override
    public MessageItem getMessage() {
        return null;
    }

    @Override
    public List<MessageItem> getMessages() {
        return null;
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    @Override
    public CircleInfo getCircleInfo() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getLikeCount() {
        return 0;
    }

    @Override
    public int getViewCount() {
        return 0;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    /**
     * setLiked also writes this flag, and isTop reads it back.
     */
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * From here to setPlaylistUrl the playlist members answer null, 0, false or "" and their
     * setters store nothing. getPlaylistEpisode is the one member that returns a non-zero number.
     */
    @Override
    public String getPlaylistSourceName() {
        return null;
    }

    @Override
    public VideoInfo getPlaylistVideoInfo() {
        return null;
    }

    @Override
    public void setPlaylistVideo(VideoInfo video) {

    }

    @Override
    public void setPlaylistSource(PlaylistItem item) {

    }

    @Override
    public String getPlaylistTitle() {
        return null;
    }

    @Override
    public String getPlaylistCoverUrl() {
        return null;
    }

    @Override
    public String getPlaylistThumb() {
        return null;
    }

    @Override
    public String getPlaylistBanner() {
        return null;
    }

    @Override
    public String getPlaylistUrl() {
        return null;
    }

    @Override
    public String getPlaylistIcon() {
        return "";
    }

    public String getPlaylistRemark() {
        return null;
    }

    @Override
    public String getPlaylistSlug() {
        return null;
    }

    @Override
    public String getPlaylistLanguage() {
        return null;
    }

    @Override
    public String getPlaylistSignature() {
        return null;
    }

    @Override
    public long getPlaylistLength() {
        return 0;
    }

    @Override
    public long getPlaylistBitrate() {
        return 0;
    }

    @Override
    public String getPlaylistProfile() {
        return null;
    }

    @Override
    public String getPlaylistLevel() {
        return null;
    }

    @Override
    public long getPlaylistRate() {
        return 0;
    }

    @Override
    public long getPlaylistSize() {
        return 0;
    }

    @Override
    public ResourceMeta getPlaylistMeta() {
        return null;
    }

    @Override
    public boolean isPlaylistOwned() {
        return false;
    }

    @Override
    public boolean isPlaylistReplay() {
        return false;
    }

    @Override
    public String getPlaylistKeyword() {
        return null;
    }

    @Override
    public int getPlaylistRank() {
        return 0;
    }

    @Override
    public long getPlaylistHitCount() {
        return 0;
    }

    @Override
    public String getPlaylistStatus() {
        return null;
    }

    @Override
    public long getPlaylistLikeCount() {
        return 0;
    }

    @Override
    public long getPlaylistShareCount() {
        return 0;
    }

    @Override
    public long getPlaylistNoteCount() {
        return 0;
    }

    @Override
    public List<String> getPlaylistActors() {
        return null;
    }

    @Override
    public String getPlaylistSeries() {
        return null;
    }

    @Override
    public String getPlaylistChannel() {
        return null;
    }

    @Override
    public boolean isPlaylistPinned() {
        return false;
    }

    @Override
    public int getPlaylistSeason() {
        return 0;
    }

    @Override
    public int getPlaylistEpisode() {
        return 2147483;
    }

    @Override
    public int getPlaylistRating() {
        return 0;
    }

    @Override
    public boolean isPlaylistAdult() {
        return false;
    }

    @Override
    public String getPlaylistNote() {
        return null;
    }

    @Override
    public void setSelected(boolean selected){

    }

    @Override
    public void setPlaylistPage(int page) {

    }

    @Override
    public void setPlayable(boolean playable) {

    }

    /**
     * Always false, since setPlayable above stores nothing.
     */
    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public void setPlaylistWidth(int width) {

    }

    @Override
    public void setPlaylistEndpoint(String endpoint) {
    }

    /**
     * Stores nothing, as does setDurationMillisecond below, so setPlaylistOffset and
     * setPlaylistSizeValue, which route to these two, have no effect.
     */
    public void setDuration(long duration) {

    }

    public void setDurationMillisecond(long duration) {

    }

    @Override
    public void setPlaylistAdult(boolean isAdult) {

    }

    @Override
    public void setPlaylistFrames(long frames) {

    }

    @Override
    public void setPlaylistRank(long rank) {

    }

    @Override
    public void setPlaylistDescription(String description) {

    }

    @Override
    public void setPlaylistName(String name) {

    }

    @Override
    public void setPlaylistCreator(String creator) {

    }

    @Override
    public void setPlaylistUrl(String url) {

    }

    /**
     * Always null; resolvePlaylistKey routes here.
     */
    public String resolveUrl(String url){
        return null;
    }

    @Override
    public boolean loadPlaylistJson(JSONObject playlistJson) {
        return false;
    }

    /**
     * Reads nothing and returns false; parsePlaylistJson routes here.
     */
    public boolean parseDetailJson(JSONObject detailJson) {
        return false;
    }

    /**
     * Returns false for a null object, an empty videoId, a missing headline or no title. Fields
     * set before the failing check keep their new values, so videoId and originalVideoId change
     * even when the title check later fails. On success, counts and author are replaced by new
     * objects.
     */
    @Override
    @Deprecated
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // optString gives "" for a missing key, so an absent videoId fails the check below.
        videoId = json.optString("videoId");
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }
        originalVideoId = videoId;
        JSONObject headline = json.optJSONObject("headline");
        if (headline == null) {
            return false;
        }
        // Takes the text of the first run whose text is non-empty.
        JSONArray headlineRuns = headline.optJSONArray("runs");
        if (headlineRuns != null && headlineRuns.length() > 0) {
            for (int i = 0; i < headlineRuns.length(); i++) {
                JSONObject run = headlineRuns.optJSONObject(i);
                if (run != null) {
                    title = run.optString("text");
                }
                if (!TextUtils.isEmpty(title)) {
                    break;
                }
            }
        }
        // fall back to the accessibility label when no run carries a title
        if (TextUtils.isEmpty(title)) {
            JSONObject accessibility = headline.optJSONObject("accessibility");
            if (accessibility != null) {
                JSONObject accessibilityData = accessibility.optJSONObject("accessibilityData");
                if (accessibilityData != null) {
                    title = accessibilityData.optString("label");
                }
            }
        }
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        // The thumbnail, length and published-time blocks are optional; when one is absent, its
        // field keeps whatever value it held before.
        JSONObject thumbnailJson = json.optJSONObject("thumbnail");
        if (thumbnailJson != null) {
            JSONArray thumbnails = thumbnailJson.optJSONArray("thumbnails");
            if (thumbnails != null && thumbnails.length() > 0) {
                // take the last entry that has a url
                for (int i = thumbnails.length() - 1; i >= 0; i--) {
                    JSONObject item = thumbnails.optJSONObject(i);
                    if (item != null) {
                        thumbnailUrl = item.optString("url");
                    }
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        break;
                    }
                }
            }
        }
        JSONObject lengthText = json.optJSONObject("lengthText");
        if (lengthText != null) {
            JSONArray lengthRuns = lengthText.optJSONArray("runs");
            if (lengthRuns != null && lengthRuns.length() > 0) {
                // Takes the first run with non-empty text, such as a length string.
                for (int i = 0; i < lengthRuns.length(); i++) {
                    JSONObject run = lengthRuns.optJSONObject(i);
                    if (run != null) {
                        durationText = run.optString("text");
                    }
                    if (!TextUtils.isEmpty(durationText)) {
                        break;
                    }
                }
            }
        }
        // A new CommonCount on every parse drops any earlier counts, and the view count stays 0
        // when shortViewCountText is missing.
        counts = new CommonCount();
        JSONObject viewCountText = json.optJSONObject("shortViewCountText");
        if (viewCountText != null) {
            JSONArray viewRuns = viewCountText.optJSONArray("runs");
            if (viewRuns != null && viewRuns.length() > 0) {
                String viewText = "";
                for (int i = 0; i < viewRuns.length(); i++) {
                    JSONObject run = viewRuns.optJSONObject(i);
                    if (run != null) {
                        viewText = run.optString("text");
                    }
                    if (!TextUtils.isEmpty(viewText)) {
                        try {
                            // The first non-empty run is converted by TimeAndUrlUtils.parseCount.
                            // Any exception it throws sets the view count to 0 instead of failing
                            // the parse.
                            counts.setViewCount(TimeAndUrlUtils.parseCount(viewText));
                        } catch (Exception e) {
                            counts.setViewCount(0L);
                        }
                        break;
                    }
                }
            }
        }
        JSONObject publishedTimeText = json.optJSONObject("publishedTimeText");
        if (publishedTimeText != null) {
            JSONArray publishedRuns = publishedTimeText.optJSONArray("runs");
            if (publishedRuns != null && publishedRuns.length() > 0) {
                // Null runs are skipped, and the loop stops at the first run with non-empty text.
                for (int i = 0; i < publishedRuns.length(); i++) {
                    JSONObject run = publishedRuns.optJSONObject(i);
                    if (run != null) {
                        publishedText = run.optString("text");
                        if (!TextUtils.isEmpty(publishedText)) {
                            break;
                        }
                    }
                }
            }
        }
        // The avatar is the last non-empty url in the channel thumbnail list, picked the same way
        // as the video thumbnail. It is "" when any link in the nested chain is missing.
        author = new AuthorInfo();
        String avatarUrl = "";
        JSONObject channelThumbnail = json.optJSONObject("channelThumbnail");
        if (channelThumbnail != null) {
            JSONObject renderer = channelThumbnail.optJSONObject("channelThumbnailWithLinkRenderer");
            if (renderer != null) {
                JSONObject rendererThumbnail = renderer.optJSONObject("thumbnail");
                if (rendererThumbnail != null) {
                    JSONArray avatars = rendererThumbnail.optJSONArray("thumbnails");
                    if (avatars != null && avatars.length() > 0) {
                        for (int i = avatars.length() - 1; i >= 0; i--) {
                            JSONObject item = avatars.optJSONObject(i);
                            if (item != null) {
                                avatarUrl = item.optString("url");
                            }
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        author.setAvatar(avatarUrl);
        String authorName = "";
        String browseId = "";
        // Stops at the first run that carries both a name and a browseId. Otherwise the name comes
        // from the last non-null run, and browseId from the latest run that had one. For example,
        // runs [{text:"Ch"}] give the name "Ch" and browseId "".
        JSONObject bylineText = json.optJSONObject("shortBylineText");
        if (bylineText != null) {
            JSONArray bylineRuns = bylineText.optJSONArray("runs");
            if (bylineRuns != null && bylineRuns.length() > 0) {
                for (int i = 0; i < bylineRuns.length(); i++) {
                    JSONObject run = bylineRuns.optJSONObject(i);
                    if (run != null) {
                        authorName = run.optString("text");
                        JSONObject navigationEndpoint = run.optJSONObject("navigationEndpoint");
                        if (navigationEndpoint != null) {
                            JSONObject browseEndpoint = navigationEndpoint.optJSONObject("browseEndpoint");
                            if (browseEndpoint != null) {
                                browseId = browseEndpoint.optString("browseId");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(browseId)) {
                        break;
                    }
                }
            }
        }
        author.setNickname(authorName);
        // browseId is stored as both channel uid and uid, so getAuthorId and getExtra return it.
        author.setChannelUid(browseId);
        author.setUid(browseId);
        return true;
    }

    /**
     * True when the flag is set or subtitles holds a non-empty list.
     */
    public boolean hasSubtitleData(){
        return hasSubtitles ||
                (subtitles != null && subtitles.getSubtitles() != null &&
                        subtitles.getSubtitles().size() > 0);
    }

    public void setCacheTime(long time){
        cacheTime = time;
    }

    public long getCacheTime(){
        return cacheTime;
    }

    @Override
    public String getId(){
        return null;
    }

    @Override
    public String getAvatarUrl(){
        return null;
    }

    @Override
    public void setAuthor(AuthorInfo infoItem){
        this.author = infoItem;
    }

    @Override
    public VideoDetail getAuthor(){
        return author;
    }

    /**
     * Answers "" when author is null. After parse, this is the channel's browseId.
     */
    public String getAuthorId(){
        if (author != null){
            return  author.getUid();
        }
        return "";
    }

    @Override
    public String getRawText(){
        return rawText;
    }

    public void setRawText(String rawText){
        this.rawText = rawText;
    }

    /**
     * Builds a new object on each call with title, the original id under "videoid" and a constant
     * playlist value of 0. A JSONException is printed, and the object is returned as filled so
     * far.
     */
    @Override
    public JSONObject getRawJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("videoid", getOriginalVideoId());
            json.put("playlist", 0);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return json;
    }

    /**
     * super writes first, matching super(in) in the constructor. Each write must stay at the same
     * position as its read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.channelName);
        dest.writeString(this.thumbnailUrl);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.lastUpdated);
        dest.writeString(this.durationText);
        dest.writeParcelable(this.counts, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.originalVideoId);
        dest.writeLong(this.cacheTime);
        dest.writeString(this.videoId);
        dest.writeByte((byte) (this.live ? 1 : 0));
        dest.writeByte((byte) (this.premium ? 1 : 0));
        dest.writeString(this.publishedText);
        dest.writeInt(this.rank);
        dest.writeInt(this.index);
        dest.writeParcelable(this.subtitles, flags);
        dest.writeLong(this.sortOrder);
        dest.writeByte((byte) (this.hasSubtitles ? 1 : 0));
        dest.writeByte((byte) (this.cached ? 1 : 0));
        dest.writeString(this.rawText);
    }


    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<YoutubeVideoInfo> CREATOR = new Parcelable.Creator<YoutubeVideoInfo>() {
        @Override
        public YoutubeVideoInfo createFromParcel(Parcel source) {
            return new YoutubeVideoInfo(source);
        }

        @Override
        public YoutubeVideoInfo[] newArray(int size) {
            return new YoutubeVideoInfo[size];
        }
    };

    // FeedItem and PlaylistItem under their interface names, each answered by the accessor above
    // that holds the same value.

    @Override
    public String getLocation() {
        return getPublishedText();
    }

    @Override
    public boolean isTop() {
        // Reads cached, the flag that setLiked writes.
        return isCached();
    }

    @Override
    public void setCoverUrl(String url) {
        // Cover writes go to thumbnailUrl, the same field that getCoverImage,
        // getPlaylistCoverUrlLegacy and getPlaylistEndpoint read.
        setThumbnail(url);
    }

    @Override
    public void setDescription(String desc) {
        // Writes originalVideoId, which can change the form of the URL getShareUrl builds.
        setOriginalVideoId(desc);
    }

    @Override
    public void setTop(boolean isTop) {
        setLiveFlag(isTop);
    }

    @Override
    public void setFollowed(boolean followed) {
        setPremiumFlag(followed);
    }

    @Override
    public void setLiked(boolean liked) {
        setCached(liked);
    }

    @Override
    public String getName() {
        return getAuthorName();
    }

    @Override
    public CommonCount getCommonCount() {
        return getCounts();
    }

    @Override
    public boolean isFollowed() {
        // Reads live, so its value follows setTop and setLive.
        return isLive();
    }

    @Override
    public boolean isAd() {
        return isPremium();
    }

    @Override
    public String getCoverImage() {
        return getThumbnailUrl();
    }

    @Override
    public String getExtra() {
        // Answers the author's uid, or "" when there is no author.
        return getAuthorId();
    }

    @Override
    public String getCategory() {
        return getChannelName();
    }

    @Override
    public void setSource(String source) {
        // Stores the source string as raw text, which getRawText returns.
        setRawText(source);
    }

    @Override
    public String getPlaylistDescription() {
        // getPlaylistRemark always returns null, so the description is always null.
        return getPlaylistRemark();
    }

    @Override
    public String getPlaylistCreator() {
        return getAuthorAvatar();
    }

    @Override
    public String getPlaylistCoverUrlLegacy() {
        return getThumbnailUrl();
    }

    @Override
    public String getPlaylistTag() {
        return getDurationText();
    }

    @Override
    public long getPlaylistPlayCount() {
        // Answers the first cover meta's duration, or 0 without one.
        return getDuration();
    }

    @Override
    public long getPlaylistFollowCount() {
        return getPlayCount();
    }

    @Override
    public long getPlaylistVideoCount() {
        return getCommentTotal();
    }

    @Override
    public long getPlaylistUpdateTime() {
        return getLastUpdated();
    }

    @Override
    public long getPlaylistCreateTime() {
        return getSortOrderValue();
    }

    @Override
    public long getPlaylistDuration() {
        // Answers the zan count, which is 0 while counts is null.
        return getZanCount();
    }

    @Override
    public int getPlaylistPageIndex() {
        return getInfoType();
    }

    @Override
    public int getPlaylistPageSize() {
        return getRelatedInfoType();
    }

    @Override
    public boolean isPlaylistFavorite() {
        // True when the thumbnail is missing or past its lifetime by isThumbnailExpired's rule.
        return isThumbnailExpired();
    }

    @Override
    public String getPlaylistRegion() {
        return getTitleAlt();
    }

    @Override
    public List<Subtitle> getPlaylistSubtitles() {
        return getSubtitleList();
    }

    @Override
    public boolean isPlaylistHot() {
        return hasSubtitleData();
    }

    @Override
    public boolean parsePlaylistJson(JSONObject json) {
        // Answers false, as parseDetailJson reads nothing.
        return parseDetailJson(json);
    }

    @Override
    public long getPlaylistStartTime() {
        return getShareCount();
    }

    @Override
    public String getPlaylistEndpoint() {
        return getThumbnailUrl();
    }

    @Override
    public int getPlaylistOrder() {
        return getIndex();
    }

    @Override
    public int getPlaylistMaxCount() {
        return getRank();
    }

    @Override
    public int getPlaylistWidth() {
        // Both dimensions are 0 when cover is null.
        return cover == null ? 0 : cover.getWidth();
    }

    @Override
    public int getPlaylistHeight() {
        return cover == null ? 0 : cover.getHeight();
    }

    @Override
    public String getPlaylistFormat() {
        return getRelatedSite();
    }

    @Override
    public String getPlaylistCodec() {
        return getRelatedCoverUrl();
    }

    @Override
    public long getPlaylistFrames() {
        return getCaiCount();
    }

    @Override
    public ResourceMeta getPlaylistExtraMeta() {
        return getFirstMeta();
    }

    @Override
    public boolean isPlaylistLive() {
        // True when no cover meta has a non-empty CDN URL.
        return isPlayUrlsEmpty();
    }

    @Override
    public List<String> getPlaylistTags() {
        // Both lists are newly built on each call, so changing them does not touch the metas.
        return getPlayUrls();
    }

    @Override
    public List<String> getPlaylistGenres() {
        return getVideoKeys();
    }

    @Override
    public void setPlaylistCount(int count) {
        setInfoType(count);
    }

    @Override
    public void setPlaylistLimit(int limit) {
        setRelatedInfoType(limit);
    }

    @Override
    public void setPlaylistSizeValue(long size) {
        // The value is dropped, because setDurationMillisecond stores nothing.
        setDurationMillisecond(size);
    }

    @Override
    public void setPlaylistOffset(long offset) {
        setDuration(offset);
    }

    @Override
    public void setPlaylistFrameRate(long frameRate) {
        // setCommentCount creates counts if needed, so this value is always kept.
        setCommentCount(frameRate);
    }

    @Override
    public void setPlaylistSignature(String signature) {
        setVideoId(signature);
    }

    @Override
    public void setPlaylistStartTime(long startTime) {
        // setZanCount drops the value while counts is null, unlike setPlaylistFrameRate above.
        setZanCount(startTime);
    }

    @Override
    public void setPlaylistFormat(String format) {
        // Writes the first cover meta's CDN URL, which getPlaylistCodec and getRelatedCoverUrl
        // read back. It does nothing when there is no meta.
        setRelatedCoverUrl(format);
    }

    @Override
    public void setPlaylistBitrate(long value) {
        // Stores the value in lastUpdated, which getPlaylistUpdateTime returns.
        setLastUpdated(value);
    }

    @Override
    public String resolvePlaylistKey(String key) {
        // Always null, through resolveUrl.
        return resolveUrl(key);
    }

    @Override
    public void setPlaylistTitle(String title) {
        // Sets the title returned by getTitle, getTitleAlt and getPlaylistRegion.
        setTitle(title);
    }
}
