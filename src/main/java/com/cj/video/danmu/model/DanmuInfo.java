/*
 * Holds one danmaku comment as text, tag and info strings plus a bottom flag. parse fills the
 * strings from a JSON object, and createTest builds numbered entries.
 */
package com.cj.video.danmu.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * desp:
 * 单条弹幕信息
 */
public class DanmuInfo {

    //弹幕内容
    public String text;

    //弹幕标签
    public String tag;

    public String info;

    public boolean bottom;

    public static DanmuInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DanmuInfo danmuInfo = new DanmuInfo();
        // optString returns an empty string for a missing key, so parse never leaves these strings
        // null. bottom is not read from JSON and stays false.
        danmuInfo.text = jsonObject.optString("m");
        danmuInfo.tag = jsonObject.optString("q");
        danmuInfo.info = jsonObject.optString("d");

        return danmuInfo;
    }

    public boolean isFlagged() {
        if (TextUtils.isEmpty(tag)) {

        }
        return false;
    }

    private static int testCounter;
    public static DanmuInfo createTest(String prefix) {
        DanmuInfo info = new DanmuInfo();
        // A static counter numbers each call. Prefix "a" gives "atest_0" and then "atest_1"; a
        // null or empty prefix gives "test_0".
        info.text = (TextUtils.isEmpty(prefix) ? "" : prefix) + "test_" + testCounter;
        testCounter++;

        return info;
    }
}
