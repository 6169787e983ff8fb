/*
 * Represents image content as a ContentInfo that adds no fields, so parsing, equality and parcel
 * layout all come from the parent.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo extends ContentInfo implements Parcelable{
    public ImageInfo() {

    }

    /**
     * Used in deserialization from a Parcel.
     */
    protected ImageInfo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its own CREATOR rebuilds an ImageInfo rather than a ContentInfo, so the subclass survives a
     * Parcel round trip.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
