/*
 * Wraps one image post from a feed response and presents it through the FeedItem and GalleryItem
 * accessors. parse reads the top-level object once, building nested models from text_info,
 * resources, author_info, counts, topic_info, comment_info, group_info and img_list, and keeping
 * each one only when its key is present. The getters then read through those models, mostly
 * falling back to "", 0, false or an empty list when a model is missing, and the interface-named
 * methods at the end forward to them. Parceling copies most of the parsed state field by field,
 * and the read order in the Parcel constructor must match the write order.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class ImageResInfo extends JsonModel implements Parcelable, GalleryItem{

    private ImageInfo imageInfo;
    private List<Topic> topics;
    private Topic topic;
    private CommonCount counts;
    private AuthorInfo author;
    private String contentType;
    private List<String> imageUrls;
    private ImageInfo2 imageInfo2;
    private MessageItem commentInfo;
    /**
     * Starts at 1, the same fallback parse uses when the "status" key is absent; getSortOrder
     * reports this value.
     */
    private int status = 1;
    private String auditReason;
    private CircleInfo circle;
    private List<ListImageInfo> imageList;
    /**
     * Holds the last value given to setPosition; getCount returns it, and it travels through the
     * parcel.
     */
    private int count;


    public ImageResInfo() {
    }


    @Override
    public String getTitle() {
        // Empty when text_info was missing or failed to parse, since imageInfo is then null.
        return imageInfo != null ? imageInfo.title : "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public ContentInfo getContentInfo() {
        return imageInfo;
    }

    @Override
    public CommonCount getCounts() {
        return counts;
    }

    /**
     * Reads the liked flag of imageInfo, which setTop writes; isLiked forwards here, so both
     * report the same flag. False when there is no imageInfo.
     */
    public boolean isDownloaded() {
        if (imageInfo != null) {
            return imageInfo.isLiked();
        }
        return false;
    }

    /**
     * Writes imageInfo's liked flag, which isDownloaded and isLiked read back; setLiked forwards
     * here. Without imageInfo the call does nothing, so the value is not kept.
     */
    @Override
    public void setTop(boolean top) {
        if (imageInfo != null) {
            imageInfo.setLiked(top);
        }
    }

    /**
     * Reads imageInfo's wanted flag, which setPlayable writes; isPlayable forwards here.
     */
    public boolean isPaid() {
        if (imageInfo != null) {
            return imageInfo.isWanted();
        }
        return false;
    }

    @Override
    public int getLikeCount() {
        return 0;
    }

    @Override
    public void setPlayable(boolean playable) {
        if (imageInfo != null) {
            imageInfo.setWanted(playable);
        }
    }

    @Override
    public String getLocation() {
        return null;
    }

    public String getAuditCode() {
        return imageInfo != null ? imageInfo.getStrategy() : "";
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    /**
     * topic is the first entry of topics chosen by parse; this returns its topic id, or "" when
     * there is none. getCategory forwards here.
     */
    public String getTopicName() {
        return topic == null ? "" : topic.getTopicId();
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
     * Returns getChannelId of the author, or "" with no author; getAuthorAvatar below follows the
     * same pattern with getPlaylistId.
     */
    public String getAuthorName() {
        if (getAuthor() != null) {
            return getAuthor().getChannelId();
        }

        return "";
    }

    public String getAuthorAvatar() {
        if (getAuthor() != null) {
            return getAuthor().getPlaylistId();
        }
        return "";
    }

    /**
     * The cover URL of imageInfo, or "" without it; getCoverUrl and getCoverImage both return
     * this.
     */
    public String getSource() {
        return imageInfo != null ? imageInfo.getCoverUrl() : "";
    }

    public int getStatus() {
        return status;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public boolean isCommentable() {
        return false;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public JSONObject getRawJson() {
        return null;
    }

    @Override
    public String getRawText() {
        return null;
    }

    public boolean isLive() {
        return false;
    }

    public void setTitle(String title) {
    }

    @Override
    public void setTimestamp(long timestamp) {
    }

    @Override
    public void setDescription(String description) {
    }

    public void setLive(boolean live) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setCommentable(boolean commentable) {
    }

    @Override
    public void setSelected(boolean selected) {
    }

    /**
     * Returns false only for a null object; any other object yields true even if every key is
     * missing. Nested parts replace the current ones only when their key is present (and, for
     * most, when their own parse succeeds), so reusing an instance keeps older values for absent
     * keys, while contentType, topics, status and auditReason are overwritten on every call.
     */
    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        JSONObject author = jsonObject.optJSONObject("author_info");
        JSONObject counts = jsonObject.optJSONObject("counts");
        JSONObject commentInfo = jsonObject.optJSONObject("comment_info");
        JSONArray topic = jsonObject.optJSONArray("topic_info");
        JSONObject textInfo = jsonObject.optJSONObject("text_info");
        JSONObject resources = jsonObject.optJSONObject("resources");
        JSONArray imgArray = jsonObject.optJSONArray("img_list");
        JSONObject groupInfo = jsonObject.optJSONObject("group_info");
        // Falls back to "img" when the key is absent.
        contentType = jsonObject.optString("content_type", "img");
        // Must run before the author block, which hands the parsed author to imageInfo; if it ran
        // later, imageInfo would still be null or stale at that point.
        if (textInfo != null) {
            ImageInfo imageInfo = new ImageInfo();
            if (imageInfo.parse(textInfo)) {
                this.imageInfo = imageInfo;
            }
        }

        if (resources != null) {
            ImageInfo2 imageInfo2 = new ImageInfo2();
            if (imageInfo2.parse(resources)) {
                this.imageInfo2 = imageInfo2;
            }
        }

        if (author != null) {
            AuthorInfo authorInfo = new AuthorInfo();
            if (authorInfo.parse(author)) {
                this.author = authorInfo;
                if (imageInfo != null) {
                    imageInfo.setAuthor(this.author);
                }
            }
        }

        if (counts != null) {
            CommonCount count = new CommonCount();
            if (count.parse(counts)) {
                this.counts = count;
            }
        }

        // optJSONArray gives null both when the key is missing and when it holds an object, so the
        // else branch covers either case; in that branch topics becomes a new list, empty unless
        // the object parses into a Topic.
        if (topic != null) {
            this.topics = Topic.parseList(topic);
        } else {
                // "topic_info" may also come as a single object
                JSONObject topicInfo = jsonObject.optJSONObject("topic_info");
                this.topics = new ArrayList<>();
                Topic top = new Topic();
                if (top.parse(topicInfo)) {
                    this.topics.add(top);
                }

        }

        // The first topic becomes the single topic; with an empty or null list, topic keeps
        // whatever value it had before.
        if (this.topics != null && !this.topics.isEmpty()) {
            this.topic = this.topics.get(0);
        }

        // The result of Comment's parse is not checked, so a comment_info key always leaves a
        // Comment here; the same holds for the CircleInfo built from group_info.
        if (commentInfo != null) {
            this.commentInfo = new Comment(2);
            this.commentInfo.parse(commentInfo);
        }
        if (groupInfo != null) {
            this.circle = new CircleInfo();
            this.circle.parse(groupInfo);
        }

        // parseList returns null for an empty array, so imageList can be null even when img_list
        // is present.
        if (imgArray != null) {
            imageList = ListImageInfo.parseList(imgArray);
        }

        // Status falls back to 1, and auditReason to "" when audit_reason is absent.
        status = jsonObject.optInt("status", 1);
        auditReason = jsonObject.optString("audit_reason");

        return true;
    }

    @Override
    public VideoDetail getAuthor() {
        return author;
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
    public String getContentType() {
        return contentType;
    }

    /**
     * Builds a new list of entry URLs from resources on each call; when resources or its entries
     * are missing it returns Collections.emptyList, which can't be modified.
     */
    @Override
    public List<String> getImages() {
        if (imageInfo2 == null) {
            return Collections.emptyList();
        }
        List<ImageInfo2.ImageEntry> images = imageInfo2.getImages();
        if (images == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (ImageInfo2.ImageEntry entry : images) {
            list.add(entry.getUrl());
        }
        return list;
    }

    /**
     * Unlike getImages, this returns null rather than an empty list when no resources were parsed,
     * so callers must check for null.
     */
    @Override
    public List<ImageInfo2.ImageEntry> getImageEntries() {
        if (imageInfo2 != null) {
            return imageInfo2.getImages();
        } else {
            return null;
        }
    }

    /**
     * Picks one URL per img_list entry: a URL ending in ".gif" (case-sensitive) is swapped for
     * gifUrl when that is non-empty. For example, url "a.gif" with gifUrl "b" gives "b", while url
     * "a.jpg", or an empty gifUrl, keeps the url. Returns an empty list when imageList is null.
     */
    public List<String> getDisplayUrls() {
        List<String> urls = new ArrayList<>();
        if (imageList != null) {
            for (ListImageInfo info : imageList) {
                if (info.url.endsWith(".gif") && !TextUtils.isEmpty(info.gifUrl)) {
                    urls.add(info.gifUrl);
                } else {
                    urls.add(info.url);
                }
            }
        }
        return urls;
    }

    /**
     * Returns the first non-empty URL among the resource entries, e.g. entries with URLs "" and
     * "x" give "x"; returns "" when none qualifies.
     */
    @Override
    public String getTitle2() {
        if (imageInfo2 == null) {
            return "";
        }
        List<ImageInfo2.ImageEntry> images = imageInfo2.getImages();
        if (images == null) {
            return "";
        }
        for (ImageInfo2.ImageEntry entry : images) {
            if (!TextUtils.isEmpty(entry.getUrl())) {
                return entry.getUrl();
            }
        }
        return "";
    }

    /**
     * Width and height come from imageInfo's cover size, 0 when imageInfo is missing.
     */
    @Override
    public int getWidth() {
        return imageInfo != null ? imageInfo.coverWidth : 0;
    }

    @Override
    public int getHeight() {
        return imageInfo != null ? imageInfo.coverHeight : 0;
    }

    /**
     * Null when img_list was absent or empty, or when nothing has been parsed yet.
     */
    @Nullable
    public ListImageInfo getFirstImage() {
        if (imageList == null || imageList.size() == 0) {
            return null;
        }
        return imageList.get(0);
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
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
    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public void setImageInfo2(ImageInfo2 imageInfo) {
        this.imageInfo2 = imageInfo;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public MessageItem getMessage() {
        return commentInfo;
    }

    @Override
    public CircleInfo getCircleInfo() {
        return circle;
    }

    /**
     * Returns imageInfo's id, or "" without imageInfo; getId forwards here.
     */
    public String isPlaylistValid() {
        return imageInfo != null ? imageInfo.getId() : "";
    }

    @Override
    public List<MessageItem> getMessages() {
        return null;
    }

    @Override
    public void setPosition(int position) {
        count = position;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding or
     * moving a field requires the same change in both. imageInfo2 and commentInfo are not written,
     * so an unparceled copy has null for them and getImages returns an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.imageInfo, flags);
        dest.writeTypedList(this.topics);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.counts, flags);
        dest.writeParcelable(this.author, flags);
        dest.writeString(this.contentType);
        dest.writeInt(this.status);
        dest.writeStringList(this.imageUrls);
        dest.writeString(this.auditReason);
        dest.writeParcelable(this.circle, flags);
        dest.writeTypedList(this.imageList);
        dest.writeInt(this.count);
    }

    /**
     * Reads in exactly the write order of writeToParcel; the typed lists are rebuilt with their
     * element CREATORs.
     */
    protected ImageResInfo(Parcel in) {
        this.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        this.topics = in.createTypedArrayList(Topic.CREATOR);
        this.topic = in.readParcelable(Topic.class.getClassLoader());
        this.counts = in.readParcelable(CommonCount.class.getClassLoader());
        this.author = in.readParcelable(AuthorInfo.class.getClassLoader());
        this.contentType = in.readString();
        this.status = in.readInt();
        this.imageUrls = in.createStringArrayList();
        this.auditReason = in.readString();
        this.circle = in.readParcelable(CircleInfo.class.getClassLoader());
        this.imageList = in.createTypedArrayList(ListImageInfo.CREATOR);
        this.count = in.readInt();
    }

    public static final Creator<ImageResInfo> CREATOR = new Creator<ImageResInfo>() {
        @Override
        public ImageResInfo createFromParcel(Parcel source) {
            return new ImageResInfo(source);
        }

        @Override
        public ImageResInfo[] newArray(int size) {
            return new ImageResInfo[size];
        }
    };

    // FeedItem and GalleryItem under their interface names, each answered by the accessor above
    // that holds the same value.

    @Override
    public int getSortOrder() {
        return getStatus();
    }

    @Override
    public String getCoverUrl() {
        return getSource();
    }

    @Override
    public String getDescription() {
        return getContentType();
    }

    @Override
    public void setCoverUrl(String url) {
        setTitle(url);
    }

    @Override
    public void setFollowed(boolean followed) {
        setCommentable(followed);
    }

    @Override
    public void setLiked(boolean liked) {
        setTop(liked);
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

    @Override
    public boolean isAd() {
        return TYPE_VIDEO_AD.equals(getContentType());
    }

    @Override
    public String getId() {
        return isPlaylistValid();
    }

    @Override
    public String getAvatarUrl() {
        return getAuthorAvatar();
    }

    @Override
    public String getCoverImage() {
        return getSource();
    }

    /**
     * The author's uid, or "" when no author is set.
     */
    @Override
    public String getExtra() {
        return author == null ? "" : author.getUid();
    }

    @Override
    public String getCategory() {
        return getTopicName();
    }

    @Override
    public String getCaption() {
        return getAuditReason();
    }

    @Override
    public void setSource(String source) {
        setSubtitle(source);
    }
}
