package com.dalvavex.newstart.video.datamanager;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * Feed entry that only carries an ad view and its container; every FeedItem member returns a fixed
 * default and every setter ignores its argument.
 */
public class VideoAdInfo implements FeedItem {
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
        // A fixed tag, not text taken from the ad.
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

    @Override
    public String getPublishedText() {
        return null;
    }

    @Override
    public long getSortOrderValue() {
        return 0;
    }

    @Override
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

    @Override
    public void setAuthor(AuthorInfo authorInfoItem) {

    }

    @Override
    public void setVideoId(String videoId) {

    }

    @Override
    public String getOriginalVideoId() {
        return null;
    }

    @Override
    public void setZanCount(long zanCount) {

    }

    @Override
    public void setOriginalVideoId(String originalVideoId) {

    }

    @Override
    public void setLiveFlag(boolean live) {

    }

    @Override
    public void setSource(String source) {

    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public void setRawText(String json){
    }

    @Override
    public void setPlayable(boolean playable) {

    }

    @Override
    public void setPremiumFlag(boolean premium) {

    }

    @Override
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
     * Always false: an ad item is never filled from JSON.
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

    @Override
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

    @Override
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

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public String getAuthorAvatar() {
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }
}
