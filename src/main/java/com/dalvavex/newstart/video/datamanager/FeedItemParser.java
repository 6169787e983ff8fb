/*
 * Turns a feed's JSON array into FeedItem objects. Each entry's kind comes from "content_type" or,
 * when that is empty, from which nested object the entry carries. Only the video kind is built, as
 * a VideoResInfo, and it is kept only when its own parse succeeds; every other entry yields null
 * and is dropped from the list.
 */
package com.dalvavex.newstart.video.datamanager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedItemParser {
    /**
     * Never returns null: a null array gives an empty list, and entries that are not JSON objects
     * or fail to parse are skipped, so the result can be shorter than the input.
     */
    @NonNull
    public static List<FeedItem> parseFeedItems(JSONArray jsonArray) {
        List<FeedItem> items = new ArrayList<>();
        if (jsonArray == null) {
            return items;
        }

        for (int i = 0; i < jsonArray.length(); ++i) {
            final JSONObject itemInfo = jsonArray.optJSONObject(i);
            if (itemInfo == null) {
                continue;
            }

            FeedItem feedItem = parseFeedItem(itemInfo);
            if (feedItem != null) {
                items.add(feedItem);
            }
        }

        return items;
    }

    @Nullable
    public static FeedItem parseFeedItem(JSONObject itemInfo) {
        if (itemInfo == null) {
            return null;
        }

        String contentType = itemInfo.optString("content_type");
        // Infers a missing type: {"video_item":{...}} becomes "video" and {"text_info":{...}}
        // becomes "img"; an entry with neither keeps the empty type and is rejected below.
        if (TextUtils.isEmpty(contentType)) {
            if (itemInfo.has("video_item")) {
                contentType = FeedItem.TYPE_VIDEO;
            } else if (itemInfo.has("text_info")){
                contentType = FeedItem.TYPE_IMG;
            } else {
                LogUtils.log("LogUtils", "invalid content info");
            }
        }

        FeedItem feedItem = null;
        // Any type other than "video", such as "playlist" or "video_ad", leaves feedItem null and
        // the entry yields null.
        if (TextUtils.isEmpty(contentType)) {
            return null;
        } else if (TextUtils.equals(contentType, FeedItem.TYPE_IMG)) {
            // image items are not built by this parser
        } else if (TextUtils.equals(contentType, FeedItem.TYPE_VIDEO)) {
            feedItem = new VideoResInfo();
        }

        if (feedItem == null) {
            return null;
        }

        // parse gets the whole entry, not just "video_item", so VideoResInfo reads the nested
        // object itself.
        boolean ok = feedItem.parse(itemInfo);
        if (!ok) {
            return null;
        }

        return feedItem;
    }

}
