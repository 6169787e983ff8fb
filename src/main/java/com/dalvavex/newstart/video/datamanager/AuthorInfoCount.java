package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;

/**
 * An author's counters (the "counts" object of the author info): the common counters of their
 * videos, read and parcelled as CommonCount does.
 */
public class AuthorInfoCount extends CommonCount {

    public AuthorInfoCount() {
    }

    protected AuthorInfoCount(Parcel in) {
        super(in);
    }

    public static final Creator<AuthorInfoCount> CREATOR = new Creator<AuthorInfoCount>() {
        @Override
        public AuthorInfoCount createFromParcel(Parcel in) {
            return new AuthorInfoCount(in);
        }

        @Override
        public AuthorInfoCount[] newArray(int size) {
            return new AuthorInfoCount[size];
        }
    };
}
