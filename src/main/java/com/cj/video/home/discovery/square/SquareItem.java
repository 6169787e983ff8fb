/*
 * Parses one square-feed entry into a recommender record plus a detail item, and exposes that
 * detail either as a video or as a playlist. parse builds the recommender unconditionally, then
 * hands the "video_detail" object to parseDetail, which picks a concrete FeedItem from its "ctype"
 * field and lets that item parse itself.
 */
package com.cj.video.home.discovery.square;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.EmptyFeedItem;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.RecommenderInfo;
import com.dalvavex.newstart.video.datamanager.VideoResInfo;

import org.json.JSONObject;

public class SquareItem extends EmptyFeedItem {

    private RecommenderInfo recommender;

    private FeedItem videoDetail;

    @Override
    public boolean parse(JSONObject obj) {
        if (obj == null) {
            return false;
        }

        boolean success = true;
        recommender = new RecommenderInfo();
        recommender.parse(obj.optJSONObject("recommender"));

        videoDetail = parseDetail(obj.optJSONObject("video_detail"));
        // The entry counts as parsed only if parseDetail produced an item; a missing or
        // unparseable recommender does not fail it.
        success &= videoDetail != null ? true : false;
        return success;
    }

    public RecommenderInfo getRecommender() {
        return recommender;
    }

    public FeedItem getVideoItem() {
        // Returns null for playlist details, so callers tell the two kinds apart by which getter
        // returns non-null.
        return videoDetail instanceof VideoResInfo ? videoDetail : null;
    }

    public SquarePlayListData getPlaylistItem() {
        return videoDetail instanceof SquarePlayListData ? ((SquarePlayListData) videoDetail) : null;
    }

    @Override
    public String getTitle() {
        return videoDetail.getTitle();
    }

    public static FeedItem parseDetail(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        String type = obj.optString("ctype");
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        // Only "video" and "playlist" map to a type; any other non-empty ctype falls through to
        // null.
        FeedItem dt = null;
        if (TextUtils.equals(type, "video")) {
            dt = new VideoResInfo();
        } else if (TextUtils.equals(type, "playlist")) {
            dt = new SquarePlayListData();
        }

        if (dt == null) {
            return null;
        }

        if (dt.parse(obj)) {
            return dt;
        } else {
            return null;
        }
    }
}
