/*
 * One tag read from JSON: its tags text, score, id and name, all kept as strings. A missing key
 * gives "", and only a null object fails.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

import app.video.JsonParsable;

// 标签
public class TagEntry implements JsonParsable {
    private String tags;
    private String score;
    private String tagsId;
    private String name;

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }

        // Score and id stay strings exactly as sent; nothing is converted to a number here.
        tags = json.optString("tags");
        score = json.optString("score");
        tagsId = json.optString("tags_id");
        name = json.optString("name");

        return true;
    }

    public String getTags() {
        return tags;
    }

    public String getScore() {
        return score;
    }

    public String getTagsId() {
        return tagsId;
    }

    public String getName() {
        return name;
    }
}
