/*
 * Plain holder for one discovery category, filled from JSON and written back to it. readFromJson
 * reads the name, key, image URL and tags id into an existing item. parseFromJson builds a new
 * item from the name, key, tags id and the main and read-only flags. toJson writes those same five
 * fields under the keys parseFromJson reads.
 */
package com.cj.video.home.discovery;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryItem {
    String name;
    String key;
    String imgUrl;
    String tagsId;
    boolean readOnly;
    boolean main;
    boolean enabled;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTagsId() {
        return tagsId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTagsId(String tagsId) {
        this.tagsId = tagsId;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean readFromJson(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        // optString does not produce null for missing keys; only a null object makes this return
        // false.
        name = obj.optString("name");
        key = obj.optString("k");
        imgUrl = obj.optString("img_url");
        tagsId = obj.optString("tags_id");
        return true;
    }


    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        // Each put has its own try, so one failing field does not stop the rest from being
        // written.
        try {
            obj.put("name", name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            obj.put("k", key);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            obj.put("tags_id", tagsId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The booleans are written under is_main and read_only, matching parseFromJson.
        try {
            obj.put("is_main", main);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            obj.put("read_only", readOnly);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return obj;
    }

    public static DiscoveryItem parseFromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        DiscoveryItem item = new DiscoveryItem();
        item.name = obj.optString("name");
        item.key = obj.optString("k");
        item.tagsId = obj.optString("tags_id");
        // optBoolean gives false for absent keys. imgUrl and enabled are left at their defaults
        // here.
        item.main = obj.optBoolean("is_main");
        item.readOnly = obj.optBoolean("read_only");
        return item;
    }

}
