/*
 * Models a user parsed from JSON: id, avatar, name and a verify flag read from "is_verify". parse
 * succeeds for any non-null object, and missing keys become empty strings or 0. The parcel carries
 * all four fields in a fixed order that the constructor and writeToParcel share.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.video.JsonModel;

public class User extends JsonModel implements Parcelable {

	private String userId;
	private String avatar;
	private String userName;
	private int verifyFlag;

	public User() {
	}

	/**
	 * The read order must match writeToParcel: id, avatar, name, verify flag.
	 */
	protected User(Parcel in) {
		userId = in.readString();
		avatar = in.readString();
		userName = in.readString();
		verifyFlag = in.readInt();
	}

	@Override
	public boolean parse(JSONObject json) {
		if (json == null) {
			return false;
		}

		this.userId = json.optString("uid");
		this.avatar = json.optString("avatar");
		this.userName = json.optString("name");
		this.verifyFlag = json.optInt("is_verify");

		return true;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Any positive flag means verified; for example 1 gives true, while 0, a missing key or a
	 * negative value gives false.
	 */
	public boolean isVerified() {
		return verifyFlag > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(avatar);
		dest.writeString(userName);
		dest.writeInt(verifyFlag);
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User[] newArray(int size) {
			return createArray(size);
		}

		@Override
		public User createFromParcel(Parcel source) {
			return createInstance(source);
		}

		public User createInstance(Parcel source) {
			return new User(source);
		}

		public User[] createArray(int size) {
			return new User[size];
		}
	};
}
