/*
 * Describes one content item, with title, cover, timing, location, author and the viewer's like,
 * dislike, collect and want flags, built from JSON by parse or restored from a Parcel. parse fills
 * the core fields and derives displayTitle and publishTimeText; tags, classifies, author, subtitle
 * and displayId are not touched by it. writeToParcel and the Parcel constructor share one field
 * order, and equality and hashing rest on id alone.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.video.JsonModel;

public class ContentInfo extends JsonModel implements Parcelable, AuthorAware {

    public static final int NO_STATUS = -1;

    protected String id;

    protected int status = 0;

    protected String title;

    protected String translatedTitle;

    protected String coverUrl;

    protected String coverUrlMoving;

    protected int coverHeight;

    protected int coverWidth;

    // 发布时间
    protected long publishTime;

    protected long showTime;

    protected long videoTime;

    protected int commentStatus;

    protected String postfix;

    protected String shareUrl;

    protected String description;

    protected String address;

    protected long longitude;

    protected long latitude;

    protected AuthorInfo authorInfo;

    protected boolean liked;

    protected boolean disliked;

    protected boolean collected;

    protected boolean wanted;

    protected String strategy;

    // 相对时间，从“publish_time”转换而来
    protected String publishTimeText;

    /**
     * Set to title by parse; getDisplayTitle falls back to title whenever this is empty.
     */
    protected String displayTitle;

    // 标签信息
    protected List<String> tags;

    /**
     * Not part of the parcel; getDisplayId falls back to id when this is empty.
     */
    protected String displayId;

    // 分类信息
    protected List<TuberClassify> tuberClassifies;

    protected String subtitle;

    // 评论开关
    protected int commentStatus2;
    // 评论防刷开关
    protected int commentLimitStatus;

    public ContentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used in deserialization from a Parcel.
     */
    protected ContentInfo(Parcel in) {
        // Reads in writeToParcel's exact order, so a new field must sit at the same position in
        // both; translatedTitle, written last, is read last.
        id = in.readString();
        status = in.readInt();
        title = in.readString();
        coverUrl = in.readString();
        coverUrlMoving = in.readString();
        coverHeight = in.readInt();
        coverWidth = in.readInt();
        publishTime = in.readLong();
        showTime = in.readLong();
        videoTime = in.readLong();
        commentStatus = in.readInt();
        postfix = in.readString();
        shareUrl = in.readString();
        description = in.readString();
        address = in.readString();
        longitude = in.readLong();
        latitude = in.readLong();
        authorInfo = in.readParcelable(AuthorInfo.class.getClassLoader());
        liked = in.readByte() != 0;
        disliked = in.readByte() != 0;
        strategy = in.readString();
        publishTimeText = in.readString();
        tags = in.createStringArrayList();
        // The field has no initializer, so it is always null here and a list is created before
        // readTypedList fills it.
        if (tuberClassifies == null) {
            tuberClassifies = new ArrayList();
        }
        in.readTypedList(tuberClassifies, TuberClassify.CREATOR);
        collected = in.readByte() != 0;
        wanted = in.readByte() != 0;
        displayTitle = in.readString();
        subtitle = in.readString();
        commentStatus2 = in.readInt();
        commentLimitStatus = in.readInt();
        translatedTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with a read in the Parcel constructor; reordering either side misaligns
        // every later field.
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(coverUrlMoving);
        dest.writeInt(coverHeight);
        dest.writeInt(coverWidth);
        dest.writeLong(publishTime);
        dest.writeLong(showTime);
        dest.writeLong(videoTime);
        dest.writeInt(commentStatus);
        dest.writeString(postfix);
        dest.writeString(shareUrl);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeLong(longitude);
        dest.writeLong(latitude);
        dest.writeParcelable(authorInfo, flags);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (disliked ? 1 : 0));
        dest.writeString(strategy);
        dest.writeString(publishTimeText);
        dest.writeStringList(tags);
        dest.writeTypedList(tuberClassifies);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (wanted ? 1 : 0));
        dest.writeString(displayTitle);
        dest.writeString(subtitle);
        dest.writeInt(commentStatus2);
        dest.writeInt(commentLimitStatus);
        dest.writeString(translatedTitle);
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        // A null object returns false and leaves all fields unchanged.
        if (jsonObject == null) {
            return false;
        }

        id = jsonObject.optString("id");
        status = jsonObject.optInt("status");
        title = jsonObject.optString("title");
        // displayTitle starts as the raw title, so a later setTitle does not change
        // getDisplayTitle unless displayTitle is cleared.
        displayTitle = title;
        translatedTitle = jsonObject.optString("translate_title");
        coverUrl = jsonObject.optString("cover_url");
        coverUrlMoving = jsonObject.optString("cover_url_moving");
        coverHeight = jsonObject.optInt("cover_height");
        coverWidth = jsonObject.optInt("cover_width");
        publishTime = jsonObject.optLong("publish_time");
        // publish_time is taken as seconds and converted to milliseconds for the relative text,
        // e.g. 1000 seconds becomes 1000000 ms. A later setPublishTime does not refresh this text.
        publishTimeText = FormatUtils.formatRelativeTime(TimeUnit.SECONDS.toMillis(publishTime));
        showTime = jsonObject.optLong("showtime");
        commentStatus = jsonObject.optInt("comment_status");
        videoTime = jsonObject.optLong("vtime");
        postfix = jsonObject.optString("postfix");
        shareUrl = jsonObject.optString("share_url");
        address = jsonObject.optString("address");
        description = jsonObject.optString("description");
        // The description passes through StringUtils.trimChars with carriage return, newline and
        // space as the characters.
        description = StringUtils.trimChars(description, "\r\n ");
        // Coordinates are stored as whole numbers: org.json truncates a fractional value such as
        // 116.4 to 116.
        longitude = jsonObject.optLong("lng");
        latitude = jsonObject.optLong("lat");
        strategy = jsonObject.optString("strategy");
        // Each viewer flag is true only when its key equals 1; 0, 2 or a missing key all give
        // false.
        liked = jsonObject.optInt("is_zan") == 1;
        disliked = jsonObject.optInt("is_cai") == 1;
        collected = jsonObject.optInt("is_collect") == 1;
        wanted = jsonObject.optInt("is_want") == 1;
        // Both comment switches default to 1 when their keys are absent, whereas the other
        // integers default to 0.
        commentStatus2 = jsonObject.optInt("comment_show", 1);
        commentLimitStatus = jsonObject.optInt("comment_limit_status", 1);

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, and the getClass check means an ImageInfo never equals a
        // ContentInfo with the same id; two null ids count as equal.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ContentInfo that = (ContentInfo) obj;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes id alone, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public VideoDetail getAuthor() {
        return authorInfo;
    }

    @Override
    public void setAuthor(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverUrlMoving(String coverUrlMoving) {
        this.coverUrlMoving = coverUrlMoving;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setPublishTimeText(String publishTimeText) {
        this.publishTimeText = publishTimeText;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslatedTitle() {
        return translatedTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPublishTimeText() {
        return publishTimeText;
    }

    public long getShowTime() {
        return showTime;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public String getPostfix() {
        return postfix;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getCoverUrlMoving() {
        return coverUrlMoving;
    }

    public long getLongitude() {
        return longitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same field as getDescription.
     */
    public String getDescriptionAlt() {
        return description;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isDisliked() {
        return disliked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isWanted() {
        return wanted;
    }

    public void setWanted(boolean wanted) {
        this.wanted = wanted;
    }

    public String getStrategy() {
        return strategy;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * These four state checks are fixed at false in this class.
     */
    public boolean isPinned() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isPrivate() {
        return false;
    }

    public boolean isDeleted() {
        return false;
    }

    public String getDisplayId() {
        // A null or empty displayId falls back to id; for example, a null displayId with id "42"
        // gives "42".
        return TextUtils.isEmpty(displayId) ? id : displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public List<TuberClassify> getTuberClassifies() {
        return tuberClassifies;
    }

    public String getDisplayTitle() {
        return TextUtils.isEmpty(displayTitle) ? title : displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    /**
     * Exposes commentStatus2, parsed from comment_show, separately from commentStatus.
     */
    public int getCommentShow() {
        return commentStatus2;
    }

    public int getCommentLimitStatus() {
        return commentLimitStatus;
    }

    /**
     * Restores plain ContentInfo objects; ImageInfo declares its own CREATOR.
     */
    public static final Creator<ContentInfo> CREATOR = new Creator<ContentInfo>() {
        @Override
        public ContentInfo createFromParcel(Parcel in) {
            return new ContentInfo(in);
        }

        @Override
        public ContentInfo[] newArray(int size) {
            return new ContentInfo[size];
        }
    };
}
