/*
 * Groups the comments for one second of playback into a list tagged with that second. parse
 * expects an object whose first non-empty key is the second and whose array value holds comment
 * objects. Each comment object is passed to DanmuInfo.parse. compareTo orders containers by second
 * so they can be sorted.
 */
package com.cj.video.danmu.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desp:
 * 1秒内的弹幕容器
 */
public class DanmuInfoSecondContainer extends ArrayList<DanmuInfo> implements Comparable<DanmuInfoSecondContainer>{

    //当前的秒数
    public int curSecond;

    private static DanmuInfoSecondContainer sLastContainer;

    public static DanmuInfoSecondContainer parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // The loop stops at the first non-empty key. With no keys, key stays null; if every key is
        // empty, key holds the last empty one. Both cases return null below.
        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (!TextUtils.isEmpty(key)) {
                break;
            }
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        DanmuInfoSecondContainer container = new DanmuInfoSecondContainer();
        // A non-numeric key throws NumberFormatException here. Example: {"12":[{"m":"hi"},5]}
        // gives curSecond 12 with one entry, because the non-object 5 is skipped. If every element
        // is a non-object, an empty container is returned, not null.
        container.curSecond = Integer.parseInt(key);

        JSONObject dataObj;
        DanmuInfo danmuInfo;
        int len = jsonArray.length();
        for (int i = 0; i < len; ++i) {
            dataObj = jsonArray.optJSONObject(i);
            if (dataObj == null) {
                continue;
            }
            danmuInfo = DanmuInfo.parse(dataObj);
            if (danmuInfo != null) {
                container.add(danmuInfo);
            }
        }

        return container;
    }

    @Override
    public int compareTo(DanmuInfoSecondContainer another) {
        if (another == null) {
            return 0;
        }
        // Orders by second in ascending order: 3 against 7 gives -4. A null argument compares as
        // equal.
        return curSecond - another.curSecond;
    }
}
