/*
 * A FeedItem with no content: every getter answers null, 0 or false and every setter discards its
 * argument. The FeedItem defaults built on these getters fall through too, so getVideoId and
 * getAuthorId give null, getFirstTopicId and getStrategy give "", and getType stays VALUE_ZERO
 * because it is not overridden. SurveyTag and TagInfo extend it and override parse to hold their
 * own fields; the rest of the FeedItem surface stays empty.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.List;

import org.json.JSONObject;

public class EmptyFeedItem implements FeedItem {
    @Override
    public int getSortOrder() {
        return 0;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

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
     * Setters keep nothing, so reading a value back after setting it still gives the empty answer.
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
    public void setTimestamp(long time) {

    }

    @Override
    public void setDescription(String desc) {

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

    @Override
    public ContentInfo getContentInfo() {
        return null;
    }

    @Override
    public List<Topic> getTopics() {
        return null;
    }

    /**
     * Answers false, so a caller that drops items whose parse fails, as
     * FeedItemParser.parseFeedItem does, drops this one; subclasses that carry data override it.
     */
    @Override
    public boolean parse(JSONObject json) {
        return false;
    }

    /**
     * A null here makes FeedItem.getCounts null as well.
     */
    @Override
    public CommonCount getCommonCount() {
        return null;
    }

    /**
     * With no topic, FeedItem.getFirstTopicId and getTid answer "" rather than null.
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
     * getVideoId, getVideoKey, getVid and getUniqueId all return this id unchanged, so they are
     * null too.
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
     * getAuthorId, getUid and getQid all resolve to getExtra, so each of them is null for this
     * item.
     */
    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }
}
