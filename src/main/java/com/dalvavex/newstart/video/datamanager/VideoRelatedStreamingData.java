/*
 * Holds one streaming source entry, a source name and a CDN URL, filled from JSON by parse or
 * rebuilt from a Parcel in the same order that writeToParcel uses.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.video.JsonModel;

public class VideoRelatedStreamingData extends JsonModel implements Parcelable {

    private String sourceName;

    /**
     * Public and read directly by VideoRelatedStreamingDataList.getFirstCdnUrl as well as through
     * getCdnUrl.
     */
    public String cdnUrl;

    @Override
    public boolean parse(JSONObject json) {
        if (json == null) return false;

        sourceName = json.optString("source_name");
        // Both keys fall back to an empty string when absent, so after a successful parse neither
        // field is null.
        cdnUrl = json.optString("cdn_url", "");

        return true;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public VideoRelatedStreamingData() {

    }

    public VideoRelatedStreamingData(Parcel source) {
        sourceName = source.readString();
        cdnUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceName);
        dest.writeString(cdnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A raw Creator: createFromParcel and newArray delegate to the typed helpers, which build
     * through the Parcel constructor.
     */
    public static final Creator<VideoRelatedStreamingData> CREATOR = new Creator() {
        public VideoRelatedStreamingData createVideoRelatedStreamingData(Parcel source) {
            return new VideoRelatedStreamingData(source);
        }

        public VideoRelatedStreamingData[] createVideoRelatedStreamingDataArray(int size) {
            return new VideoRelatedStreamingData[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createVideoRelatedStreamingData(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createVideoRelatedStreamingDataArray(i);
        }
    };
}
