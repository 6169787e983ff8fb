/*
 * Models one subtitle track parsed from a JSON object and carried through a Parcel. parse accepts
 * the entry only when type, type name and download URL are all non-empty, and parseList keeps only
 * accepted entries. parse never sets localPath; it only travels through the parcel.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

public class Subtitle implements Parcelable, Cloneable, JsonParsable {
    public String type;
    public String typeName;
    public String cdnUrl; // 下载链接
    public String localPath; // 本地缓存存放地址
    public String format; // 字幕格式，默认为srt
    public boolean isDefault; // 是否是默认的语言

    public Subtitle() {
    }

    /**
     * The read order must mirror writeToParcel exactly: type, cdnUrl, localPath, format, the
     * isDefault byte, then typeName.
     */
    protected Subtitle(Parcel in) {
        type = in.readString();
        cdnUrl = in.readString();
        localPath = in.readString();
        format = in.readString();
        isDefault = in.readByte() != 0;
        typeName = in.readString();
    }

    @Override
    public boolean parse(JSONObject json) {
        boolean result = false;
        if (json == null) {
            return false;
        }

        this.type = json.optString("type");
        this.typeName = json.optString("type_name", this.type); // 获取失败时可以默认是本身
        this.cdnUrl = json.optString("cdn_url");
        this.format = json.optString("format", "srt");
        // Any non-zero kind marks the track as default; for example kind 2 gives true, and a
        // missing key gives false.
        this.isDefault = json.optInt("kind", 0) != 0;

        // The fields are assigned even when this check fails. optString returns an empty string
        // for a missing key, so an entry without type or cdn_url is rejected.
        result = !TextUtils.isEmpty(type) && !TextUtils.isEmpty(cdnUrl) && !TextUtils.isEmpty(typeName) ? true : result;

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format; changing it requires the same change in the Parcel
        // constructor.
        dest.writeString(type);
        dest.writeString(cdnUrl);
        dest.writeString(localPath);
        dest.writeString(format);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(typeName);
    }

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle[] newArray(int size) {
            return createArray(size);
        }

        @Override
        public Subtitle createFromParcel(Parcel source) {
            return createInstance(source);
        }

        public Subtitle createInstance(Parcel source) {
            return new Subtitle(source);
        }

        public Subtitle[] createArray(int size) {
            return new Subtitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Never returns null. Rejected entries are dropped, so an array of three where one lacks
     * cdn_url gives two subtitles.
     */
    public static List<Subtitle> parseList(JSONArray array) {
        List<Subtitle> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i ++) {
            JSONObject object = array.optJSONObject(i);
            Subtitle subtitle = new Subtitle();
            if (subtitle.parse(object)) {
                list.add(subtitle);
            }
        }
        return list;
    }

}
