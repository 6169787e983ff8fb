package com.dalvavex.newstart.video.datamanager;

import app.video.JsonParsable;
import app.video.RefHolder;

import java.util.List;

/**
 * Shared contract for feed entries. The TYPE_ strings are "content_type" values. FeedItemParser
 * only recognises TYPE_VIDEO and TYPE_IMG, and it builds an item only for TYPE_VIDEO.
 */
public interface FeedItem extends AuthorAware, JsonSource, TopicSource, JsonParsable, RefHolder {
    String TYPE_VIDEO = "video";
    String TYPE_VIDEO_AD = "video_ad";
    String TYPE_YOUTUBE_VIDEO = "youtube_video";
    String TYPE_IMG = "img";
    String TYPE_PLAYLIST = "playlist";
    String TYPE_VIDEO_EMPTY = "video_empty";
    String TYPE_FEED_INCOME = "feed_income";
    String TYPE_FEED_DRAW_INCOME = "feed_draw_income";
    String TYPE_IMG_INCOME = "img_income";
    String TYPE_TORCH_FEED_FULL_INCOME = "torch_feed_full_income";
    String TYPE_TORCH_IMG_INCOME = "torch_img_income";

    /**
     * VALUE_UNSET (-1), VALUE_ZERO (0) and VALUE_INVALID (-2) are distinct, so an unset value can
     * be told apart from an invalid one.
     */
    int VALUE_UNSET = -1;
    int VALUE_ZERO = 0;
    int VALUE_INVALID = -2;

    String FLAG_VALUE = "5";

    int getSortOrder();

    /** The item's kind; -1 marks an entry that lists skip. Items that keep no kind are valid. */
    default int getType() {
        return VALUE_ZERO;
    }

    String getCoverUrl();

    String getDescription();

    MessageItem getMessage();

    List<MessageItem> getMessages();

    CircleInfo getCircleInfo();

    String getSubtitle();

    int getLikeCount();

    String getLocation();

    long getTimestamp();

    boolean isTop();

    int getViewCount();

    int getCommentCount();

    void setCoverUrl(String url);

    String getTitle();

    void setDescription(String desc);

    void setTimestamp(long timestamp);

    void setTop(boolean isTop);

    void setSelected(boolean selected);

    void setPlayable(boolean playable);

    void setFollowed(boolean followed);

    void setLiked(boolean liked);

    String getName();

    ContentInfo getContentInfo();

    CommonCount getCommonCount();

    boolean isPlayable();

    boolean isFollowed();

    boolean isLiked();

    boolean isAd();

    String getId();

    String getAvatarUrl();

    String getCoverImage();

    String getExtra();

    String getCategory();

    /**
     * The video id under the name the players and helpers read it by: the item's id.
     */
    default String getVideoId() {
        return getId();
    }

    default String getVideoKey() {
        return getId();
    }

    /** The video id as the players and statistics name it ("vid"). */
    default String getVid() {
        return getId();
    }

    /** The uploader's id, which getExtra answers. */
    default String getAuthorId() {
        return getExtra();
    }

    default String getUid() {
        return getAuthorId();
    }

    default String getUniqueId() {
        return getId();
    }

    /**
     * The item's content (a VideoInfo for a video) under the name the danmu code reads it by.
     */
    default ContentInfo getResInfo() {
        return getContentInfo();
    }

    /**
     * The "content_type" (TYPE_ values), which getDescription answers.
     */
    default String getContentType() {
        return getDescription();
    }

    default CommonCount getCounts() {
        return getCommonCount();
    }

    // The ids the exposure and play reports send beside the author id: "tid" and "strategy".
    default String getFirstTopicId() {
        Topic topic = getTopic();
        return topic == null ? "" : topic.getTopicId();
    }

    /**
     * The item's first topic id, reported as "tid" by the list exposure.
     */
    default String getTid() {
        return getFirstTopicId();
    }

    /**
     * The channel menu entry an item was listed under, named in the feed's debug log; no item
     * carries one, so the log names it "video".
     */
    default com.dalvavex.newstart.video.datamanager.menu.MenuItem getChannelMenu() {
        return null;
    }

    /**
     * The uploader's id, reported as "qid" by the list exposure.
     */
    default String getQid() {
        return getAuthorId();
    }

    /**
     * The recommend strategy of the item's content, reported by the list exposure.
     */
    default String getStrategy() {
        ContentInfo content = getContentInfo();
        return content == null ? "" : content.getStrategy();
    }
}
