/*
 * Turns JSON into plain records of an add time and two int fields, level and type. fromJson reads
 * "addtime", "level" and "type" with opt getters, so absent keys give 0. listFromJson converts a
 * whole array one element at a time.
 */
package com.dalvavex.newstart.video.datamanager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelRecord{
    public long addTime;
    public int level;
    public int type;

    public static LevelRecord fromJson(JSONObject json){
        LevelRecord levelRecord = new LevelRecord();
        levelRecord.addTime = json.optLong("addtime");
        levelRecord.level = json.optInt("level");
        levelRecord.type = json.optInt("type");
        return levelRecord;
    }

    public static List<LevelRecord> listFromJson(JSONArray jsonArray){
        // A null array gives null rather than an empty list, so callers must check for null. An
        // empty array gives an empty list, and element order is kept.
        List<LevelRecord> levelRecordList = null;
        if (jsonArray != null){
            levelRecordList = new ArrayList<>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++){
                levelRecordList.add(fromJson(jsonArray.optJSONObject(i)));
            }
        }
        return levelRecordList;
    }
}
