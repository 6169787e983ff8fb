/*
 * Holds one video feed entry with the stream resources needed to play it, filled from server JSON
 * and carried between components as a Parcelable. parse reads a full feed item into the video
 * record, author, counts, topics, comment, group, ad data, subtitles and the resource sets held in
 * superclass fields. parsePlaylistJson and loadPlaylistJson later swap in fresh resources and
 * refresh status fields of the record already held. The play URL builders walk cover or poster
 * metas under one lock and keep only metas whose expiry window has not passed. Parcel writing and
 * reading must keep one field order, and the interface methods at the end delegate to the
 * accessors above.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.net.NetUtil;
import com.dalvavex.utils.UrlUtil;
import com.dalvavex.video.dynamichost.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most getters fall back to 0, "" or false when videoInfo or counts is null. Some setters create a
 * missing VideoInfo, while others silently do nothing, so check which kind a setter is before
 * relying on it.
 */
public class VideoResInfo extends AbstractVideoResInfo {

    /**
     * Starts with the same status and content type defaults that parse uses when the JSON omits
     * those keys.
     */
    public VideoResInfo() {
        status = 1;
        contentType = "video";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after the superclass part, so a
     * field added there must be read at the same position here. The status and content type
     * defaults set first are overwritten by the reads that follow. Fields outside this sequence,
     * such as the URL name cache, dirty, playStartTime, contextTag and the playlist detail, come
     * back at their initial values.
     */
    protected VideoResInfo(Parcel in) {
        super(in);
        status = 1;
        contentType = "video";
        errno = in.readInt();
        topics = in.createTypedArrayList(Topic.CREATOR);
        topic = in.readParcelable(Topic.class.getClassLoader());
        counts = in.readParcelable(CommonCount.class.getClassLoader());
        author = in.readParcelable(AuthorInfo.class.getClassLoader());
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
        status = in.readInt();
        contentType = in.readString();
        auditReason = in.readString();
        comment = in.readParcelable(Comment.class.getClassLoader());
        circle = in.readParcelable(CircleInfo.class.getClassLoader());
        feedIncome = in.readParcelable(FeedIncomeInfo.class.getClassLoader());
        subtitles = in.readParcelable(Subtitles.class.getClassLoader());
        collapsed = in.readByte() != 0;
        hasSubtitles = in.readByte() != 0;
        userSaveTime = in.readLong();
        videoChangeTime = in.readLong();
        // The writer stores 1 or 0, so testing for 1 here reads the same flag as the != 0 tests
        // above.
        played = in.readByte() == 1;
        relatedStreams = in.createTypedArrayList(VideoRelatedStreamingData.CREATOR);
        relatedStreamingList = in.readParcelable(VideoRelatedStreamingDataList.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoResInfo> CREATOR = new Parcelable.Creator<VideoResInfo>() {
        @Override
        public VideoResInfo createFromParcel(Parcel source) {
            return new VideoResInfo(source);
        }

        @Override
        public VideoResInfo[] newArray(int size) {
            return new VideoResInfo[size];
        }
    };

    /**
     * Identity rests solely on videoInfo. Two entries with equal VideoInfo objects are equal even
     * if their counts, author or resources differ, and two entries without video info are equal to
     * each other. hashCode follows the same rule, so replacing or creating videoInfo changes the
     * hash of an entry already stored in a hash-based collection.
     */
    @Override
    public boolean equals(Object you) {
        if (this == you) {
            return true;
        }
        if (you == null || getClass() != you.getClass()) {
            return false;
        }
        VideoResInfo that = (VideoResInfo) you;
        return videoInfo != null ? videoInfo.equals(that.videoInfo) : that.videoInfo == null;
    }

    @Override
    public int hashCode() {
        return videoInfo != null ? videoInfo.hashCode() : 0;
    }

    /**
     * Returns the record's cover width, or 0 without video info; getPlatformType and
     * getPlaylistPageIndex give the same value.
     */
    public int getPlatform() {
        return videoInfo != null ? videoInfo.getCoverWidth() : 0;
    }

    /**
     * Returns the record's cover height, or 0 without video info; getVideoTypeId and
     * getPlaylistPageSize give the same value.
     */
    public int getVideoType() {
        return videoInfo != null ? videoInfo.getCoverHeight() : 0;
    }

    /**
     * The share URL of the record, which getWapUrl, getPageLink and getPlaylistTitle also return.
     */
    public String getPageUrl() {
        return videoInfo == null ? "" : videoInfo.getShareUrl();
    }

    @Override
    public String getWapUrl() {
        return getPageUrl();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public ContentInfo getContentInfo() {
        return getVideoInfo();
    }

    @Override
    public CommonCount getCounts() {
        return counts;
    }

    /**
     * Default meta of the cover resources, or null when no resources were parsed.
     */
    public ResourceMeta getPrimaryMeta() {
        return cover == null ? null : cover.getDefaultMeta();
    }

    /**
     * First meta of the cover resources. Every getResource* accessor below and setPlaylistFormat
     * go through this meta, and isResourceExpired checks the same one.
     */
    public ResourceMeta getCurrentMeta() {
        return cover == null ? null : cover.getFirstMeta();
    }

    /**
     * True when getValidPlayUrls, including its fallback, finds no fresh CDN URL.
     */
    public boolean isNoPlayUrls() {
        List<String> urls = getValidPlayUrls();
        return urls == null || urls.size() == 0;
    }

    /**
     * True when no poster meta has a fresh CDN URL; previews have no fallback.
     */
    public boolean isPreviewEmpty() {
        List<String> urls = getPreviewUrls();
        return urls == null || urls.size() == 0;
    }

    /**
     * Builds one entry per cover meta: the meta's extra path when fresh, otherwise its fresh CDN
     * URL passed through populateFields for encoding. A stale meta gives an empty path and an
     * empty URL, so it still adds an empty string. Example: three metas, one of them stale, give
     * three entries, one of them "". Only a null cover or one with no metas triggers the single
     * Wi-Fi-dependent fallback entry, which may also be "". The list therefore always has at least
     * one element.
     */
    public List<String> getPlayUrlList() {
        List<String> urls = new ArrayList<String>();
        if (cover != null) {
            String randomUrl;
            // The same lock guards each meta walk in the URL builders. populateFields takes
            // nameCache inside it, which gives the order lock first, then nameCache.
            synchronized (lock) {
                List<ResourceMeta> medias = cover.getMetas();
                for (ResourceMeta meta : medias) {
                    randomUrl = getMetaPathIfFresh(meta);

                    if (!TextUtils.isEmpty(randomUrl)) {
                        urls.add(randomUrl);
                    } else {
                        urls.add(populateFields(getMetaUrlIfFresh(meta)));
                    }
                }
            }
        }

        if (urls.size() == 0) {
            String bestUrl = getFreshPath();
            if (!TextUtils.isEmpty(bestUrl)) {
                urls.add(bestUrl);
            } else {
                urls.add(populateFields(getFreshUrl()));
            }
        }
        return urls;
    }

    /**
     * Keeps only non-empty fresh CDN URLs, without encoding and without extra paths, so stale
     * metas are dropped rather than kept as "". The fallback is added only when it is itself
     * non-empty, so the list can be empty; isNoPlayUrls and getFirstValidUrl depend on that.
     */
    public List<String> getValidPlayUrls() {
        List<String> urls = new ArrayList<String>();
        if (cover != null) {
            String randomUrl;
            synchronized (lock) {
                List<ResourceMeta> medias = cover.getMetas();
                for (ResourceMeta meta : medias) {
                    randomUrl = getMetaUrlIfFresh(meta);
                    if (!TextUtils.isEmpty(randomUrl)) {
                        urls.add(randomUrl);
                    }
                }
            }
        }
        if (urls.size() == 0) {
            String bestUrl = getFreshUrl();
            if (!TextUtils.isEmpty(bestUrl)) {
                urls.add(bestUrl);
            }
        }
        return urls;
    }

    /**
     * Applies the same freshness filter over the poster metas with no fallback, so a null poster
     * or all-stale metas give an empty list.
     */
    public List<String> getPreviewUrls() {
        List<String> urls = new ArrayList<String>();
        if (poster != null) {
            synchronized (lock) {
                List<ResourceMeta> medias = poster.getMetas();
                String url;
                for (ResourceMeta meta : medias) {
                    url = getMetaUrlIfFresh(meta);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        }
        return urls;
    }

    /**
     * First fresh CDN URL, or "" when there is none; each call rebuilds the whole list under the
     * lock.
     */
    public String getFirstValidUrl() {
        List<String> urls = getValidPlayUrls();
        return (urls != null) && urls.size() > 0 ? urls.get(0) : "";
    }

    /**
     * The "" branch is never reached, because getPlayUrlList always returns at least one entry,
     * though that entry can itself be "".
     */
    public String getFirstPlayUrl() {
        List<String> urls = getPlayUrlList();
        return urls != null && urls.size() > 0 ? urls.get(0) : "";
    }

    /**
     * The VideoInfo id serves as key, title and getId value; setVideoKey and setDescription both
     * write it.
     */
    @Override
    public String getVideoKey() {
        return videoInfo == null ? "" : videoInfo.getId();
    }

    /**
     * Creates a blank VideoInfo first when none exists, so calling this on an empty entry gives it
     * a record and moves its hashCode away from 0.
     */
    @Override
    public void setVideoKey(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setId(value);
    }

    public int getErrno() {
        return errno;
    }

    /**
     * errno is also filled from the "errno" key by parsePlaylistJson and is returned by
     * getPlaylistRating.
     */
    @Override
    public void setPlaylistPage(int value) {
        errno = value;
    }

    /**
     * Only the exact errno value 20002 marks the entry deleted; 0, the value after construction,
     * does not.
     */
    public boolean isDeleted() {
        return 20002 == errno;
    }

    /**
     * Reads the record's liked flag, which setTop and setLiked write; isTop and isLiked return the
     * same value.
     */
    public boolean isDownloaded() {
        if (videoInfo == null) {
            return false;
        }
        return videoInfo.isLiked();
    }

    public long getCreateTime() {
        return videoInfo == null ? 0 : videoInfo.getDurationMillisecond();
    }

    /**
     * Writes the record's millisecond duration, and is ignored without a record, so getCreateTime
     * then keeps returning 0.
     */
    public void setCreateTime(long value) {
        if (videoInfo != null) {
            videoInfo.setDurationMillisecond(value);
        }
    }

    public long getLength() {
        return videoInfo == null ? 0 : videoInfo.getDuration();
    }

    /**
     * Writes the record's duration, and like setCreateTime does nothing without a record.
     */
    public void setLength(long value) {
        if (videoInfo != null) {
            videoInfo.setDuration(value);
        }
    }

    public String getMediaKey() {
        return videoInfo == null ? "" : videoInfo.getDisplayId();
    }

    /**
     * The want count, written by setPlaylistStartTime and returned by getPlaylistStartTime.
     */
    public long getTotalPlay() {
        return counts == null ? 0 : counts.getWantCount();
    }

    public long getUserSaveTime() {
        return userSaveTime;
    }

    public long getVideoChangeTime() {
        return videoChangeTime;
    }

    /**
     * isLive, isPaid and isCommentable read the collected, wanted and disliked flags, which
     * setSelected, setPlayable and setFollowed write in turn. All three are false without video
     * info. isLive also decides in parse whether playStartTime is stamped.
     */
    public boolean isLive() {
        return videoInfo == null ? false : videoInfo.isCollected();
    }

    public boolean isPaid() {
        return videoInfo == null ? false : videoInfo.isWanted();
    }

    public boolean isCommentable() {
        return videoInfo == null ? false : videoInfo.isDisliked();
    }

    /**
     * The AuthorInfo field is returned through its VideoDetail supertype; getAuthorName reads its
     * header and getAuthorAvatar reads its footer.
     */
    @Override
    public VideoDetail getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(AuthorInfo authorInfo) {
        author = authorInfo;
    }

    public String getAuthorName() {
        if (getAuthor() != null) {
            return getAuthor().getHeader();
        }
        return "";
    }

    public String getAuthorAvatar() {
        if (getAuthor() != null) {
            return getAuthor().getFooter();
        }
        return "";
    }

    /**
     * Writes the zan count that getLikeNum and getTimestamp read back, but only when counts
     * already exist; unlike setPlaylistStartTime, it never creates them.
     */
    @Override
    public void setTimestamp(long t) {
        if (counts != null) {
            counts.setZanCount(t);
        }
    }

    /**
     * Writes the record id, the same field setVideoKey writes, creating the record when it is
     * missing.
     */
    @Override
    public void setDescription(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setId(value);
    }

    /**
     * Writes the record's cover URL, which getCoverUrl, getImageUrl and several playlist getters
     * read. loadPlaylistJson, setCoverUrl and setPlaylistEndpoint all route through here.
     */
    @Override
    public void setPlaylistSignature(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setCoverUrl(value);
    }

    /**
     * setPageLink and setVideoSource also create a blank record on demand, so they always take
     * effect.
     */
    public void setPageLink(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setShareUrl(value);
    }

    public void setVideoSource(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setSite(value);
    }

    /**
     * This setter, like the ones below it up to setPlaylistWidth, writes into the record only when
     * one exists and is otherwise ignored.
     */
    @Override
    public void setTop(boolean value) {
        if (videoInfo != null) {
            videoInfo.setLiked(value);
        }
    }

    @Override
    public void setSelected(boolean value) {
        if (videoInfo != null) {
            videoInfo.setCollected(value);
        }
    }

    @Override
    public void setPlayable(boolean value) {
        if (videoInfo != null) {
            videoInfo.setWanted(value);
        }
    }

    @Override
    public void setFollowed(boolean value) {
        if (videoInfo != null) {
            videoInfo.setDisliked(value);
        }
    }

    /**
     * Replaces the subtitles by parsing a caption JSON string and recomputes hasSubtitles, so a
     * string that yields no captions clears the flag.
     */
    @Override
    public void setPlaylistDescription(String value) {
        subtitles = new Subtitles();
        subtitles.parseCaptionsJson(value);
        hasSubtitles = subtitles.getSubtitles() != null && subtitles.getSubtitles()
                .size() > 0;
    }

    /**
     * Writes the translated description that getRawText returns.
     */
    @Override
    public void setSource(String value) {
        if (videoInfo != null) {
            videoInfo.setTranslateDescription(value);
        }
    }

    /**
     * Writes the offline reason read by getVideoPrefix and getPlaylistUrl; loadPlaylistJson uses
     * it for "offline_reason".
     */
    @Override
    public void setPlaylistUrl(String value) {
        if (videoInfo != null) {
            videoInfo.setOfflineReason(value);
        }
    }

    /**
     * Writes the loading reason read by getVideoPath and getPlaylistCreator; loadPlaylistJson and
     * setPlaylistSource both use it.
     */
    @Override
    public void setPlaylistCreator(String value) {
        if (videoInfo != null) {
            videoInfo.setLoadingReason(value);
        }
    }

    /**
     * Writes the video status, which getVideoPlayType returns and which parsePlaylistJson compares
     * with 2.
     */
    @Override
    public void setPlaylistWidth(int value) {
        if (videoInfo != null) {
            videoInfo.setVideoStatus(value);
        }
    }

    /**
     * Goes to the cover resources when they exist, and otherwise to the record's coverHeight
     * field, matching where getVideoHeight reads. With neither present, the value is dropped.
     */
    @Override
    public void setPlaylistCount(int value) {
        if (cover == null) {
            if (videoInfo != null) {
                videoInfo.coverHeight = value;
            }
        } else {
            cover.setHeight(value);
        }
    }

    /**
     * Width counterpart of setPlaylistCount, mirrored by getVideoWidth.
     */
    @Override
    public void setPlaylistLimit(int value) {
        if (cover == null) {
            if (videoInfo != null) {
                videoInfo.coverWidth = value;
            }
        } else {
            cover.setWidth(value);
        }
    }

    /**
     * Does not update topic, so getTopic keeps the old first topic until parse runs again.
     */
    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setCounts(CommonCount counts) {
        this.counts = counts;
    }

    /**
     * Replaces the record wholesale, which changes equals and hashCode and discards flags set
     * earlier through the setters above.
     */
    @Override
    public void setPlaylistVideo(VideoInfo info) {
        videoInfo = info;
    }

    public VideoInfo getRawVideoInfo() {
        return videoInfo;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Checks only the first cover meta. It is expired when there is no cover or no meta, or when
     * the time since parsing is at least expire seconds. Example: expire 300 and parsedAt
     * 1,000,000 ms give a limit of 300,000 ms, so the result turns true at exactly 1,300,000.
     * Unlike the freshness helpers, this takes no absolute value, so a parse time ahead of the
     * clock counts as not expired.
     */
    public boolean isResourceExpired() {
        if (cover == null) {
            return true;
        }
        ResourceMeta meta = cover.getFirstMeta();
        if (meta == null) {
            return true;
        }
        long duration = meta.getExpire() * 1000L;
        return System.currentTimeMillis() - meta.getParsedAt() >= duration;
    }

    public MessageItem getComment() {
        return comment;
    }

    public CircleInfo getCircle() {
        return circle;
    }

    public void setCircle(CircleInfo circle) {
        this.circle = circle;
    }

    public FeedIncomeInfo getFeedIncome() {
        return feedIncome;
    }

    /**
     * Returns the group's groupId, or "" when there is no group or no id; getSubtitle returns the
     * same string.
     */
    public String getCircleTitle() {
        if (circle == null) {
            return "";
        }
        if (circle.groupId == null) {
            return "";
        } else {
            return circle.groupId;
        }
    }

    /**
     * The record's status, which both playlist refresh methods update; getSortOrder returns it.
     */
    public int getVideoFlag() {
        return videoInfo != null ? videoInfo.getStatus() : 0;
    }

    /**
     * Unlike most getters, this gives null rather than "" without video info, and getLocation
     * passes that null on.
     */
    public String getVideoTag() {
        if (videoInfo == null) {
            return null;
        } else {
            return videoInfo.getPublishTimeText();
        }
    }

    public String getVideoLabel() {
        return videoInfo != null ? videoInfo.getInfoType() : "";
    }

    public long getVideoSize() {
        return videoInfo != null ? videoInfo.getVideoTime() : 0;
    }

    public void setCollapsed(boolean value) {
        collapsed = value;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public long getResourceSize() {
        return cover == null ? 0 : cover.getSize();
    }

    /**
     * Takes the cover height when resources exist, else the record's coverHeight field, and 0 with
     * neither.
     */
    public int getVideoHeight() {
        if (cover == null) {
            return videoInfo != null ? videoInfo.coverHeight : 0;
        } else {
            return cover.getHeight();
        }
    }

    public int getVideoWidth() {
        if (cover == null) {
            return videoInfo != null ? videoInfo.coverWidth : 0;
        } else {
            return cover.getWidth();
        }
    }

    /**
     * Each getResource* method reads one property of the first cover meta and gives 0 or "" when
     * that meta is missing.
     */
    public long getResourceDuration() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getDuration();
    }

    public String getResourceUrl() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getCdnUrl();
    }

    /**
     * Stores the value as the definition of the first cover meta, which getResourceFormat reads
     * back; without a cover meta it is dropped.
     */
    @Override
    public void setPlaylistFormat(String url) {
        ResourceMeta meta = getCurrentMeta();
        if (meta != null) {
            meta.setDefinition(url);
        }
    }

    public String getResourcePath() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getExtra();
    }

    public String getResourceFormat() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getDefinition();
    }

    public String getResourceQuality() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getExtension();
    }

    public long getResourceTime() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getParsedAt();
    }

    /**
     * The expiry window in seconds, the unit that the freshness checks multiply by 1000.
     */
    public long getResourceExpireSeconds() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getExpire();
    }

    /**
     * Builds a play URL through ApiUrls from the record's id and strategy, an empty second
     * argument, a null access key and the given key as media key. Without video info, the id and
     * strategy are "".
     */
    @Override
    public String resolvePlaylistKey(String key) {
        String title = videoInfo == null ? "" : videoInfo.getId();
        String code = videoInfo == null ? "" : videoInfo.getStrategy();
        String accessKey = null;
        String mediaKey = key;
        return ApiUrls.getVideoPlayUrl(title, "",
                code, accessKey, mediaKey);
    }

    /**
     * The order must stay identical to the Parcel constructor: superclass part first, then each
     * field in the sequence read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.errno);
        dest.writeTypedList(this.topics);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.counts, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeInt(this.status);
        dest.writeString(this.contentType);
        dest.writeString(this.auditReason);
        dest.writeParcelable(this.comment, flags);
        dest.writeParcelable(this.circle, flags);
        dest.writeParcelable(this.feedIncome, flags);
        dest.writeParcelable(this.subtitles, flags);
        dest.writeByte(this.collapsed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSubtitles ? (byte) 1 : (byte) 0);
        dest.writeLong(this.userSaveTime);
        dest.writeLong(this.videoChangeTime);
        dest.writeByte(this.played ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.relatedStreams);
        dest.writeParcelable(relatedStreamingList, flags);
    }

    private Topic topic;
    private List<Topic> topics;
    private CommonCount counts;
    private AuthorInfo author;
    private int errno;
    private VideoInfo videoInfo;
    /**
     * Set through setPlaylistPublic and applied to each new record in parse before its JSON is
     * read, so it only reaches records built after it is set.
     */
    private boolean dirty;

    /**
     * Defaults to 1 and is replaced from "status" by parse; it is separate from the record's own
     * status returned by getVideoFlag.
     */
    private int status;
    private String contentType;
    /**
     * Caches the encoded form of each raw URL for populateFields and serves as its own monitor.
     */
    private final HashMap<String, String> nameCache = new HashMap<String, String>();
    /**
     * The monitor held while the URL builders walk cover or poster metas.
     */
    private final Object lock = new Object();
    public long timestamp;
    private Comment comment;
    private CircleInfo circle;
    private FeedIncomeInfo feedIncome;
    private String auditReason;
    private boolean collapsed;
    private Subtitles subtitles;
    private boolean hasSubtitles;
    private long userSaveTime;
    private long videoChangeTime;
    /**
     * Stamped with the parse time when the entry is live, or set by setPlaylistRank. It is not
     * parcelled, so it reads 0 after a round trip.
     */
    private long playStartTime;
    private boolean played;
    @Deprecated
    private List<VideoRelatedStreamingData> relatedStreams;
    /**
     * Rebuilt on every parse and read for its first CDN URL by getPlaylistName and
     * isPlaylistValid.
     */
    public VideoRelatedStreamingDataList relatedStreamingList;
    private PlayListDetailInfo playListInfo;
    private String contextTag;

    public int getPlatformType() {
        return videoInfo == null ? 0 : videoInfo.getCoverWidth();
    }

    public int getVideoTypeId() {
        return videoInfo == null ? 0 : videoInfo.getCoverHeight();
    }

    /**
     * Refreshes playback data from a playlist response. errno is stored from "errno" even if the
     * call then fails, and a missing "data" object returns false. "data" and the outer
     * "pre_streaming_data" array replace cover and poster only when they parse, so resources
     * already held survive a failed parse. The result says whether the stream set that the current
     * play type needs was parsed in this call.
     */
    @Override
    public boolean parsePlaylistJson(JSONObject resInfoObject) {
        if (resInfoObject == null) {
            return false;
        }
        setPlaylistPage(resInfoObject.optInt("errno"));
        JSONObject streamingDataObject = resInfoObject.optJSONObject("data");
        if (streamingDataObject == null) {
            return false;
        }
        boolean hasStreamingData = false;
        Resources resourceStream = new Resources();
        if (resourceStream.parse(streamingDataObject)) {
            hasStreamingData = true;
            this.cover = resourceStream;
        }

        boolean hasPreviewStreaming = false;
        Resources resourcePreview = new Resources();
        if (resourcePreview.parseMetaArray(resInfoObject, "pre_streaming_data")) {
            hasPreviewStreaming = true;
            this.poster = resourcePreview;
        }

        JSONObject videoObject = resInfoObject.optJSONObject("video_item");
        VideoInfo videoInfo = new VideoInfo();
        // The new record is parsed only so its two status values can be copied; it is never
        // installed, and a missing "video_item" is handed to parse as null.
        if (videoInfo.parse(videoObject)) {
            // Only refresh the state of an already known video
            if (this.videoInfo != null) {
                int status = videoInfo.getStatus();
                this.videoInfo.setStatus(status);
                this.videoInfo.setVideoStatus(videoInfo.getVideoStatus());
            }
        }

        // Play type 2 depends on the preview streams
        if (this.getVideoPlayType() == 2) {
            // The play type is read after the status refresh above, so a response that switches
            // the status to 2 is judged by its preview streams. Example: status 2 with main
            // streams but no "pre_streaming_data" returns false.
            return hasPreviewStreaming;
        }

        return hasStreamingData;
    }

    /**
     * A lighter refresh from "resources" and "preview_resources" arrays that returns true for any
     * non-null object, even when nothing parsed. Each resource set is replaced only on success.
     * Each status field is copied only when its key is present and a record already exists, so
     * absent keys keep their old values.
     */
    @Override
    public boolean loadPlaylistJson(JSONObject resInfoObject) {
        if (resInfoObject == null) {
            return false;
        }
        Resources res = new Resources();
        if (res.parseMetaArray(resInfoObject, "resources")) {
            this.cover = res;
        }

        Resources previewRes = new Resources();
        if (previewRes.parseMetaArray(resInfoObject, "preview_resources")) {
            this.poster = previewRes;
        }

        if (this.videoInfo != null) {
            if (resInfoObject.has("status")) {
                this.videoInfo.setStatus(resInfoObject.optInt("status"));
            }
            if (resInfoObject.has("video_status")) {
                this.videoInfo.setVideoStatus(resInfoObject.optInt("video_status"));
            }
            // These go through the setters, so the same record fields that the getters read are
            // updated.
            if (resInfoObject.has("cover_url")) {
                this.setPlaylistSignature(resInfoObject.optString("cover_url"));
            }
            if (resInfoObject.has("offline_reason")) {
                this.setPlaylistUrl(resInfoObject.optString("offline_reason"));
            }
            if (resInfoObject.has("loading_reason")) {
                this.setPlaylistCreator(resInfoObject.optString("loading_reason"));
            }
        }
        return true;
    }

    /**
     * Fills the entry from a full feed item and returns true for any non-null object. Sub-objects
     * are replaced only when their JSON is present and parses, so author, counts, comment, group
     * and ad data from an earlier parse survive a later item that lacks them. Subtitles, played,
     * the save and change times and the related streams are rebuilt on every call.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // Missing keys give "" for the audit reason, 1 for status and "video" for content type,
        // matching the constructor.
        auditReason = json.optString("audit_reason");
        status = json.optInt("status", 1);
        contentType = json.optString("content_type", "video");
        JSONObject videoJson = json.optJSONObject("video_item");
        JSONObject authorJson = json.optJSONObject("author_info");
        JSONObject countsJson = json.optJSONObject("counts");
        JSONObject commentJson = json.optJSONObject("comment_info");

        JSONArray topicJson = json.optJSONArray("topic_info");
        JSONObject circleJson = json.optJSONObject("group_info");
        if (videoJson != null) {
            VideoInfo video = new VideoInfo();
            video.setReady(dirty);
            if (video.parse(videoJson)) {
                // A non-empty top-level "ctype" overrides whatever the new record holds; getSource
                // returns it.
                String ctype = json.optString("ctype", null);
                if (!TextUtils.isEmpty(ctype)) {
                    video.setCtype(ctype);
                }
                videoInfo = video;
            }
        }
        // Resources.parse reads the whole item rather than a sub-object. The same instance becomes
        // both cover and preview, so a change to one shows in the other.
        if (json.has("streaming_data")) {
            Resources resource = new Resources();
            if (resource.parse(json)) {
                cover = resource;
                preview = resource;
            }
        }
        if (json.has("origin_resources")) {
            Resources resource = new Resources();
            if (resource.parseMetaArray(json, "origin_resources")) {
                thumbnail = resource;
            }
        }
        if (json.has("pre_streaming_data")) {
            Resources resource = new Resources();
            if (resource.parseMetaArray(json, "pre_streaming_data")) {
                poster = resource;
            }
        }
        // The author is parsed after the record, so a record parsed from this same item is linked
        // to it. If the record failed to parse, an earlier record gets the new author instead, and
        // with no record the link is skipped.
        if (authorJson != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            if (authorInfo.parse(authorJson)) {
                author = authorInfo;
                if (videoInfo != null) {
                    videoInfo.setAuthor(author);
                }
            }
        }
        if (countsJson != null) {
            CommonCount commonCount = new CommonCount();
            if (commonCount.parse(countsJson)) {
                counts = commonCount;
            }
        }
        // "topic_info" may be an array or a single object; a single object that fails to parse
        // leaves topics as an empty list. topic takes the first element only when the list is
        // non-empty, so an empty list leaves the previous topic in place.
        if (topicJson != null) {
            topics = Topic.parseList(topicJson);
        } else {
            JSONObject topicJsonObj = json.optJSONObject("topic_info");
            topics = new ArrayList<Topic>();
            Topic singleTopic = new Topic();
            if (singleTopic.parse(topicJsonObj)) {
                topics.add(singleTopic);
            }
        }
        if (topics != null && !topics.isEmpty()) {
            topic = topics.get(0);
        }

        if (commentJson != null) {
            comment = new Comment(2);
            comment.parse(commentJson);
        }
        if (circleJson != null) {
            circle = new CircleInfo();
            circle.parse(circleJson);
        }
        // Both keys default to -1, so the ad block is built only when "ad_type" is positive and
        // "pos" is zero or more. Example: ad_type 3 with pos 0 gives amount 3 and count 0. An
        // ad_type of 0 or a missing pos leaves any earlier feedIncome untouched.
        int adType = json.optInt("ad_type", -1);
        int pos = json.optInt("pos", -1);
        if (adType > 0 && pos >= 0) {
            feedIncome = new FeedIncomeInfo();
            feedIncome.amount = adType;
            feedIncome.count = pos;
            feedIncome.label = json.optString("jumplink");
            feedIncome.detail = json.optString("adv_tips");
        }
        subtitles = new Subtitles();
        subtitles.parseCaptions(json.optJSONArray("captions"));
        hasSubtitles = subtitles.getSubtitles() != null && subtitles.getSubtitles().size() > 0;
        userSaveTime = json.optLong("user_save_time");
        videoChangeTime = json.optLong("video_change_time");
        // isLive reads the record set above, so only an entry whose current record is collected is
        // stamped with the parse time; otherwise the earlier value stays.
        if (isLive()) {
            playStartTime = System.currentTimeMillis();
        }
        // Any "is_played" value other than 1, including a missing key, clears played.
        played = json.optInt("is_played") == 1;
        relatedStreamingList = new VideoRelatedStreamingDataList();
        relatedStreamingList.parse(json);

        return true;
    }

    @Override
    public List<Topic> getTopics() {
        return topics;
    }

    @Override
    public Topic getTopic() {
        return topic;
    }

    public String getTopicName() {
        if (getTopic() != null) {
            return getTopic().getTopicName();
        }
        return "";
    }

    /**
     * Returns the URL-encoded form of a raw URL and caches it per input under nameCache, so
     * repeated list builds encode each URL once. Empty input returns "" without touching the
     * cache. An input whose encoding comes out empty is encoded again on each call.
     */
    public String populateFields(String vidttl) {
        if (TextUtils.isEmpty(vidttl)) {
            return "";
        }
        synchronized (nameCache) {
            String rc = nameCache.get(vidttl);
            if (TextUtils.isEmpty(rc)) {
                rc = UrlUtil.encode(vidttl);
                nameCache.put(vidttl, rc);
            }
            return rc;
        }
    }

    // Returns the meta url while the meta has not expired yet
    private String getMetaUrlIfFresh(ResourceMeta meta) {
        if (meta == null) {
            return "";
        }
        // Example: parsedAt 1,000,000 ms and expire 600 s give a 600,000 ms window, so the URL is
        // returned up to 1,599,999 and "" from 1,600,000. The absolute value makes a parse time
        // ahead of the clock count by its distance as well.
        if (Math.abs(System.currentTimeMillis() - meta.getParsedAt()) < meta.getExpire() * 1000L) {
            return meta.getCdnUrl();
        }
        return "";
    }

    /**
     * On Wi-Fi the fallback uses the cover's default meta, otherwise its first meta; getFreshPath
     * makes the same choice for extra paths.
     */
    private String getFreshUrl() {
        if (cover == null) {
            return "";
        }
        if (NetUtil.isWifi()) {
            return getMetaUrlIfFresh(cover.getDefaultMeta());
        }
        return getMetaUrlIfFresh(cover.getFirstMeta());
    }

    // Returns the meta path while the meta has not expired yet
    private String getMetaPathIfFresh(ResourceMeta meta) {
        if (meta == null) {
            return "";
        }
        if (Math.abs(System.currentTimeMillis() - meta.getParsedAt()) < meta.getExpire() * 1000L) {
            return meta.getExtra();
        }
        return "";
    }

    private String getFreshPath() {
        if (cover == null) {
            return "";
        }
        if (NetUtil.isWifi()) {
            return getMetaPathIfFresh(cover.getDefaultMeta());
        }
        return getMetaPathIfFresh(cover.getFirstMeta());
    }

    public String getSource() {
        return videoInfo == null ? "" : videoInfo.getCtype();
    }

    public String getVideoCode() {
        return videoInfo != null ? videoInfo.getStrategy() : "";
    }

    public int getStatus() {
        return status;
    }

    public String getAuditReason() {
        return auditReason;
    }

    /**
     * The record id, the same value as getVideoKey; getSummary returns the record's title instead.
     */
    @Override
    public String getTitle() {
        return videoInfo == null ? "" : videoInfo.getId();
    }

    public String getSummary() {
        return videoInfo == null ? "" : videoInfo.getTitle();
    }

    public String getBrief() {
        return videoInfo == null ? "" : videoInfo.getDisplayTitle();
    }

    public void setBrief(String value) {
        if (videoInfo != null) {
            videoInfo.setDisplayTitle(value);
        }
    }

    /**
     * As these getters read them, play is the view count, like is the zan count, comment is the
     * cai count, share is the comment count and coin is the share count; each is 0 without counts.
     */
    public long getPlayNum() {
        return counts == null ? 0 : counts.getViewCount();
    }

    public long getLikeNum() {
        return counts == null ? 0 : counts.getZanCount();
    }

    public long getCommentNum() {
        return counts == null ? 0 : counts.getCaiCount();
    }

    public long getShareNum() {
        return counts == null ? 0 : counts.getCommentCount();
    }

    public long getCoinNum() {
        return counts == null ? 0 : counts.getShareCount();
    }

    /**
     * Creates counts on demand and writes the comment count, which getShareNum, getCommentCount
     * and getPlaylistRate read back.
     */
    @Override
    public void setPlaylistFrameRate(long value) {
        if (counts == null) {
            counts = new CommonCount();
        }
        if (counts != null) {
            counts.setCommentCount(value);
        }
    }

    /**
     * The author's id: every caller of FeedItem.getCoverImage reads it as the qid (author page id,
     * stat author id, compared with the author's channel id).
     */
    @Override
    public String getCoverImage() {
        return author == null ? "" : author.getChannelId();
    }

    public String getRemark() {
        return videoInfo == null ? "" : videoInfo.getOperateRecommendContent();
    }

    public String getTag() {
        return videoInfo == null ? "" : videoInfo.getDurationString();
    }

    public String getImageUrl() {
        return videoInfo == null ? "" : videoInfo.getCoverUrl();
    }

    @Override
    public String getCoverUrl() {
        return videoInfo == null ? "" : videoInfo.getCoverUrl();
    }

    /**
     * True once any cover resources were parsed, regardless of freshness; isPlaylistPinned returns
     * it.
     */
    public boolean hasResources() {
        return cover != null;
    }

    public List<Subtitle> getSubtitleList() {
        return subtitles != null ? subtitles.getSubtitles() : null;
    }

    public String getSubtitleUrl() {
        return subtitles != null ? subtitles.getRawJson() : null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Always null, and getMessages passes that on.
     */
    public List<MessageItem> getCommentList() {
        return null;
    }

    public String getNote() {
        return videoInfo == null ? "" : videoInfo.getDescription();
    }

    @Override
    public String getRawText() {
        return videoInfo == null ? null : videoInfo.getTranslateDescription();
    }

    /**
     * Always 0, and getPlaylistCreateTime passes that on.
     */
    public long getDefaultDuration() {
        return 0;
    }

    public boolean hasSubtitles() {
        return hasSubtitles;
    }

    /**
     * The record's video status; a value of 2 makes parsePlaylistJson judge success by preview
     * streams.
     */
    public int getVideoPlayType() {
        return videoInfo == null ? 0 : videoInfo.getVideoStatus();
    }

    /**
     * Unlike setTimestamp, this creates counts on demand, then writes the want count read by
     * getTotalPlay.
     */
    @Override
    public void setPlaylistStartTime(long value) {
        if (counts == null) {
            counts = new CommonCount();
        }
        counts.setWantCount(value);
    }

    public String getVideoSource() {
        return videoInfo == null ? "" : videoInfo.getSite();
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    /**
     * Overwrites any playStartTime that parse stamped.
     */
    @Override
    public void setPlaylistRank(long value) {
        playStartTime = value;
    }

    public String getVideoPath() {
        return videoInfo == null ? null : videoInfo.getLoadingReason();
    }

    public String getVideoPrefix() {
        return videoInfo == null ? null : videoInfo.getOfflineReason();
    }

    public String getVideoSeries() {
        return videoInfo == null ? "" : videoInfo.getFilmClassify();
    }

    public String getVideoCollection() {
        return videoInfo == null ? "" : videoInfo.getRelatedId();
    }

    /**
     * Copies four values from another playlist item: its owned flag into the collected flag, its
     * frames into videoChangeTime, its bitrate into userSaveTime and its creator into the loading
     * reason. When the source is another VideoResInfo, those getters read exactly the fields these
     * setters write, so the values carry over one to one. The flag and loading reason are dropped
     * when this entry has no record.
     */
    @Override
    public void setPlaylistSource(PlaylistItem playlist) {
        if (playlist == null) {
            return;
        }
        setSelected(playlist.isPlaylistOwned());
        setPlaylistFrames(playlist.getPlaylistFrames());
        setPlaylistBitrate(playlist.getPlaylistBitrate());
        setPlaylistCreator(playlist.getPlaylistCreator());
    }

    @Override
    public void setPlaylistBitrate(long value) {
        userSaveTime = value;
    }

    @Override
    public void setPlaylistFrames(long value) {
        videoChangeTime = value;
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * Puts the share URL under "title", the record id under "videoid" and 0 under "playlist". If a
     * put throws, the trace is printed and the object built so far is returned; getRawJson returns
     * this object.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("title", videoInfo == null ? "" : videoInfo.getShareUrl());
            object.put("videoid", getTitle());
            object.put("playlist", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setPlayList(PlayListDetailInfo playListInfo) {
        this.playListInfo = playListInfo;
    }

    @Override
    public PlayListDetailInfo getPlaylistDetail() {
        return playListInfo;
    }

    /**
     * Reads the parsed related list rather than the deprecated relatedStreams field, and gives
     * null when no list was built.
     */
    public List<VideoRelatedStreamingData> getRelatedStreams() {
        return relatedStreamingList != null ? relatedStreamingList.getStreamingDataList() : null;
    }

    public VideoRelatedStreamingData getRelatedStreamingData() {
        if (relatedStreamingList == null) {
            return null;
        }
        return relatedStreamingList.getFirstStreamingData();
    }

    @Override
    public String getPlaylistName() {
        return relatedStreamingList == null ? "" : relatedStreamingList.getFirstCdnUrl();
    }

    /**
     * Only affects records created by a later parse call.
     */
    @Override
    public void setPlaylistPublic(boolean isPublic) {
        dirty = isPublic;
    }

    /**
     * Valid only when both the record's play URL and the first related CDN URL are non-empty.
     */
    @Override
    public boolean isPlaylistValid() {
        return !TextUtils.isEmpty(getMediaToken()) && !TextUtils.isEmpty(getPlaylistName());
    }

    @Override
    public void setPlaylistAdult(boolean isAdult) {
        played = isAdult;
    }

    public int getQuality() {
        return videoInfo != null ? videoInfo.getSeekStart() : 0;
    }

    /**
     * Without video info, the end limit falls back to 2147483 rather than 0.
     */
    public int getPlatformLimit() {
        return videoInfo != null ? videoInfo.getSeekEnd() : 2147483;
    }

    public String getMediaToken() {
        return videoInfo != null ? videoInfo.getPlayUrl() : "";
    }

    public int getSourceType() {
        return videoInfo != null ? videoInfo.getCommentStatus() : 0;
    }

    public int getSourceCode() {
        return videoInfo != null ? videoInfo.getCommentLimitStatus() : 0;
    }

    public String getPageLink() {
        return videoInfo != null ? videoInfo.getShareUrl() : "";
    }

    public String getContextTag() {
        return contextTag;
    }

    public void setContextTag(String tag) {
        contextTag = tag;
    }

    // FeedItem and PlaylistItem under their interface names, each answered by the accessor above
    // that holds the same value.

    @Override
    public int getSortOrder() {
        return getVideoFlag();
    }

    @Override
    public String getDescription() {
        return getContentType();
    }

    @Override
    public MessageItem getMessage() {
        return getComment();
    }

    @Override
    public List<MessageItem> getMessages() {
        return getCommentList();
    }

    @Override
    public CircleInfo getCircleInfo() {
        return getCircle();
    }

    @Override
    public String getSubtitle() {
        return getCircleTitle();
    }

    @Override
    public int getLikeCount() {
        return getStatus();
    }

    @Override
    public String getLocation() {
        return getVideoTag();
    }

    @Override
    public long getTimestamp() {
        return getLikeNum();
    }

    @Override
    public boolean isTop() {
        return isDownloaded();
    }

    /**
     * The narrowing cast keeps the low 32 bits, so a count above Integer.MAX_VALUE wraps:
     * 3,000,000,000 becomes -1,294,967,296. getCommentCount casts the same way.
     */
    @Override
    public int getViewCount() {
        return (int) getPlayNum();
    }

    @Override
    public int getCommentCount() {
        return (int) getShareNum();
    }

    @Override
    public void setCoverUrl(String url) {
        setPlaylistSignature(url);
    }

    @Override
    public void setLiked(boolean liked) {
        setTop(liked);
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
    public boolean isPlayable() {
        return isPaid();
    }

    @Override
    public boolean isFollowed() {
        return isCommentable();
    }

    @Override
    public boolean isLiked() {
        return isDownloaded();
    }

    /**
     * Compares the content type parsed from "content_type", which defaults to "video", with
     * TYPE_VIDEO_AD.
     */
    @Override
    public boolean isAd() {
        return TYPE_VIDEO_AD.equals(getContentType());
    }

    @Override
    public String getId() {
        return getVideoKey();
    }

    @Override
    public String getAvatarUrl() {
        return getAuthorAvatar();
    }

    /**
     * The author's uid, or "" without an author.
     */
    @Override
    public String getExtra() {
        return author == null ? "" : author.getUid();
    }

    @Override
    public String getCategory() {
        return getContextTag();
    }

    @Override
    public JSONObject getRawJson() {
        return toJson();
    }

    @Override
    public String getPlaylistTitle() {
        return getPageUrl();
    }

    @Override
    public String getPlaylistDescription() {
        return getSubtitleUrl();
    }

    @Override
    public String getPlaylistCreator() {
        return getVideoPath();
    }

    @Override
    public String getPlaylistCoverUrl() {
        return getImageUrl();
    }

    @Override
    public String getPlaylistCoverUrlLegacy() {
        return getImageUrl();
    }

    @Override
    public String getPlaylistTag() {
        return getTag();
    }

    @Override
    public String getPlaylistSlug() {
        return getMediaKey();
    }

    @Override
    public long getPlaylistPlayCount() {
        return getLength();
    }

    @Override
    public long getPlaylistFollowCount() {
        return getCreateTime();
    }

    @Override
    public long getPlaylistVideoCount() {
        return getCommentNum();
    }

    @Override
    public long getPlaylistUpdateTime() {
        return getResourceTime();
    }

    @Override
    public long getPlaylistCreateTime() {
        return getDefaultDuration();
    }

    @Override
    public long getPlaylistDuration() {
        return getResourceDuration();
    }

    @Override
    public String getPlaylistUrl() {
        return getVideoPrefix();
    }

    @Override
    public int getPlaylistPageIndex() {
        return getPlatform();
    }

    @Override
    public int getPlaylistPageSize() {
        return getVideoType();
    }

    @Override
    public String getPlaylistLanguage() {
        return getResourceQuality();
    }

    /**
     * True when the first cover meta is missing or expired, as computed by isResourceExpired.
     */
    @Override
    public boolean isPlaylistFavorite() {
        return isResourceExpired();
    }

    @Override
    public boolean isPlaylistOwned() {
        return isLive();
    }

    @Override
    public String getPlaylistRegion() {
        return getBrief();
    }

    @Override
    public List<Subtitle> getPlaylistSubtitles() {
        return getSubtitleList();
    }

    @Override
    public String getPlaylistKeyword() {
        return getTopicName();
    }

    @Override
    public boolean isPlaylistHot() {
        return hasSubtitles();
    }

    @Override
    public int getPlaylistRank() {
        return getVideoPlayType();
    }

    @Override
    public long getPlaylistHitCount() {
        return getPlayNum();
    }

    @Override
    public String getPlaylistStatus() {
        return getSummary();
    }

    @Override
    public long getPlaylistLikeCount() {
        return getLikeNum();
    }

    @Override
    public long getPlaylistShareCount() {
        return getCoinNum();
    }

    @Override
    public long getPlaylistNoteCount() {
        return getResourceExpireSeconds();
    }

    @Override
    public String getPlaylistSeries() {
        return getVideoSeries();
    }

    @Override
    public String getPlaylistChannel() {
        return getAuthorName();
    }

    @Override
    public boolean isPlaylistPinned() {
        return hasResources();
    }

    @Override
    public int getPlaylistSeason() {
        return getQuality();
    }

    @Override
    public int getPlaylistEpisode() {
        return getPlatformLimit();
    }

    @Override
    public String getPlaylistSourceName() {
        return getVideoSource();
    }

    @Override
    public VideoInfo getPlaylistVideoInfo() {
        return getRawVideoInfo();
    }

    @Override
    public String getPlaylistThumb() {
        return getRemark();
    }

    @Override
    public String getPlaylistBanner() {
        return getVideoLabel();
    }

    @Override
    public String getPlaylistIcon() {
        return getAuthorAvatar();
    }

    @Override
    public long getPlaylistStartTime() {
        return getTotalPlay();
    }

    @Override
    public String getPlaylistEndpoint() {
        return getImageUrl();
    }

    @Override
    public int getPlaylistOrder() {
        return getSourceType();
    }

    @Override
    public int getPlaylistMaxCount() {
        return getSourceCode();
    }

    @Override
    public String getPlaylistSignature() {
        return getCoverUrl();
    }

    @Override
    public long getPlaylistLength() {
        return getResourceSize();
    }

    @Override
    public int getPlaylistWidth() {
        return getVideoWidth();
    }

    @Override
    public int getPlaylistHeight() {
        return getVideoHeight();
    }

    @Override
    public long getPlaylistBitrate() {
        return getUserSaveTime();
    }

    @Override
    public String getPlaylistFormat() {
        return getResourceFormat();
    }

    @Override
    public String getPlaylistCodec() {
        return getResourceUrl();
    }

    @Override
    public String getPlaylistProfile() {
        return getAuditReason();
    }

    @Override
    public String getPlaylistLevel() {
        return getVideoCode();
    }

    @Override
    public long getPlaylistFrames() {
        return getVideoChangeTime();
    }

    @Override
    public long getPlaylistRate() {
        return getShareNum();
    }

    @Override
    public long getPlaylistSize() {
        return getVideoSize();
    }

    @Override
    public ResourceMeta getPlaylistMeta() {
        return getPrimaryMeta();
    }

    @Override
    public ResourceMeta getPlaylistExtraMeta() {
        return getCurrentMeta();
    }

    /**
     * Each list-based getter here rebuilds its list under the meta lock on every call.
     */
    @Override
    public boolean isPlaylistLive() {
        return isNoPlayUrls();
    }

    @Override
    public boolean isPlaylistReplay() {
        return isPreviewEmpty();
    }

    @Override
    public List<String> getPlaylistTags() {
        return getPlayUrlList();
    }

    @Override
    public List<String> getPlaylistGenres() {
        return getValidPlayUrls();
    }

    @Override
    public List<String> getPlaylistActors() {
        return getPreviewUrls();
    }

    @Override
    public int getPlaylistRating() {
        return getErrno();
    }

    @Override
    public boolean isPlaylistAdult() {
        return isPlayed();
    }

    @Override
    public String getPlaylistNote() {
        return getFirstValidUrl();
    }

    /**
     * Writes the record's millisecond duration through setCreateTime, and does nothing without a
     * record.
     */
    @Override
    public void setPlaylistSizeValue(long size) {
        setCreateTime(size);
    }

    @Override
    public void setPlaylistOffset(long offset) {
        setLength(offset);
    }

    @Override
    public void setPlaylistEndpoint(String endpoint) {
        setPlaylistSignature(endpoint);
    }

    /**
     * Creates a record on demand through setPageLink, unlike setPlaylistName, whose setBrief
     * ignores the value when there is no record.
     */
    @Override
    public void setPlaylistTitle(String title) {
        setPageLink(title);
    }

    @Override
    public void setPlaylistName(String playlistName) {
        setBrief(playlistName);
    }
}
