/*
 * Acts as an ad entry among FeedItem objects and carries only a view and the container that holds
 * it. Every getter other than getDescription answers null, 0 or false. Every setter discards its
 * value, and parse rejects any JSON, so code that reads this item as feed data gets empty values.
 * The fixed description "video_ad" is the only non-empty value it reports.
 */
package com.dalvavex.newstart.video.datamanager;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

public class VideoAdInfo implements FeedItem {
    /**
     * Public and never assigned in this class, so adView and adContainer stay null until a caller
     * sets them.
     */
    public View adView;
    public FrameLayout adContainer;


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
        // A fixed tag that differs from the "youtube_video" string returned by YoutubeVideoInfo,
        // so the two kinds of item can be told apart by it.
        return "video_ad";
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

    public String getPublishedText() {
        return null;
    }

    public long getSortOrderValue() {
        return 0;
    }

    public boolean isCached() {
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
     * The author is dropped, and getAuthor answers null whatever was passed here.
     */
    @Override
    public void setAuthor(AuthorInfo authorInfoItem) {

    }

    public void setVideoId(String videoId) {

    }

    public String getOriginalVideoId() {
        return null;
    }

    public void setZanCount(long zanCount) {

    }

    public void setOriginalVideoId(String originalVideoId) {

    }

    public void setLiveFlag(boolean live) {

    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public void setSelected(boolean selected) {
    }

    public void setRawText(String json){
    }

    @Override
    public void setPlayable(boolean playable) {

    }

    public void setPremiumFlag(boolean premium) {

    }

    public void setCached(boolean cached) {

    }

    @Override
    public VideoDetail getAuthor() {
        return null;
    }

    @Override
    public String getVideoId() {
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
     * Reads nothing and returns false for every input, so this item cannot be filled from JSON.
     */
    @Override
    public boolean parse (JSONObject json){
        return false;
    }

    @Override
    public CommonCount getCounts() {
        return null;
    }

    @Override
    public Topic getTopic() {
        return null;
    }

    public boolean isLive() {
        return false;
    }

    @Override
    public String getRawText(){
        return null;
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    @Override
    public JSONObject getRawJson(){
        return null;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public String getExtra() {
        return null;
    }

    public boolean isPremium() {
        return false;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    public String getAuthorName() {
        return null;
    }

    public String getAuthorAvatar() {
        return null;
    }

    public String getShareUrl() {
        return null;
    }

    // FeedItem under its own names, handed on to the members above in the interface's order; like
    // them they answer the fixed defaults.

    @Override
    public String getLocation() {
        // Each setter here ends in a member that discards its value, and each getter ends in one
        // that returns a constant. So setTimestamp(5) followed by getTimestamp() still gives 0,
        // and setLiked(true) still leaves isTop false.
        return getPublishedText();
    }

    @Override
    public long getTimestamp() {
        return getSortOrderValue();
    }

    @Override
    public boolean isTop() {
        return isCached();
    }

    @Override
    public void setCoverUrl(String url) {
        // The URL ends in setVideoId, which stores nothing.
        setVideoId(url);
    }

    @Override
    public String getTitle() {
        return getOriginalVideoId();
    }

    @Override
    public void setDescription(String desc) {
        setOriginalVideoId(desc);
    }

    @Override
    public void setTimestamp(long timestamp) {
        setZanCount(timestamp);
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
        return isLive();
    }

    @Override
    public boolean isAd() {
        return isPremium();
    }

    @Override
    public String getCoverImage() {
        return getShareUrl();
    }

    @Override
    public String getCategory() {
        return getAuthorAvatar();
    }

    @Override
    public String getRef() {
        return getRawText();
    }

    @Override
    public void setRef(String ref) {
        setRawText(ref);
    }
}
