/*
 * Carries share data (texts, URLs, message type, image bytes) and serializes it in two ways: as a
 * Parcel for Android IPC and as JSON through Gson. writeToParcel and readFromParcel must keep
 * exactly the same field order, because a Parcel has no field names. Each byte array goes into the
 * Parcel behind an explicit length prefix. Both arrays are transient, so Gson leaves them out and
 * toJsonString carries only the string fields and the type.
 */
package com.syravel.video.detail2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ShareParam implements Parcelable {

    /**
     * These are values for mMessageType; the class stores whatever int it is given and never
     * checks it against them.
     */
    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_WEBPAGE = 2;
    public static final int MSG_TYPE_IMAGE_LOCAL = 3;

    /**
     * @property 标题
     */
    private String mTitle;

    /**
     * @property 文本
     */
    private String mText;

    /**
     * @property 描述
     */
    private String mDescription;

    /**
     * @property 类型
     * @see #MSG_TYPE_IMAGE_LOCAL
     */
    private int mMessageType;

    /**
     * @property 网址
     */
    private String mWebUrl;

    /**
     * @property 缩略图
     */
    private transient byte[] mThumbData;

    /**
     * @property 图片数据
     */
    private transient byte[] mImageData;

    /**
     * @property 大图的url
     */
    private String mImageUrl;

    /**
     * @property 大图的本地地址
     */
    private String mFilePath;

    public ShareParam() {
    }

    /**
     * Used by CREATOR, this constructor rebuilds the object from a Parcel written by
     * writeToParcel.
     */
    public ShareParam(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mText);
        dest.writeString(mDescription);
        dest.writeInt(mMessageType);
        dest.writeString(mWebUrl);

        // A leading length tells readFromParcel whether an array follows; null and empty are both
        // written as 0 and both come back as null.
        if (mThumbData != null && mThumbData.length > 0) {
            dest.writeInt(mThumbData.length);
            dest.writeByteArray(mThumbData);
        } else {
            dest.writeInt(0);
        }

        if (mImageData != null && mImageData.length > 0) {
            dest.writeInt(mImageData.length);
            dest.writeByteArray(mImageData);
        } else {
            dest.writeInt(0);
        }

        dest.writeString(mImageUrl);
        dest.writeString(mFilePath);
    }

    private void readFromParcel(Parcel in) {
        mTitle = in.readString();
        mText = in.readString();
        mDescription = in.readString();
        mMessageType = in.readInt();
        mWebUrl = in.readString();

        // The array is allocated at the recorded length because Parcel.readByteArray needs a
        // destination whose size matches the stored one. For example, a 3-byte thumbnail is
        // written as 3, then the array; it is read back into new byte[3].
        int len = in.readInt();
        if (len != 0) {
            mThumbData = new byte[len];
            in.readByteArray(mThumbData);
        }

        len = in.readInt();
        if (len != 0) {
            mImageData = new byte[len];
            in.readByteArray(mImageData);
        }

        mImageUrl = in.readString();
        mFilePath = in.readString();
    }

    /**
     * Android calls this creator to rebuild ShareParam instances from a Parcel.
     */
    public static Parcelable.Creator<ShareParam> CREATOR = new Parcelable.Creator<ShareParam>() {

        @Override
        public ShareParam[] newArray(int size) {
            return new ShareParam[size];
        }

        @Override
        public ShareParam createFromParcel(Parcel in) {
            return new ShareParam(in);
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * @see #MSG_TYPE_TEXT
     */
    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String webUrl) {
        this.mWebUrl = webUrl;
    }

    public byte[] getThumbData() {
        return mThumbData;
    }

    public void setThumbData(byte[] bmp) {
        this.mThumbData = bmp;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    public void setImageData(byte[] mImageData) {
        this.mImageData = mImageData;
    }

    /**
     * The local path is held in mFilePath, which is written and read last in the Parcel.
     */
    public void setLocalPath(String localPath) {
        mFilePath = localPath;
    }

    public String getLocalPath() {
        return mFilePath;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The byte arrays are concatenated directly, so they print as array identity strings rather
     * than their contents.
     */
    @Override
    public String toString() {
        return "ShareParam{" +
                "mTitle='" + mTitle + '\'' +
                ", mText='" + mText + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mMessageType=" + mMessageType +
                ", mWebUrl='" + mWebUrl + '\'' +
                ", mThumbData=" + mThumbData +
                ", mImageData=" + mImageData +
                ", mImageUrl='" + mImageUrl + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                '}';
    }

    /**
     * Gson reflects over the fields, so the JSON keys are the field names such as "mTitle", and
     * the transient byte arrays are left out; this is the string ShareUtils passes to the host.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
