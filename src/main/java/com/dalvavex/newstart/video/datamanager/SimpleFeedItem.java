/*
 * A placeholder FeedItem that holds one value, its category: getCategory returns what setCategory
 * stored. Every other getter answers null, 0 or false, and every other setter discards its
 * argument. Because parse answers false without reading anything, setCategory is the only way to
 * fill it. The FeedItem defaults resolve through the empty getters, so getVideoId and getAuthorId
 * are null and getFirstTopicId and getStrategy are "".
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.List;

import org.json.JSONObject;

public class SimpleFeedItem implements FeedItem {

    /**
     * null until setCategory runs; values are stored as given, null or "" included.
     */
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return this.category;
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    /**
     * getDescription doubles as FeedItem.getContentType, which is therefore null here.
     */
    @Override
    public String getDescription() {
        return null;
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
    public String getLocation() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public boolean isTop() {
        return false;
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
     * The author, cover, description, timestamp and flag setters keep nothing, so reading back
     * after a set still gives the empty value.
     */
    @Override
    public void setAuthor(AuthorInfo info) {

    }

    @Override
    public void setCoverUrl(String url) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void setDescription(String desc) {

    }

    @Override
    public void setTimestamp(long time) {

    }

    @Override
    public void setTop(boolean top) {

    }

    @Override
    public void setRef(String ref) {

    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public void setPlayable(boolean enabled) {

    }

    @Override
    public void setFollowed(boolean followed) {

    }

    @Override
    public void setLiked(boolean liked) {

    }

    @Override
    public VideoDetail getAuthor() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * With no content, FeedItem.getStrategy answers "" and getResInfo answers null.
     */
    @Override
    public ContentInfo getContentInfo() {
        return null;
    }

    @Override
    public List<Topic> getTopics() {
        return null;
    }

    /**
     * Answers false without reading json and leaves the category untouched.
     */
    @Override
    public boolean parse(JSONObject json) {
        return false;
    }

    @Override
    public CommonCount getCommonCount() {
        return null;
    }

    /**
     * No topic, so FeedItem.getTid reports "" for this item.
     */
    @Override
    public Topic getTopic() {
        return null;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public String getRawText() {
        return null;
    }

    @Override
    public boolean isFollowed() {
        return false;
    }

    @Override
    public JSONObject getRawJson() {
        return null;
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    @Override
    public String getRef() {
        return null;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    /**
     * A null id passes straight through getVideoId, getVid, getVideoKey and getUniqueId.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getCoverImage() {
        return null;
    }

    /**
     * FeedItem reads the author id from getExtra, so getAuthorId, getUid and getQid are null.
     */
    @Override
    public String getExtra() {
        return null;
    }
}
