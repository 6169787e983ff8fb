/*
 * One tab tip: a channel number used as the key in MenuServiceImpl's tip map, a label, and a badge
 * count. fromJson builds it from JSON, and it can be written to a Parcel.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MenuTip implements Parcelable {
    /**
     * 频道编号，作为 tip 表的键
     */
    public int channelNum;
    /**
     * 标签提示
     */
    public String tabTip;

    /**
     * 小红点 数量
     */
    public int number;

    public MenuTip() {
    }

    /**
     * Reads number, tabTip and channelNum in the order writeToParcel writes them. Changing one
     * order without the other mixes up the fields.
     */
    protected MenuTip(Parcel in) {
        this.number = in.readInt();
        this.tabTip = in.readString();
        this.channelNum = in.readInt();
    }

    public static final Creator<MenuTip> CREATOR = new Creator<MenuTip>() {
        @Override
        public MenuTip createFromParcel(Parcel in) {
            return new MenuTip(in);
        }

        @Override
        public MenuTip[] newArray(int size) {
            return new MenuTip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(tabTip);
        dest.writeInt(channelNum);
    }

    /**
     * Missing fields become 0 or an empty string, so a tip with no channel_num is stored under key
     * 0.
     */
    public static MenuTip fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MenuTip tip = new MenuTip();
        tip.channelNum = jsonObject.optInt("channel_num");
        tip.tabTip = jsonObject.optString("tab_tip");
        tip.number = jsonObject.optInt("number");

        return tip;
    }
}
