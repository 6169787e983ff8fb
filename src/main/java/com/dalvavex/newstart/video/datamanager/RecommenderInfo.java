package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

/**
 * Who recommends an entry of the hot (square) list: the content fields (id, title, publish_time)
 * as ContentInfo reads them, plus the recommender's name and avatar.
 */
public class RecommenderInfo extends ContentInfo {
    private String name;
    private String avatarUrl;

    @Override
    public boolean parse(JSONObject json) {
        if (!super.parse(json)) {
            return false;
        }
        name = json.optString("name");
        avatarUrl = json.optString("avatar");
        return true;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
