/*
 * A playlist entry that adds a playlist title to the video data of YoutubeVideoInfo and can be
 * passed between Android components as a Parcel. The parent's fields are written first and the
 * title last, and the Parcel constructor reads them back in that same order.
 */
package com.dalvavex.newstart.video.datamanager.playListItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.newstart.video.datamanager.YoutubeVideoInfo;

public class StreamPlayListContentItem extends YoutubeVideoInfo implements Parcelable {

    public String playlistTitle;

    public StreamPlayListContentItem() {
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    /**
     * super(in) has to read the parent fields before the title is read, mirroring writeToParcel;
     * if either order changes, the title would be taken from the wrong slot.
     */
    protected StreamPlayListContentItem(Parcel in) {
        super(in);
        playlistTitle = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields go first because the Parcel constructor consumes them first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.playlistTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * createFromParcel rebuilds the item through the protected Parcel constructor, and newArray
     * only allocates a null-filled array of the requested size.
     */
    public static final Creator<StreamPlayListContentItem> CREATOR = new Creator<StreamPlayListContentItem>() {
        @Override
        public StreamPlayListContentItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public StreamPlayListContentItem[] newArray(int size) {
            return newArrayOf(size);
        }

        public StreamPlayListContentItem readFromParcel(Parcel source) {
            return new StreamPlayListContentItem(source);
        }

        public StreamPlayListContentItem[] newArrayOf(int size) {
            return new StreamPlayListContentItem[size];
        }
    };
}
