/*
 * A tag list card placed in a feed: parse reads a position, a title and a "tag_list" array into
 * TagEntry objects. Every FeedItem member is inherited empty from EmptyFeedItem.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class TagInfo extends EmptyFeedItem implements JsonParsable {
    // 标签列表
    private List<TagEntry> tagList;
    // 位置
    private int showPos = -1;
    private String showTitle;


    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }

        // A missing "show_pos" gives -1, matching the field's starting value.
        showPos = json.optInt("show_pos", -1);
        showTitle = json.optString("show_title");

        JSONArray tagArray = json.optJSONArray("tag_list");
        // The list is only created when the array has entries, so getTagList stays null when
        // "tag_list" is absent or empty; parse still answers true.
        if (tagArray != null && tagArray.length() > 0) {
            tagList = new ArrayList<>();
            for (int i = 0; i < tagArray.length(); ++i) {
                TagEntry entry = new TagEntry();
                // optJSONObject gives null for an element that is not an object, TagEntry.parse
                // then answers false, and that element is skipped: [{...}, 5, {...}] yields two
                // entries.
                boolean ok = entry.parse(tagArray.optJSONObject(i));
                if (ok) {
                    tagList.add(entry);
                }
            }
        }

        return true;
    }

    public List<TagEntry> getTagList() {
        return tagList;
    }

    public int getShowPos() {
        return showPos;
    }

    public String getShowTitle() {
        return showTitle;
    }

    @Override
    public String toString() {
        return "TagInfo{" +
                "tagList=" + tagList +
                ", showPos=" + showPos +
                ", showTitle='" + showTitle + '\'' +
                '}';
    }
}
