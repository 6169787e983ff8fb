/*
 * Parses a JSON object into a display position and a list of author entries, keeping only the
 * entries whose own parse succeeds. The parse result and the stored list are then read through the
 * two getters.
 */
package com.cj.video.home.tube;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.newstart.video.datamanager.EmptyFeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class AuthorListItem extends EmptyFeedItem implements JsonParsable {

    private int showPos;

    private List<AuthorInfo> authorLists = new ArrayList<>();

    @Override
    public boolean parse(JSONObject data) {
        if (data == null) {
            return false;
        }

        // A missing "show_pos" key leaves the position at 0, since optInt falls back to zero.
        showPos = data.optInt("show_pos");

        // Without an "author_list" key the previously stored list stays in place and parse reports
        // false.
        if (data.has("author_list")) {
            List<AuthorInfo> authorLists = new ArrayList<>();
            JSONArray authors = data.optJSONArray("author_list");
            int len = authors == null ? 0 : authors.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    AuthorInfo authorInfo = new AuthorInfo();
                    if (authorInfo.parse(authors.optJSONObject(i))) {
                        authorLists.add(authorInfo);
                    }
                }
            }
            // The stored list is replaced even when the array is empty or not an array.
            this.authorLists = authorLists;
            // Success depends on the raw array length, not on how many entries parsed, so an array
            // of three unparseable objects returns true with an empty list.
            if (len > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public int getShowPos() {
        return showPos;
    }

    public List<AuthorInfo> getAuthorLists() {
        return authorLists;
    }
}
