/*
 * Holds engagement counters for one item, filled from a JSON object by parse and read through
 * getters. Setters clamp negative input to zero, except setImageCount, while parse stores JSON
 * values as given and defaults absent keys to 0. Only six of the nine counters cross a Parcel.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.video.JsonModel;

public class CommonCount extends JsonModel implements Parcelable{
    long videoCount;   // 视频数量
    long viewCount;    // 查看数量
    long zanCount;     // 点赞数量
    long memberCount;  // 会员数量
    long caiCount;     // 差评数
    long commentCount; // 评论数
    long imageCount;   // 图片数量
    long wantCount;    // 想看数
    long shareCount;   // 分享数

    public CommonCount() {

    }

    /**
     * Reads six counters in writeToParcel's order; commentCount, imageCount and shareCount are not
     * in the parcel and come back as 0.
     */
    protected CommonCount(Parcel in) {
        videoCount = in.readLong();
        viewCount = in.readLong();
        zanCount = in.readLong();
        memberCount = in.readLong();
        caiCount = in.readLong();
        wantCount = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order exactly.
        dest.writeLong(videoCount);
        dest.writeLong(viewCount);
        dest.writeLong(zanCount);
        dest.writeLong(memberCount);
        dest.writeLong(caiCount);
        dest.writeLong(wantCount);
    }

    /**
     * Rebuilds through the Parcel constructor, so restored objects carry only the six parcelled
     * counters.
     */
    public static final Creator<CommonCount> CREATOR = new Creator<CommonCount>() {
        @Override
        public CommonCount createFromParcel(Parcel in) {
            return new CommonCount(in);
        }

        @Override
        public CommonCount[] newArray(int size) {
            return new CommonCount[size];
        }
    };

    public long getVideoCount() {
        return videoCount;
    }

    public long getViewCount() {
        return viewCount;
    }

    public long getZanCount() {
        return zanCount;
    }

    public long getCaiCount() {
        return caiCount;
    }

    public long getMemberCount() {
        return memberCount;
    }

    @Override
    public boolean parse(JSONObject object) {
        if (object == null) {
            return false;
        }
        // Keys mix the _count and _cnt suffixes. A missing or non-numeric value yields 0 without
        // failing, and a negative value such as -3 is kept, unlike in the setters.
        commentCount = object.optLong("comment_count");
        viewCount = object.optLong("view_count");
        wantCount = object.optLong("want_count");
        zanCount = object.optLong("zan_count");
        videoCount = object.optLong("video_count");
        memberCount = object.optLong("member_cnt");
        shareCount = object.optLong("share_cnt");
        imageCount = object.optLong("image_cnt");
        caiCount = object.optLong("cai_cnt");
        return true;
    }

    public long getShareCount() {
        return shareCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public long getImageCount() {
        return imageCount;
    }

    public void setVideoCount(long videoCount) {
        // Negative input is stored as 0: setVideoCount(-5) leaves 0, while setVideoCount(5) stores
        // 5. Every setter here except setImageCount follows this rule.
        if (videoCount < 0) {
            this.videoCount = 0;
        } else {
            this.videoCount = videoCount;
        }
    }

    public void setViewCount(long viewCount) {
        if (viewCount < 0) {
            this.viewCount = 0;
        } else {
            this.viewCount = viewCount;
        }
    }

    public void setZanCount(long zanCount) {
        if (zanCount < 0) {
            this.zanCount = 0;
        } else {
            this.zanCount = zanCount;
        }
    }

    public void setCaiCount(long caiCount) {
        if (caiCount < 0) {
            this.caiCount = 0;
        } else {
            this.caiCount = caiCount;
        }
    }

    public void setMemberCount(long memberCount) {
        if (memberCount < 0) {
            this.memberCount = 0;
        } else {
            this.memberCount = memberCount;
        }
    }

    public void setShareCount(long shareCount) {
        if (shareCount < 0) {
            this.shareCount = 0;
        } else {
            this.shareCount = shareCount;
        }
    }

    public void setCommentCount(long commentCount) {
        if (commentCount < 0) {
            this.commentCount = 0;
        } else {
            this.commentCount = commentCount;
        }
    }

    public void setWantCount(long wantCount) {
        if (wantCount < 0) {
            this.wantCount = 0;
        } else {
            this.wantCount = wantCount;
        }
    }

    public long getWantCount() {
        return wantCount;
    }

    public void setImageCount(long imageCount) {
        // Unlike the other setters, this one keeps negative values.
        this.imageCount = imageCount;
    }
}
