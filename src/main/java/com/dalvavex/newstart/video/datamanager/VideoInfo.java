/*
 * Holds one video item's data on top of ContentInfo, filled from a server JSON object by parse and
 * carried through an Android Parcel by the Parcel constructor and writeToParcel. parse reads
 * duration before it calls adjustSeekRange, so the seek window is clamped against the new
 * duration. It also reads site before deriving playUrlFallback from play_url. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, after the
 * superclass's own fields. The remaining members are getters and setters over these fields.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.TimeAndUrlUtils;

public class VideoInfo extends ContentInfo implements Parcelable {

    public static final int KIND_ONE = 0x1;
    public static final int KIND_TWO = 0x2;
    public static final int KIND_THREE = 0x3;
    public static final int KIND_FOUR = 0x4;
    /**
     * Upper bound for seekEnd in adjustSeekRange; parse fills it from the duration key, separately
     * from durationMillisecond and durationString, with no conversion between them.
     */
    private long duration;
    private String durationString;
    protected String resourceUrl;
    private long videoTime;
    private String ytbLength;
    private String playUrl;
    private long durationMillisecond;
    private List<DanmakuItem> videoTags;
    /**
     * Set only when corner_mark reads as the string "1"; exposed through isLocked.
     */
    private boolean cornerMark;
    private int videoStatus;
    private String offlineReason; // 下架原因
    private String loadingReason; // 获取视频源的失败原因
    private int seekStart = 0;
    /**
     * This initial value is the fallback parse uses when seek_end is absent, after which
     * adjustSeekRange clamps it to duration.
     */
    private int seekEnd = 2147483;
    private String relatedTitle = "";
    private String relatedId;
    private String infoType;
    private String relatedInfoType;
    private String ctype;
    private String relatedCoverUrl;
    private String relatedSite;
    private String operateRecommendContent;
    private boolean barrageLimitStatus = true;
    private boolean barrageShow= true;
    private boolean ready;

    private String filmClassify;
    private String videoType;
    private String director;
    private String videoStar;
    private String year;
    private float doubanScore = 0.0f;
    private String site;

    /**
     * Returned by getSafePlayUrl; parse copies play_url here only when site is non-empty, and
     * otherwise stores an empty string.
     */
    private String playUrlFallback;

    public VideoInfo() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after ContentInfo's fields via super(in);
     * one mismatch shifts every later value. Fields not written there, such as videoTags,
     * durationMillisecond, doubanScore, cornerMark and ready, keep their field defaults, and the
     * seek values are taken as written without re-clamping.
     */
    protected VideoInfo(Parcel in) {
        super(in);
        duration = in.readLong();
        durationString = in.readString();
        ytbLength = in.readString();
        playUrl = in.readString();
        videoTime = in.readLong();
        resourceUrl = in.readString();

        displayId = in.readString();
        videoStatus = in.readInt();
        offlineReason = in.readString();
        loadingReason = in.readString();
        seekStart = in.readInt();
        seekEnd = in.readInt();

        relatedTitle = in.readString();
        relatedId = in.readString();
        infoType = in.readString();
        relatedInfoType = in.readString();
        ctype = in.readString();
        relatedCoverUrl = in.readString();
        relatedSite = in.readString();
        site = in.readString();
        operateRecommendContent = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true.
        barrageLimitStatus = in.readByte() != 0;
        barrageShow = in.readByte() != 0;
        filmClassify = in.readString();
        videoType = in.readString();
        director = in.readString();
        videoStar = in.readString();
        year = in.readString();
        playUrlFallback = in.readString();
    }

    /**
     * Returns false only for a null object; any other object returns true, with missing keys
     * falling back to the optX defaults or the explicit fallbacks given. Parsing again overwrites
     * every field it reads, except tuberClassifies, which is only replaced when ytu_classify is a
     * non-empty array.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        id = json.optString("id");
        status = json.optInt("status");
        title = json.optString("title");
        relatedTitle = json.optString("related_title");
        translatedTitle = json.optString("trans_title");
        publishTime = json.optLong("publish_time");
        // publish_time is scaled by 1000 before formatting, so 1500 reaches formatTimeAgo as
        // 1500000; a missing key gives 0.
        publishTimeText = TimeAndUrlUtils.formatTimeAgo(publishTime * 1000);
        coverUrl = json.optString("cover_url");
        coverUrlMoving = json.optString("cover_url_moving");
        coverHeight = json.optInt("cover_height");
        coverWidth = json.optInt("cover_width");
        description = json.optString("description");
        durationMillisecond = json.optLong("duration_millisecond");
        duration = json.optLong("duration");
        durationString = json.optString("duration_string");
        playUrl = json.optString("play_url");
        displayId = json.optString("spider_video_id");

        // Items whose TuberClassify.parse fails are dropped; an absent or empty array leaves
        // tuberClassifies as it was.
        if (json.has("ytu_classify")) {
            JSONArray array = json.optJSONArray("ytu_classify");
            if (array != null && array.length() > 0) {
                tuberClassifies = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    TuberClassify classify = new TuberClassify();
                    if (classify.parse(item)) {
                        tuberClassifies.add(classify);
                    }
                }
            }
        }

        // optString also turns a numeric 1 into "1", so both forms set cornerMark; any other
        // value, or no value, gives false.
        cornerMark = "1".equals(json.optString("corner_mark",""));
        videoStatus = json.optInt("video_status");
        shareUrl = json.optString("share_url");
        strategy = json.optString("strategy");
        // is_cai counts as true only for exactly 1, and so do is_zan, is_collect and is_want
        // below.
        disliked = json.optInt("is_cai") == 1;
        ytbLength = json.optString("ytb_length");
        showTime = json.optLong("showtime");
        commentStatus = json.optInt("comment_status");
        videoTime = json.optLong("vtime");
        postfix = json.optString("postfix");
        address = json.optString("address");
        subtitle = json.optString("translate_description");
        resourceUrl = json.optString("resource_url");
        // Only a non-empty description is passed to StringUtils.trimChars with carriage return,
        // newline and space.
        if (!TextUtils.isEmpty(description)) {
            description = StringUtils.trimChars(description, "\r\n ");
        }
        longitude = json.optLong("lng");
        latitude = json.optLong("lat");
        liked = json.optInt("is_zan") == 1;
        collected = json.optInt("is_collect") == 1;
        wanted = json.optInt("is_want") == 1;

        // videoTags is always replaced with a fresh list, so it is empty rather than null when
        // video_tags is missing; null entries and items failing DanmakuItem.parse are skipped.
        JSONArray jsonVideoTags = json.optJSONArray("video_tags");
        videoTags = new ArrayList<>();
        if (jsonVideoTags != null) {
            for (int i = 0; i < jsonVideoTags.length(); i++) {
                JSONObject jsonDanmakuItem = jsonVideoTags.optJSONObject(i);
                if (jsonDanmakuItem != null) {
                    DanmakuItem item = new DanmakuItem();
                    if (item.parse(jsonDanmakuItem)) {
                        videoTags.add(item);
                    }
                }
            }
        }

        // tags is likewise rebuilt on every parse, and empty tag strings are dropped.
        JSONArray jsonTags = json.optJSONArray("neg_tags");
        tags = new ArrayList<String>();
        if (jsonTags != null) {
            for (int i = 0; i < jsonTags.length(); i++) {
                String tagName = jsonTags.optString(i);
                if (!TextUtils.isEmpty(tagName)) {
                    tags.add(tagName);
                }
            }
        }
        offlineReason = json.optString("offline_reason");
        loadingReason = json.optString("loading_reason");

        // Both flags default to 1 when the key is absent, unlike commentStatus above, which
        // defaults to 0.
        commentStatus2 = json.optInt("comment_show", 1);
        commentLimitStatus = json.optInt("comment_limit_status", 1);

        // Must come after duration is read, because adjustSeekRange clamps against it. Example:
        // with seek_start 30, seek_end 10 and duration 120, end is below start and becomes
        // Integer.MAX_VALUE, min then gives 120, and start 30 stays. With duration absent (0), end
        // becomes 0 and start resets to 0.
        seekStart = json.optInt("seek_start", 0);
        seekEnd = json.optInt("seek_end", seekEnd);
        adjustSeekRange();

        // These optional fields use a null fallback, so a missing key leaves null rather than an
        // empty string; doubanScore falls back to 0.
        filmClassify = json.optString("film_classify", null);
        videoType = json.optString("video_type", null);
        director = json.optString("director", null);
        videoStar = json.optString("video_star", null);
        year = json.optString("year", null);
        doubanScore = (float) json.optDouble("douban_score", 0.0f);
        site = json.optString("site", null);

        relatedId = json.optString("related_id", null);
        infoType = json.optString("info_type", null);
        relatedInfoType = json.optString("related_info_type", null);
        ctype = json.optString("ctype", null);
        relatedCoverUrl = json.optString("related_cover_url", null);
        relatedSite = json.optString("related_site", null);
        operateRecommendContent = json.optString("operate_recommend_content", null);
        // Both barrage flags are true when absent; only an explicit value other than 1 turns them
        // off.
        barrageShow = json.optInt("barrage_show", 1) == 1;
        barrageLimitStatus = json.optInt("barrage_limit_status", 1) == 1;

        // Depends on site parsed above: an empty or null site gives "", otherwise this holds
        // play_url, or null when that key is missing, whereas playUrl gets "" in that case.
        playUrlFallback = json.optString("play_url", null);
        if (TextUtils.isEmpty(site)) {
            playUrlFallback = "";
        }

        return true;
    }

    public String getFilmClassify() {
        return filmClassify;
    }
    public void setFilmClassify(String filmClassify) {
        this.filmClassify = filmClassify;
    }
    public String getVideoType() {
        return videoType;
    }
    public String getDirector() {
        return director;
    }
    public String getVideoStar() {
        return videoStar;
    }
    public float getDoubanScore() {
        return doubanScore;
    }
    public String getSite() {
        return site;
    }

    /**
     * Sets only videoType; no other field changes.
     */
    public void populateFields(String videoType) {
        this.videoType = videoType;
    }

    public void setDirector(String director) {
        this.director = director;
    }
    public String getYear() {
        return year;
    }
    public void setYear(String year) {
        this.year = year;
    }
    /**
     * Takes an int and widens it to float, so a fractional score can only arrive through parse or
     * its default.
     */
    public void setDoubanScore(int count) {
        doubanScore = count;
    }
    public void setSite(String site) {
        this.site = site;
    }
    public void setVideoStar(String videoStar) {
        this.videoStar = videoStar;
    }

    // Keeps the seek window inside [0, duration]; falls back to start 0 when the range is empty
    private void adjustSeekRange() {
        if (seekStart < 0) {
            seekStart = 0;
        }
        if (seekEnd < seekStart) {
            seekEnd = Integer.MAX_VALUE;
        }
        // min works on longs; because seekEnd is one operand, the result always fits in int even
        // when duration is larger, so the cast loses nothing.
        seekEnd = (int) Math.min(seekEnd, duration);
        if (seekStart >= seekEnd) {
            seekStart = 0;
        }
    }

    @Override
    public List<String> getTags() {
        return tags;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoTags(List<DanmakuItem> videoTags) {
        this.videoTags = videoTags;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTranslatedTitle() {
        return translatedTitle;
    }

    /**
     * Fills translatedTitle only when it is null or empty; an existing non-empty title is kept.
     */
    public void setTransTitleIfEmpty(String transTitle) {
        if (TextUtils.isEmpty(translatedTitle)) {
            translatedTitle = transTitle;
        }
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationMillisecond() {
        return durationMillisecond;
    }

    public void setDurationMillisecond(long durationMillisecond) {
        this.durationMillisecond = durationMillisecond;
    }

    public String getDurationString() {
        return durationString;
    }

    public String getYtbLength() {
        return ytbLength;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public int getCoverHeight() {
        return coverHeight;
    }

    @Override
    public int getCoverWidth() {
        return coverWidth;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public long getPublishTime() {
        return publishTime;
    }

    @Override
    public String getPublishTimeText() {
        return publishTimeText;
    }

    @Override
    public long getShowTime() {
        return showTime;
    }

    @Override
    public long getVideoTime() {
        return videoTime;
    }

    @Override
    public int getCommentStatus() {
        return commentStatus;
    }

    @Override
    public String getPostfix() {
        return postfix;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCoverUrlMoving() {
        return coverUrlMoving;
    }

    public List<DanmakuItem> getVideoTags() {
        return videoTags;
    }

    @Override
    public long getLongitude() {
        return longitude;
    }

    @Override
    public long getLatitude() {
        return latitude;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getTranslateDescription() {
        return subtitle;
    }

    public void setTranslateDescription(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the same trimmed description as getDescription.
     */
    @Override
    public String getDescriptionAlt() {
        return description;
    }

    @Override
    public VideoDetail getAuthor() {
        return authorInfo;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public boolean isDisliked() {
        return disliked;
    }

    @Override
    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    @Override
    public String getStrategy() {
        return strategy;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Fixed at false for this type, like isDeleted below.
     */
    @Override
    public boolean isPrivate() {
        return false;
    }

    /**
     * Locked state comes only from cornerMark as parsed.
     */
    @Override
    public boolean isLocked() {
        return cornerMark;
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor, so a new field must be added at
     * the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeLong(duration);
        dest.writeString(durationString);
        dest.writeString(ytbLength);
        dest.writeString(playUrl);
        dest.writeLong(videoTime);
        dest.writeString(resourceUrl);

        dest.writeString(displayId);
        dest.writeInt(videoStatus);
        dest.writeString(offlineReason);
        dest.writeString(loadingReason);
        dest.writeInt(seekStart);
        dest.writeInt(seekEnd);

        dest.writeString(relatedTitle);
        dest.writeString(relatedId);
        dest.writeString(infoType);
        dest.writeString(relatedInfoType);
        dest.writeString(ctype);
        dest.writeString(relatedCoverUrl);
        dest.writeString(relatedSite);
        dest.writeString(site);
        dest.writeString(operateRecommendContent);
        dest.writeByte((byte) (barrageLimitStatus ? 1 : 0));
        dest.writeByte((byte) (barrageShow ? 1 : 0));
        dest.writeString(filmClassify);
        dest.writeString(videoType);
        dest.writeString(director);
        dest.writeString(videoStar);
        dest.writeString(year);
        dest.writeString(playUrlFallback);
    }

    /**
     * Required by the Parcelable contract; rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public void setLoadingReason(String loadingReason) {
        this.loadingReason = loadingReason;
    }

    public String getLoadingReason() {
        return loadingReason;
    }

    public void setOfflineReason(String offlineReason) {
        this.offlineReason = offlineReason;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public int getSeekStart() {
        return seekStart;
    }

    public int getSeekEnd() {
        return seekEnd;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }
    public String getRelatedId() {
        return relatedId;
    }
    public String getInfoType() {
        return infoType;
    }
    public String getRelatedInfoType() {
        return relatedInfoType;
    }
    public String getCtype() {
        return ctype;
    }
    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
    public String getRelatedCoverUrl() {
        return relatedCoverUrl;
    }
    public String getRelatedSite() {
        return relatedSite;
    }
    public String getOperateRecommendContent() {
        return operateRecommendContent;
    }
    public boolean isBarrageLimited(){
        return barrageLimitStatus;
    }
    public boolean isBarrageShow(){
        return barrageShow;
    }

    /**
     * Returns playUrlFallback, which is "" when no site was parsed and may be null when play_url
     * was absent.
     */
    public String getSafePlayUrl() {
        return playUrlFallback;
    }

    public void setReady(boolean isReady) {
        ready = isReady;
    }

}
