/*
 * Holds the state of one audio download: source url, status, bytes done and total, save path and
 * speed. It can travel two ways: as a Parcel, through writeToParcel and the Parcel constructor, or
 * as JSON text, through toString and fromJson. The Parcel pair must handle the six fields in the
 * same order. The JSON pair must use the same key names, so that fromJson can read what toString
 * writes.
 */
package com.cj.video.downloader.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;

import org.json.JSONObject;

public class AudioInfo implements Parcelable {

    public String url;
    public int status = DownloadStatus.CREATED;
    public long progress;
    public long totalSize;
    public String savePath;
    public double speed;

    public AudioInfo(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together, or every later value is read from the wrong
     * slot.
     */
    protected AudioInfo(Parcel in) {
        url = in.readString();
        status = in.readInt();
        progress = in.readLong();
        totalSize = in.readLong();
        savePath = in.readString();
        speed = in.readDouble();
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    /**
     * Returns null for empty or unparseable text. Missing keys fall back to the opt defaults, so
     * status becomes 0 rather than CREATED, and speed becomes NaN.
     */
    public static AudioInfo fromJson(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try {
            JSONObject object = new JSONObject(str);
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.url = object.optString("downloadUrl");
            audioInfo.status = object.optInt("downloadStatus");
            audioInfo.progress = object.optLong("downloadProgress");
            audioInfo.totalSize = object.optLong("downloadTotalSize");
            audioInfo.savePath = object.optString("downloadSavePath");
            audioInfo.speed = object.optDouble("downloadSpeed");
            return audioInfo;
        }catch (Exception e){

        }
        return null;
    }

    /**
     * A null argument leaves this instance unchanged; otherwise every field is overwritten,
     * including status and speed.
     */
    public void copyFrom(AudioInfo other) {
        if(other == null){
            return;
        }
        this.url = other.url;
        this.status = other.status;
        this.progress = other.progress;
        this.totalSize = other.totalSize;
        this.savePath = other.savePath;
        this.speed = other.speed;

    }

    /**
     * JSONObject.put drops a key whose value is null, so a null url or savePath is left out and
     * fromJson later reads it back as an empty string. A NaN speed makes put throw. The catch
     * swallows that, so the output holds the five earlier keys but no downloadSpeed.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("downloadUrl",this.url);
            json.put("downloadStatus",this.status);
            json.put("downloadProgress",this.progress);
            json.put("downloadTotalSize",this.totalSize);
            json.put("downloadSavePath",this.savePath);
            json.put("downloadSpeed",this.speed);
        }catch (Exception e){

        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeLong(progress);
        dest.writeLong(totalSize);
        dest.writeString(savePath);
        dest.writeDouble(speed);
    }
}
