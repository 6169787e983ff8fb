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

public class VideoResInfo extends AbstractVideoResInfo {

    public VideoResInfo() {
        status = 1;
        contentType = "video";
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, starting with the
     * superclass part. A field added, removed or moved on one side shifts every later read. The
     * status and contentType defaults set here are overwritten by the values read below.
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
        // Booleans travel as one byte each. The writer only emits 0 or 1, so the != 0 and == 1
        // tests read the same value.
        collapsed = in.readByte() != 0;
        hasSubtitles = in.readByte() != 0;
        userSaveTime = in.readLong();
        videoChangeTime = in.readLong();
        played = in.readByte() == 1;
        // The deprecated list is still read so the layout stays aligned with writeToParcel.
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
     * Two items are equal when their videoInfo is equal, regardless of every other field, and two
     * items without videoInfo are equal. hashCode uses the same field so the two stay consistent.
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

    @Override
    public int getPlatform() {
        return videoInfo != null ? videoInfo.getPlatform() : 0;
    }

    @Override
    public int getVideoType() {
        return videoInfo != null ? videoInfo.getVideoType() : 0;
    }

    @Override
    public String getPageUrl() {
        return videoInfo == null ? "" : videoInfo.getPageUrl();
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
     * Primary uses the default meta of cover, while current uses its first meta, which the
     * getResource getters below read.
     */
    @Override
    public ResourceMeta getPrimaryMeta() {
        return cover == null ? null : cover.getDefaultMeta();
    }

    @Override
    public ResourceMeta getCurrentMeta() {
        return cover == null ? null : cover.getFirstMeta();
    }

    /**
     * Built on getValidPlayUrls, so expired metas count as having no play urls.
     */
    @Override
    public boolean isNoPlayUrls() {
        List<String> urls = getValidPlayUrls();
        return urls == null || urls.size() == 0;
    }

    @Override
    public boolean isPreviewEmpty() {
        List<String> urls = getPreviewUrls();
        return urls == null || urls.size() == 0;
    }

    /**
     * For each meta, a fresh local path wins over the fresh url, and the url is encoded through
     * populateFields. An expired meta adds an empty string, so the list has one entry per meta.
     * The fallback below runs only when cover is missing or has no metas.
     */
    @Override
    public List<String> getPlayUrlList() {
        List<String> urls = new ArrayList<String>();
        if (cover != null) {
            String randomUrl;
            // The meta loops in all three URL getters hold this same lock, so they never run at
            // the same time on one instance.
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

        // The fallback uses the preferred meta on Wi-Fi and the first meta otherwise. When that
        // one is also expired, the list holds a single empty string.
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
     * Unlike getPlayUrlList, only non-empty fresh urls are kept and they are not encoded, so an
     * empty result means nothing playable. isNoPlayUrls and getFirstValidUrl rely on this.
     */
    @Override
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
     * There is no fallback here: without poster or fresh poster metas the list is empty.
     */
    @Override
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

    @Override
    public String getFirstValidUrl() {
        List<String> urls = getValidPlayUrls();
        return (urls != null) && urls.size() > 0 ? urls.get(0) : "";
    }

    @Override
    public String getFirstPlayUrl() {
        List<String> urls = getPlayUrlList();
        return urls != null && urls.size() > 0 ? urls.get(0) : "";
    }

    @Override
    public String getVideoKey() {
        return videoInfo == null ? "" : videoInfo.getVideoKey();
    }

    /**
     * Creates videoInfo when missing so the key is kept. Setters such as setCreateTime below drop
     * the value instead.
     */
    @Override
    public void setVideoKey(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setVideoKey(value);
    }

    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public void setPlaylistPage(int value) {
        errno = value;
    }

    @Override
    public boolean isDeleted() {
        return 20002 == errno;
    }

    @Override
    public boolean isDownloaded() {
        if (videoInfo == null) {
            return false;
        }
        return videoInfo.isDownloaded();
    }

    @Override
    public long getCreateTime() {
        return videoInfo == null ? 0 : videoInfo.getCreateTime();
    }

    @Override
    public void setCreateTime(long value) {
        if (videoInfo != null) {
            videoInfo.setCreateTime(value);
        }
    }

    @Override
    public long getLength() {
        return videoInfo == null ? 0 : videoInfo.getLength();
    }

    @Override
    public void setLength(long value) {
        if (videoInfo != null) {
            videoInfo.setLength(value);
        }
    }

    @Override
    public String getMediaKey() {
        return videoInfo == null ? "" : videoInfo.getMediaKey();
    }

    @Override
    public long getTotalPlay() {
        return counts == null ? 0 : counts.getWantCount();
    }

    @Override
    public long getUserSaveTime() {
        return userSaveTime;
    }

    @Override
    public long getVideoChangeTime() {
        return videoChangeTime;
    }

    @Override
    public boolean isLive() {
        return videoInfo == null ? false : videoInfo.isLive();
    }

    @Override
    public boolean isPaid() {
        return videoInfo == null ? false : videoInfo.isPaid();
    }

    @Override
    public boolean isCommentable() {
        return videoInfo == null ? false : videoInfo.isCommentable();
    }

    @Override
    public VideoDetail getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(AuthorInfo authorInfo) {
        author = authorInfo;
    }

    @Override
    public String getAuthorName() {
        if (getAuthor() != null) {
            return getAuthor().getName();
        }
        return "";
    }

    @Override
    public String getAuthorAvatar() {
        if (getAuthor() != null) {
            return getAuthor().getAvatar();
        }
        return "";
    }

    /**
     * Has no effect without counts. The value is stored as the zan count that getLikeNum returns.
     */
    @Override
    public void setTimestamp(long t) {
        if (counts != null) {
            counts.setZanCount(t);
        }
    }

    @Override
    public void setDescription(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setTitle(value);
    }

    @Override
    public void setPlaylistSignature(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setCoverUrl(value);
    }

    @Override
    public void setPageLink(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setPageUrl(value);
    }

    @Override
    public void setVideoSource(String value) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.setVideoSource(value);
    }

    @Override
    public void setTop(boolean value) {
        if (videoInfo != null) {
            videoInfo.setDownloaded(value);
        }
    }

    @Override
    public void setSelected(boolean value) {
        if (videoInfo != null) {
            videoInfo.setLive(value);
        }
    }

    @Override
    public void setPlayable(boolean value) {
        if (videoInfo != null) {
            videoInfo.setPaid(value);
        }
    }

    @Override
    public void setFollowed(boolean value) {
        if (videoInfo != null) {
            videoInfo.setCommentable(value);
        }
    }

    /**
     * Replaces any previous subtitles and recomputes hasSubtitles from the new ones.
     */
    @Override
    public void setPlaylistDescription(String value) {
        subtitles = new Subtitles();
        subtitles.parseCaptionsJson(value);
        hasSubtitles = subtitles.getSubtitles() != null && subtitles.getSubtitles()
                .size() > 0;
    }

    @Override
    public void setSource(String value) {
        if (videoInfo != null) {
            videoInfo.setRawText(value);
        }
    }

    @Override
    public void setPlaylistUrl(String value) {
        if (videoInfo != null) {
            videoInfo.setOfflineReason(value);
        }
    }

    @Override
    public void setPlaylistCreator(String value) {
        if (videoInfo != null) {
            videoInfo.setLoadingReason(value);
        }
    }

    @Override
    public void setPlaylistWidth(int value) {
        if (videoInfo != null) {
            videoInfo.setVideoStatus(value);
        }
    }

    /**
     * Writes to the same place getVideoHeight reads: cover when present, otherwise videoInfo.
     * Nothing is stored when both are missing.
     */
    @Override
    public void setPlaylistCount(int value) {
        if (cover == null) {
            if (videoInfo != null) {
                videoInfo.videoHeight = value;
            }
        } else {
            cover.setHeight(value);
        }
    }

    /**
     * Width counterpart of setPlaylistCount, matching getVideoWidth.
     */
    @Override
    public void setPlaylistLimit(int value) {
        if (cover == null) {
            if (videoInfo != null) {
                videoInfo.videoWidth = value;
            }
        } else {
            cover.setWidth(value);
        }
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setCounts(CommonCount counts) {
        this.counts = counts;
    }

    @Override
    public void setPlaylistVideo(VideoInfo info) {
        videoInfo = info;
    }

    @Override
    public VideoInfo getRawVideoInfo() {
        return videoInfo;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Only the first meta of cover decides, and no cover or no first meta counts as expired. The
     * >= test reports expired at exactly expireSeconds * 1000 ms, the same moment
     * getMetaUrlIfFresh stops returning the url. Without Math.abs, a meta time in the future is
     * never expired here.
     */
    @Override
    public boolean isResourceExpired() {
        if (cover == null) {
            return true;
        }
        ResourceMeta meta = cover.getFirstMeta();
        if (meta == null) {
            return true;
        }
        long duration = meta.getExpireSeconds() * 1000L;
        return System.currentTimeMillis() - meta.getTime() >= duration;
    }

    @Override
    public MessageItem getComment() {
        return comment;
    }

    @Override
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
     * Never returns null; a missing circle or group id gives "".
     */
    @Override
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

    @Override
    public int getVideoFlag() {
        return videoInfo != null ? videoInfo.getVideoFlag() : 0;
    }

    public String getVideoTag() {
        if (videoInfo == null) {
            return null;
        } else {
            return videoInfo.getVideoTag();
        }
    }

    @Override
    public String getVideoLabel() {
        return videoInfo != null ? videoInfo.getLabel() : "";
    }

    @Override
    public long getVideoSize() {
        return videoInfo != null ? videoInfo.getSize() : 0;
    }

    @Override
    public void setCollapsed(boolean value) {
        collapsed = value;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public long getResourceSize() {
        return cover == null ? 0 : cover.getSize();
    }

    /**
     * cover takes precedence over the size stored in videoInfo.
     */
    @Override
    public int getVideoHeight() {
        if (cover == null) {
            return videoInfo != null ? videoInfo.videoHeight : 0;
        } else {
            return cover.getHeight();
        }
    }

    @Override
    public int getVideoWidth() {
        if (cover == null) {
            return videoInfo != null ? videoInfo.videoWidth : 0;
        } else {
            return cover.getWidth();
        }
    }

    @Override
    public long getResourceDuration() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getDuration();
    }

    @Override
    public String getResourceUrl() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getUrl();
    }

    @Override
    public void setPlaylistFormat(String url) {
        ResourceMeta meta = getCurrentMeta();
        if (meta != null) {
            meta.setFormat(url);
        }
    }

    @Override
    public String getResourcePath() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getPath();
    }

    @Override
    public String getResourceFormat() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getFormat();
    }

    @Override
    public String getResourceQuality() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? "" : meta.getQuality();
    }

    @Override
    public long getResourceTime() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getTime();
    }

    @Override
    public long getResourceExpireSeconds() {
        ResourceMeta meta = getCurrentMeta();
        return meta == null ? 0 : meta.getExpireSeconds();
    }

    /**
     * Without videoInfo, title and code are passed as empty strings. The second argument is always
     * empty and the access key always null.
     */
    @Override
    public String resolvePlaylistKey(String key) {
        String title = videoInfo == null ? "" : videoInfo.getTitle();
        String code = videoInfo == null ? "" : videoInfo.getCode();
        String accessKey = null;
        String mediaKey = key;
        return ApiUrls.getVideoPlayUrl(title, "",
                code, accessKey, mediaKey);
    }

    /**
     * Mirrors the read order in the Parcel constructor. dirty, nameCache, timestamp,
     * playStartTime, playListInfo and contextTag are not written, so a copy rebuilt from the
     * parcel starts with their defaults.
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
     * Passed to VideoInfo.setReady before each parse and set through setPlaylistPublic.
     */
    private boolean dirty;

    private int status;
    private String contentType;
    /**
     * Guarded by its own monitor in populateFields, separate from lock.
     */
    private final HashMap<String, String> nameCache = new HashMap<String, String>();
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
    private long playStartTime;
    private boolean played;
    @Deprecated
    private List<VideoRelatedStreamingData> relatedStreams;
    public VideoRelatedStreamingDataList relatedStreamingList;
    private PlayListDetailInfo playListInfo;
    private String contextTag;

    @Override
    public int getPlatformType() {
        return videoInfo == null ? 0 : videoInfo.getPlatform();
    }

    @Override
    public int getVideoTypeId() {
        return videoInfo == null ? 0 : videoInfo.getVideoType();
    }

    /**
     * errno is stored before any other check, so it is kept even when "data" is missing and the
     * call returns false.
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
        // cover and poster are replaced only when their parse succeeds, so a failed parse keeps
        // the previous resources. The preview streams are read from the top-level object, not from
        // "data".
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
        // The freshly parsed video is discarded after its flag and video status are copied.
        if (videoInfo.parse(videoObject)) {
            // Only refresh the state of an already known video
            if (this.videoInfo != null) {
                int status = videoInfo.getVideoFlag();
                this.videoInfo.setStatus(status);
                this.videoInfo.setVideoStatus(videoInfo.getVideoStatus());
            }
        }

        // Play type 2 depends on the preview streams
        if (this.getVideoPlayType() == 2) {
            // getVideoPlayType reads the video status refreshed just above, so that refresh has to
            // run before this check.
            return hasPreviewStreaming;
        }

        return hasStreamingData;
    }

    /**
     * Always returns true for non-null input. Each field is applied only when its key is present,
     * so absent keys keep their previous values, and none are applied while videoInfo is null.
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
            if (resInfoObject.has("cover_url")) {
                // Goes through setPlaylistSignature, which stores the cover url. offline_reason
                // and loading_reason below likewise go through setPlaylistUrl and
                // setPlaylistCreator.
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
     * Returns true for any non-null object, even when no part parsed. status and content_type fall
     * back to 1 and "video" when absent.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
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
            // The ready flag comes from dirty, set through setPlaylistPublic, and must be set
            // before parse runs. videoInfo is replaced only when parsing succeeds, and a non-empty
            // top-level ctype overrides the video's own.
            video.setReady(dirty);
            if (video.parse(videoJson)) {
                String ctype = json.optString("ctype", null);
                if (!TextUtils.isEmpty(ctype)) {
                    video.setCtype(ctype);
                }
                videoInfo = video;
            }
        }
        if (json.has("streaming_data")) {
            Resources resource = new Resources();
            // The whole object is passed to Resources.parse. One instance becomes both cover and
            // preview, so changes made through either are seen by both.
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
        // Runs after videoInfo is parsed so the author can be attached to it. With no videoInfo,
        // the author is only kept here.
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
        // topic_info may be an array or a single object. When it is not an array, topics becomes a
        // list of at most one topic, never null.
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
        // topic is only updated from a non-empty list, so an empty topic_info keeps the previous
        // topic.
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
        // Both keys default to -1, so feedIncome is built only when ad_type is positive and pos is
        // zero or more. Otherwise the earlier value stays.
        int adType = json.optInt("ad_type", -1);
        int pos = json.optInt("pos", -1);
        if (adType > 0 && pos >= 0) {
            feedIncome = new FeedIncomeInfo();
            feedIncome.amount = adType;
            feedIncome.count = pos;
            feedIncome.label = json.optString("jumplink");
            feedIncome.detail = json.optString("adv_tips");
        }
        // subtitles is replaced on every parse, and hasSubtitles is recomputed with it.
        subtitles = new Subtitles();
        subtitles.parseCaptions(json.optJSONArray("captions"));
        hasSubtitles = subtitles.getSubtitles() != null && subtitles.getSubtitles().size() > 0;
        userSaveTime = json.optLong("user_save_time");
        videoChangeTime = json.optLong("video_change_time");
        // isLive reads the videoInfo parsed above, so this must stay after it. playStartTime is
        // set to the parse time only for live videos.
        if (isLive()) {
            playStartTime = System.currentTimeMillis();
        }
        // Only an is_played of exactly 1 counts, and a missing key gives false.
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

    @Override
    public String getTopicName() {
        if (getTopic() != null) {
            return getTopic().getName();
        }
        return "";
    }

    /**
     * Memoises UrlUtil.encode per input string under the nameCache monitor. Empty input returns ""
     * and is not cached, and an empty encoding is recomputed on every call. Entries are never
     * removed in this class.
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
        // Fresh means strictly less than expireSeconds * 1000 ms have passed since the meta time.
        // With an expiry of 300 s, a meta fetched 299999 ms ago still returns its url, and at
        // 300000 ms it returns "". Math.abs makes a meta time in the future count by its distance,
        // and an expiry of 0 or less is never fresh.
        if (Math.abs(System.currentTimeMillis() - meta.getTime()) < meta.getExpireSeconds() * 1000L) {
            return meta.getUrl();
        }
        return "";
    }

    private String getFreshUrl() {
        if (cover == null) {
            return "";
        }
        if (NetUtil.isWifi()) {
            return getMetaUrlIfFresh(cover.getPreferredMeta());
        }
        return getMetaUrlIfFresh(cover.getFirstMeta());
    }

    // Returns the meta path while the meta has not expired yet
    private String getMetaPathIfFresh(ResourceMeta meta) {
        if (meta == null) {
            return "";
        }
        // Same freshness rule as getMetaUrlIfFresh, but it returns the local path instead of the
        // url.
        if (Math.abs(System.currentTimeMillis() - meta.getTime()) < meta.getExpireSeconds() * 1000L) {
            return meta.getPath();
        }
        return "";
    }

    private String getFreshPath() {
        if (cover == null) {
            return "";
        }
        if (NetUtil.isWifi()) {
            return getMetaPathIfFresh(cover.getPreferredMeta());
        }
        return getMetaPathIfFresh(cover.getFirstMeta());
    }

    @Override
    public String getSource() {
        return videoInfo == null ? "" : videoInfo.getSource();
    }

    @Override
    public String getVideoCode() {
        return videoInfo != null ? videoInfo.getCode() : "";
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getAuditReason() {
        return auditReason;
    }

    @Override
    public String getTitle() {
        return videoInfo == null ? "" : videoInfo.getTitle();
    }

    @Override
    public String getSummary() {
        return videoInfo == null ? "" : videoInfo.getSummary();
    }

    @Override
    public String getBrief() {
        return videoInfo == null ? "" : videoInfo.getBrief();
    }

    @Override
    public void setBrief(String value) {
        if (videoInfo != null) {
            videoInfo.setBrief(value);
        }
    }

    @Override
    public long getPlayNum() {
        return counts == null ? 0 : counts.getViewCount();
    }

    @Override
    public long getLikeNum() {
        return counts == null ? 0 : counts.getZanCount();
    }

    @Override
    public long getCommentNum() {
        return counts == null ? 0 : counts.getCaiCount();
    }

    @Override
    public long getShareNum() {
        return counts == null ? 0 : counts.getCommentCount();
    }

    @Override
    public long getCoinNum() {
        return counts == null ? 0 : counts.getShareCount();
    }

    /**
     * counts is created first, so the value is never dropped. getShareNum reads it back.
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

    @Override
    public String getCoverImage() {
        return videoInfo == null ? "" : videoInfo.getCoverImage();
    }

    @Override
    public String getRemark() {
        return videoInfo == null ? "" : videoInfo.getRemark();
    }

    @Override
    public String getTag() {
        return videoInfo == null ? "" : videoInfo.getTag();
    }

    @Override
    public String getImageUrl() {
        return videoInfo == null ? "" : videoInfo.getCoverImage();
    }

    @Override
    public String getCoverUrl() {
        return videoInfo == null ? "" : videoInfo.getCoverUrl();
    }

    @Override
    public boolean hasResources() {
        return cover != null;
    }

    @Override
    public List<Subtitle> getSubtitleList() {
        return subtitles != null ? subtitles.getSubtitles() : null;
    }

    @Override
    public String getSubtitleUrl() {
        return subtitles != null ? subtitles.getRawJson() : null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public List<MessageItem> getCommentList() {
        return null;
    }

    @Override
    public String getNote() {
        return videoInfo == null ? "" : videoInfo.getNote();
    }

    @Override
    public String getRawText() {
        return videoInfo == null ? null : videoInfo.getRawText();
    }

    @Override
    public long getDefaultDuration() {
        return 0;
    }

    @Override
    public boolean hasSubtitles() {
        return hasSubtitles;
    }

    @Override
    public int getVideoPlayType() {
        return videoInfo == null ? 0 : videoInfo.getVideoStatus();
    }

    /**
     * getTotalPlay reads this value back as the want count.
     */
    @Override
    public void setPlaylistStartTime(long value) {
        if (counts == null) {
            counts = new CommonCount();
        }
        counts.setWantCount(value);
    }

    @Override
    public String getVideoSource() {
        return videoInfo == null ? "" : videoInfo.getVideoSource();
    }

    @Override
    public long getPlayStartTime() {
        return playStartTime;
    }

    @Override
    public void setPlaylistRank(long value) {
        playStartTime = value;
    }

    @Override
    public String getVideoPath() {
        return videoInfo == null ? null : videoInfo.getLoadingReason();
    }

    @Override
    public String getVideoPrefix() {
        return videoInfo == null ? null : videoInfo.getOfflineReason();
    }

    @Override
    public String getVideoSeries() {
        return videoInfo == null ? "" : videoInfo.getSeries();
    }

    @Override
    public String getVideoCollection() {
        return videoInfo == null ? "" : videoInfo.getCollection();
    }

    /**
     * Null is ignored. The two times are always stored, while the live flag and loading reason are
     * dropped when videoInfo is null.
     */
    @Override
    public void setPlaylistSource(PlaylistItem playlist) {
        if (playlist == null) {
            return;
        }
        setSelected(playlist.isLive());
        setPlaylistFrames(playlist.getVideoChangeTime());
        setPlaylistBitrate(playlist.getUserSaveTime());
        setPlaylistCreator(playlist.getVideoPath());
    }

    @Override
    public void setPlaylistBitrate(long value) {
        userSaveTime = value;
    }

    @Override
    public void setPlaylistFrames(long value) {
        videoChangeTime = value;
    }

    @Override
    public boolean isPlayed() {
        return played;
    }

    /**
     * On a JSONException the stack trace is printed, and the object is returned with whatever keys
     * were put before it.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("title", videoInfo == null ? "" : videoInfo.getPageUrl());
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

    @Override
    public void setPlaylistPublic(boolean isPublic) {
        dirty = isPublic;
    }

    /**
     * Valid needs both a media token and a first CDN url from relatedStreamingList.
     */
    @Override
    public boolean isPlaylistValid() {
        return !TextUtils.isEmpty(getMediaToken()) && !TextUtils.isEmpty(getPlaylistName());
    }

    @Override
    public void setPlaylistAdult(boolean isAdult) {
        played = isAdult;
    }

    @Override
    public int getQuality() {
        return videoInfo != null ? videoInfo.getQuality() : 0;
    }

    @Override
    public int getPlatformLimit() {
        // Without videoInfo the limit falls back to 2147483 rather than 0.
        return videoInfo != null ? videoInfo.getPlatformLimit() : 2147483;
    }

    @Override
    public String getMediaToken() {
        return videoInfo != null ? videoInfo.getMediaToken() : "";
    }

    @Override
    public int getSourceType() {
        return videoInfo != null ? videoInfo.getSourceType() : 0;
    }

    @Override
    public int getSourceCode() {
        return videoInfo != null ? videoInfo.getSourceCode() : 0;
    }

    @Override
    public String getPageLink() {
        return videoInfo != null ? videoInfo.getPageUrl() : "";
    }

    @Override
    public String getContextTag() {
        return contextTag;
    }

    public void setContextTag(String tag) {
        contextTag = tag;
    }
}
