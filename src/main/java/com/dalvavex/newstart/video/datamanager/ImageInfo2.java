/*
 * Reads the "imgs" array of an image entry into a list of ImageEntry objects, one per element that
 * has a non-empty "img_url". The result is read through getImages or replaced wholesale with
 * setImages.
 */
package com.dalvavex.newstart.video.datamanager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class ImageInfo2 extends JsonModel {
    private List<ImageEntry> images;

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }

        // Each successful parse starts a fresh list, so entries from an earlier parse are
        // discarded; a null json returns false before this and leaves the old list in place.
        images = new ArrayList<>();

        JSONArray jsonArray = json.optJSONArray("imgs");
        // A missing or empty "imgs" array is still a success and leaves an empty list, not null.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return true;
        }

        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject iSquareInfo = jsonArray.optJSONObject(i);
            if (iSquareInfo == null) {
                continue;
            }

            // Elements without a usable "img_url" are skipped, so the list can hold fewer entries
            // than the array: three elements with one missing URL give two entries.
            String imgUrl = iSquareInfo.optString("img_url");
            if (TextUtils.isEmpty(imgUrl)) {
                continue;
            }

            ImageEntry entry = new ImageEntry();
            entry.url = imgUrl;

            images.add(entry);
        }

        return true;
    }

    public List<ImageEntry> getImages() {
        return images;
    }

    public void setImages(List<ImageEntry> images) {
        this.images = images;
    }

    /**
     * One image, holding just its URL; it starts as "" rather than null.
     */
    public static class ImageEntry {
        private String url = "";

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
