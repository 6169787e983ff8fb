/*
 * Wraps a list of VideoRelatedStreamingData built from a JSON array, keeping the array's text in
 * jsonText so getRef and setRef can store and rebuild the list as a string. parse takes the array
 * from the related_streaming_data key, setRef parses a raw array string, and both hand off to
 * parseStreamingData. Through a Parcel, the list goes as a typed list via the element CREATOR,
 * followed by jsonText.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.JsonModel;

public class VideoRelatedStreamingDataList extends JsonModel implements Parcelable {
    private List<VideoRelatedStreamingData> streamingDataList;
    private String jsonText;

    public VideoRelatedStreamingDataList() {

    }

    /**
     * Reads the typed list and then jsonText, matching the order in writeToParcel.
     */
    protected VideoRelatedStreamingDataList(Parcel in) {
        streamingDataList = in.createTypedArrayList(VideoRelatedStreamingData.CREATOR);
        jsonText = in.readString();
    }

    /**
     * A null or empty array returns early and leaves the previous list and jsonText untouched,
     * possibly null; non-object entries and entries whose parse fails are skipped.
     */
    public void parseStreamingData(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        jsonText = array.toString();
        streamingDataList = new ArrayList<VideoRelatedStreamingData>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                VideoRelatedStreamingData strammingData = new VideoRelatedStreamingData();
                if (strammingData.parse(object)) {
                    streamingDataList.add(strammingData);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(streamingDataList);
        dest.writeString(jsonText);
    }

    /**
     * Returns false when the key is missing or not an array; an empty array still returns true
     * without changing state.
     */
    @Override
    public boolean parse(JSONObject json) {
        if (json == null) return false;

        JSONArray array = json.optJSONArray("related_streaming_data");
        if (array == null) {
            return false;
        }
        parseStreamingData(array);

        return true;
    }

    /**
     * A malformed string is logged and leaves the current state unchanged.
     */
    @Override
    public void setRef(String jsonString) {
        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array != null) {
            parseStreamingData(array);
        }
    }

    @Override
    public String getRef() {
        return jsonText;
    }

    public List<VideoRelatedStreamingData> getStreamingDataList() {
        return streamingDataList;
    }

    public VideoRelatedStreamingData getFirstStreamingData() {
        if (streamingDataList == null || streamingDataList.size() == 0) {
            return null;
        }

        return streamingDataList.get(0);
    }

    /**
     * Returns null for a missing or empty list; otherwise returns the first entry's cdnUrl, which
     * may be an empty string.
     */
    public String getFirstCdnUrl() {
        if (streamingDataList == null || streamingDataList.size() == 0) {
            return null;
        }

        return streamingDataList.get(0).cdnUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoRelatedStreamingDataList> CREATOR = new Creator() {
        public VideoRelatedStreamingDataList createVideoRelatedStreamingDataList(Parcel in) {
            return new VideoRelatedStreamingDataList(in);
        }

        public VideoRelatedStreamingDataList[] createVideoRelatedStreamingDataListArray(int size) {
            return new VideoRelatedStreamingDataList[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createVideoRelatedStreamingDataList(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createVideoRelatedStreamingDataListArray(i);
        }
    };
}
