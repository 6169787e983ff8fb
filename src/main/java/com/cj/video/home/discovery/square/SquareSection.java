/*
 * Parsed model of the square header, read by SquareHeader: left and right banner URLs plus a
 * recommendation list taken from rec_pos.items.
 */
package com.cj.video.home.discovery.square;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class SquareSection implements JsonParsable {

    private String leftBanner;
    private String rightBanner;
    private List<ISquareItem> recommendList;
    /**
     * Must be set before parse; channel sections skip the banner URLs, which then stay null.
     */
    public boolean isChannel;

    public SquareSection() {
        recommendList = new ArrayList<>();
    }

    @Override
    public boolean parse(JSONObject rootObject) {
        if (rootObject == null) {
            return false;
        }
        if (!isChannel) {
            // optString yields an empty string for a missing key, which SquareHeader treats as no
            // banner.
            leftBanner = rootObject.optString("banner_left");
            rightBanner = rootObject.optString("banner_right");
        }
        if (rootObject.has("rec_pos")) {
            JSONObject jo = rootObject.optJSONObject("rec_pos");
            if (jo != null && jo.has("items")) {
                JSONArray items = jo.optJSONArray("items");
                // The list is replaced only when rec_pos has an items key; otherwise the earlier
                // list, empty from the constructor, stays. Entries whose parse fails are skipped.
                recommendList = new ArrayList<>();

                if (items != null && items.length() > 0) {
                    for (int i = 0; i < items.length(); i++) {
                        ISquareItem item = new ISquareItem();
                        if (item.parse(items.optJSONObject(i))) {
                            recommendList.add(item);
                        }
                    }
                }
            }
        }
        // Any non-null object counts as parsed, even when none of these fields is present.
        return true;
    }

    public List<ISquareItem> getRecommendList() {
        return recommendList;
    }

    public String getLeftBanner() {
        return leftBanner;
    }

    public String getRightBanner() {
        return rightBanner;
    }

}
