/*
 * Holds an integer id, a name and a value parsed from a colon-separated string such as
 * "3:name:value", and carries them between components as a Parcelable. toString writes the same
 * colon format, so parsing its output gives back the same fields when the name and value contain
 * no colon.
 */
package com.dalvavex.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {
    public final int groupId;
    public final String groupName;
    public final String groupValue;

    /**
     * "abc:n:v" throws NumberFormatException, and fewer than three parts throws an index
     * exception. Parts after the third are ignored, so "1:a:b:c" yields the value "b".
     */
    protected ControlGroup(String groupContent) throws NumberFormatException, IndexOutOfBoundsException {
        String[] contents = groupContent.split(":");
        this.groupId = Integer.parseInt(contents[0]);
        this.groupName = contents[1];
        this.groupValue = contents[2];
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, name, value.
     */
    protected ControlGroup(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
        groupValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(groupValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ControlGroup> CREATOR = new Creator<ControlGroup>() {
        @Override
        public ControlGroup createFromParcel(Parcel in) {
            return new ControlGroup(in);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };

    @Override
    public String toString() {
        return String.format("%d:%s:%s", groupId, groupName, groupValue);
    }
}
