package com.cj.video.home.discovery.square;

import org.json.JSONObject;

import app.video.JsonParsable;

/**
 * One recommended banner of the square header (an entry of "rec_pos.items"): image, title and
 * the link a click opens.
 */
public class ISquareItem implements JsonParsable {

    private String imageUrl;
    private String title;
    private String link;

    /**
     * An entry without an image is dropped.
     */
    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        imageUrl = jsonObject.optString("image_url");
        title = jsonObject.optString("title");
        link = jsonObject.optString("link");
        return imageUrl.length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
