/*
 * Holds one img_list entry: a URL, an alternative GIF URL and the pixel size. parseList turns the
 * JSON array into a list of these, and ImageResInfo.getDisplayUrls later chooses between url and
 * gifUrl.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class ListImageInfo implements Parcelable, JsonParsable {

    public String url;
    public String gifUrl;
    public int width;
    public int height;

    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        gifUrl = jsonObject.optString("gif_url");
        url = jsonObject.optString("url");
        width = jsonObject.optInt("w");
        height = jsonObject.optInt("h");
        return true;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Items that aren't JSON objects
     * fail parse and are skipped, so the list can be shorter than the array.
     */
    public static @Nullable List<ListImageInfo> parseList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<ListImageInfo> list = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            ListImageInfo info = new ListImageInfo();
            if (info.parse(jsonArray.optJSONObject(i))) {
                list.add(info);
            }
        }
        return list;
    }

    public ListImageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.gifUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ListImageInfo(Parcel in) {
        this.url = in.readString();
        this.gifUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<ListImageInfo> CREATOR = new Creator<ListImageInfo>() {
        @Override
        public ListImageInfo createFromParcel(Parcel source) {
            return new ListImageInfo(source);
        }

        @Override
        public ListImageInfo[] newArray(int size) {
            return new ListImageInfo[size];
        }
    };
}
