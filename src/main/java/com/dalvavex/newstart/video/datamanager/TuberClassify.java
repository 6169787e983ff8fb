/*
 * Models a classification entry with a name, a key read from "k" and a tags id, parsed from JSON
 * and carried through a Parcel. parse succeeds for any non-null object. The parcel holds only name
 * and key, so getTagsId returns null after a round-trip.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.video.JsonParsable;

public class TuberClassify implements Parcelable, JsonParsable {

    private String name;
    private String key;
    private String tagsId;

    public TuberClassify() {

    }

    /**
     * Reads name and key in the same order writeToParcel writes them.
     */
    protected TuberClassify(Parcel in) {
        name = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
    }

    @Override
    public boolean parse(JSONObject json) {

        if (json == null) {
            return false;
        }

        name = json.optString("name");
        key = json.optString("k");
        tagsId = json.optString("tags_id");

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TuberClassify> CREATOR = new Creator<TuberClassify>() {
        @Override
        public TuberClassify[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public TuberClassify createFromParcel(Parcel source) {
            return createInstance(source);
        }

        public TuberClassify createInstance(Parcel source) {
            return new TuberClassify(source);
        }

        public TuberClassify[] createArray(int size) {
            return new TuberClassify[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getTagsId() {
        return tagsId;
    }
}
