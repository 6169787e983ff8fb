/*
 * A survey card placed in a feed: parse reads its position and the title, cover and page address
 * nested under "info". Every FeedItem member is inherited empty from EmptyFeedItem.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

import app.video.JsonParsable;

public class SurveyTag extends EmptyFeedItem implements JsonParsable {
    // 位置
    private int showPos;
    private String showTitle;
    // 封面图
    private String coverImg;
    private String htmlUrl;

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }

        // Read before the "info" check, so a parse that returns false has still replaced showPos;
        // a missing "show_pos" gives -1.
        showPos = json.optInt("show_pos", -1);

        JSONObject infoObj = json.optJSONObject("info");
        if (infoObj == null) {
            return false;
        }

        // optString yields "" for an absent key, so these fields are "" rather than null after a
        // successful parse.
        showTitle = infoObj.optString("psq_title");
        coverImg = infoObj.optString("psq_cover_img");
        htmlUrl = infoObj.optString("psq_html");

        return true;
    }

    public int getShowPos() {
        return showPos;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    @Override
    public String toString() {
        return "SurveyTag{" +
                "showPos=" + showPos +
                ", showTitle='" + showTitle + '\'' +
                ", coverImg='" + coverImg + '\'' +
                ", htmlUrl='" + htmlUrl + '\'' +
                '}';
    }
}
