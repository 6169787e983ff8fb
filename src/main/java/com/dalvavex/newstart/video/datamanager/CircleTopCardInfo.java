/*
 * Category card holding a category key, its display name and the circles in it, read from JSON
 * through the same list parsing as CircleInfo.
 */
package com.dalvavex.newstart.video.datamanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class CircleTopCardInfo implements Serializable, JsonParsable {
    public String cat; // 类别
    public String showCat; // 类别显示名称
    public List<CircleInfo> groupList;
    /**
     * parse never sets this, so a new object keeps 0 here.
     */
    public int type = 0;

    @Override
    public boolean parse(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        cat = obj.optString("cat");
        showCat = obj.optString("show_cat");
        // Null when group_list is missing or empty.
        groupList = CircleInfo.parseCircleList(obj.optJSONArray("group_list"));
        return true;
    }

    /**
     * Returns null for a null or empty array; non-object elements fail parse and are skipped.
     */
    public static List<CircleTopCardInfo> parse(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<CircleTopCardInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CircleTopCardInfo info = new CircleTopCardInfo();
            if (info.parse(array.optJSONObject(i))) {
                infos.add(info);
            }
        }
        return infos;
    }
}
