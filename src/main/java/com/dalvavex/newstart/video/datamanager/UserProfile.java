/*
 * A user profile with public fields, filled by parse from the keys of a JSON object.
 */
package com.dalvavex.newstart.video.datamanager;

import org.json.JSONObject;

import app.video.JsonParsable;

public class UserProfile implements JsonParsable {
    public long id;
    public String name;
    public String avatar;
    public String description;
    public String school;
    public String address;
    public String birthday;
    public String createdAt;
    public String verifyDesc;
    public boolean followed;
    public int verifyFlag;
    public int sex;
    public int status;
    public int level;
    public long qid;

    /**
     * Any positive "is_verify" counts, so 2 is verified while 0 or a missing key is not.
     */
    public boolean isVerified() {
        return verifyFlag > 0;
    }

    @Override
    public boolean parse(JSONObject json) {
        // A missing key leaves its default: "" for strings, 0 for numbers, false for
        // "is_followed"; parse answers true whatever keys are present.
        this.name = json.optString("name");
        this.avatar = json.optString("avatar");
        this.description = json.optString("description");
        this.school = json.optString("school");
        this.address = json.optString("address");
        this.birthday = json.optString("birthday");
        this.createdAt = json.optString("created_at");
        this.verifyDesc = json.optString("verify_desc");
        this.followed = json.optBoolean("is_followed");
        this.verifyFlag = json.optInt("is_verify");
        this.sex = json.optInt("sex");
        this.status = json.optInt("status");
        this.level = json.optInt("level");
        this.qid = json.optLong("qid");
        this.id = json.optLong("id");
        return true;
    }
}
