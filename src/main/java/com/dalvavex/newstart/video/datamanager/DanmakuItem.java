/*
 * Holds one item's text, start time and x/y position strings read from JSON. Only a null object
 * makes parse return false.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

import app.video.BaseJsonParser;

public class DanmakuItem extends BaseJsonParser {

    private String content;
    private long startTime;
    private String xPos;
    private String yPos;

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) {
            return false;
        }
        // For absent keys optString gives "" and optLong gives 0, so any non-null object is
        // accepted and these fields are simply left empty or zero.
        content = json.optString("content");
        startTime = json.optLong("start_time");
        xPos = json.optString("x_pos");
        yPos = json.optString("y_pos");
        return true;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getXPos() {
        return xPos;
    }

    public String getYPos() {
        return yPos;
    }
}
