/*
 * A radio-playlist entry that adds a second title on top of the playlist item and gives a reduced
 * JSON form. In the Parcel, the YoutubeVideoInfo fields come first, then playlistTitle, then
 * radioPlaylistTitle, and each constructor in the chain reads its own part in that order.
 * getRawJson ignores both playlist titles.
 */
package com.dalvavex.newstart.video.datamanager.playListItem;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamRadioPlayListContentItem extends StreamPlayListContentItem implements Parcelable {

    public String radioPlaylistTitle;

    public StreamRadioPlayListContentItem() {
    }

    /**
     * The radio title comes last, so it can only be read after super(in) has consumed every
     * inherited field.
     */
    protected StreamRadioPlayListContentItem(Parcel in) {
        super(in);
        radioPlaylistTitle = in.readString();
    }

    public String getRadioPlaylistTitle() {
        return radioPlaylistTitle;
    }

    public void setRadioPlaylistTitle(String radioPlaylistTitle) {
        this.radioPlaylistTitle = radioPlaylistTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.radioPlaylistTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A CREATOR of its own is needed, because the inherited one would build the parent type and
     * leave the trailing radio title unread.
     */
    public static final Creator<StreamRadioPlayListContentItem> CREATOR = new Creator<StreamRadioPlayListContentItem>() {
        @Override
        public StreamRadioPlayListContentItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public StreamRadioPlayListContentItem[] newArray(int size) {
            return newArrayOf(size);
        }

        public StreamRadioPlayListContentItem readFromParcel(Parcel source) {
            return new StreamRadioPlayListContentItem(source);
        }

        public StreamRadioPlayListContentItem[] newArrayOf(int size) {
            return new StreamRadioPlayListContentItem[size];
        }
    };

    /**
     * The JSON holds only the inherited title and a fixed "playlist" value of 1; for a title "Mix"
     * it gives {"title":"Mix","playlist":1}. A null title makes JSONObject.put drop that key, and
     * a JSONException returns whatever was added before it.
     */
    @Override
    public JSONObject getRawJson() {
        JSONObject json = new JSONObject();
        try {

            json.put("title", title);
            json.put("playlist", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
