/*
 * Holds one income entry (amount, count, label and detail) in public mutable fields and carries it
 * across a Parcel.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedIncomeInfo implements Parcelable {
    /**
     * Public type codes: primary is 1 and secondary is 2; no field in this class stores a type.
     */
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    public int amount;
    public int count;
    public String label;
    public String detail;

    public FeedIncomeInfo() {

    }

    /**
     * Reads the four fields in the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    public FeedIncomeInfo(Parcel in) {
        amount = in.readInt();
        count = in.readInt();
        label = in.readString();
        detail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeInt(count);
        dest.writeString(label);
        dest.writeString(detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedIncomeInfo> CREATOR = new Creator<FeedIncomeInfo>() {
        @Override
        public FeedIncomeInfo createFromParcel(Parcel in) {
            return new FeedIncomeInfo(in);
        }

        @Override
        public FeedIncomeInfo[] newArray(int size) {
            return new FeedIncomeInfo[size];
        }
    };
}
