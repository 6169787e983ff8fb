/*
 * Describes one media resource variant: CDN URLs and their hash, size, definition, dimensions,
 * bitrate and expiry, read from JSON by parse or restored from a Parcel. compareTo orders variants
 * by definitionIndex, so sorting puts the highest index first. The children list is held alongside
 * but is neither parsed nor parceled here.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

import app.video.JsonModel;

public class ResourceMeta extends JsonModel implements Parcelable, Comparable {
    /**
     * Casts its argument, so comparing with any other type throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareByDefinitionIndex((ResourceMeta) another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field; children is not written, so
     * it is null in an unparceled copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bitrate);
        dest.writeString(this.cdnUrl);
        dest.writeString(this.cdnUrlHash);
        dest.writeLong(this.size);
        dest.writeString(this.slowCdnUrl);
        dest.writeString(this.urlHash);
        dest.writeLong(this.slowSize);
        dest.writeString(this.definition);
        dest.writeLong(this.duration);
        dest.writeString(this.extension);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.mid);
        dest.writeLong(this.expire);
        dest.writeDouble(this.widthHeightRatio);
        dest.writeInt(this.definitionIndex);
        dest.writeLong(this.parsedAt);
        dest.writeInt(this.state);
        dest.writeString(this.extra);
        dest.writeInt(this.downloadTime);
        dest.writeInt(this.elapseTime);
        dest.writeString(this.vid);
    }

    protected ResourceMeta(Parcel in) {
        this.bitrate = in.readInt();
        this.cdnUrl = in.readString();
        this.cdnUrlHash = in.readString();
        this.size = in.readLong();
        this.slowCdnUrl = in.readString();
        this.urlHash = in.readString();
        this.slowSize = in.readLong();
        this.definition = in.readString();
        this.duration = in.readLong();
        this.extension = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.mid = in.readInt();
        this.expire = in.readLong();
        this.widthHeightRatio = in.readDouble();
        this.definitionIndex = in.readInt();
        this.parsedAt = in.readLong();
        this.state = in.readInt();
        this.extra = in.readString();
        this.downloadTime = in.readInt();
        this.elapseTime = in.readInt();
        this.vid = in.readString();
    }

    public static final Creator<ResourceMeta> CREATOR = new Creator<ResourceMeta>() {
        @Override
        public ResourceMeta createFromParcel(Parcel source) {
            return new ResourceMeta(source);
        }

        @Override
        public ResourceMeta[] newArray(int size) {
            return new ResourceMeta[size];
        }
    };

    /**
     * Only setChildren sets this; parse doesn't fill it, and parceling drops it.
     */
    private List<ResourceMeta> children;

    public List<ResourceMeta> getChildren() {
        return children;
    }

    public void setChildren(List<ResourceMeta> children) {
        this.children = children;
    }

    /**
     * Returns false only for a null object. Missing keys give "" for strings and 0 for numbers,
     * except widthHeightRatio, which becomes NaN.
     */
    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        cdnUrl = jsonObject.optString("cdn_url");
        cdnUrlHash = jsonObject.optString("cdn_url_hash");
        definition = jsonObject.optString("definition");
        // definitionx arrives as text: "3" sets definitionIndex to 3, while "" or a non-number
        // throws, is caught, and leaves the previous index (0 on a new object).
        String temp = jsonObject.optString("definitionx");
        try {
            definitionIndex = Integer.parseInt(temp);
        } catch (Exception ignore) {
        }
        expire = jsonObject.optLong("expire");
        height = jsonObject.optInt("height");
        width = jsonObject.optInt("width");
        size = jsonObject.optLong("size");
        slowCdnUrl = jsonObject.optString("slow_cdn_url");
        bitrate = jsonObject.optInt("bitrate");
        // urlHash is read from the same "cdn_url_hash" key as cdnUrlHash, so both start equal
        // after parse, but setCdnUrlHash changes only cdnUrlHash.
        urlHash = jsonObject.optString("cdn_url_hash");
        // Read with optInt, so the value is limited to int range before it widens into the long
        // field.
        duration = jsonObject.optInt("duration");
        extension = jsonObject.optString("extension");
        mid = jsonObject.optInt("mid");
        slowSize = jsonObject.optLong("slow_size");
        widthHeightRatio = jsonObject.optDouble("widthHeightRatio");
        // parsedAt records the local time of this parse in milliseconds, and state is reset to 0
        // every time.
        parsedAt = System.currentTimeMillis();
        state = 0;
        downloadTime = jsonObject.optInt("download_time");
        elapseTime = jsonObject.optInt("elapse_time");
        vid = jsonObject.optString("vid");

        return true;
    }

    public ResourceMeta() {
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    private int bitrate;

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getSlowCdnUrl() {
        return slowCdnUrl;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtension() {
        return extension;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMid() {
        return mid;
    }

    private String cdnUrl;
    private String cdnUrlHash;


    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    private long size;
    private String slowCdnUrl;
    private String urlHash;
    private long slowSize;
    private String definition;
    private long duration;
    private String extension;
    private int height;
    private int width;

    public long getSlowSize() {
        return slowSize;
    }

    /**
     * The size as text (bytes), "" while the size is unknown; DownloadPanel marks a size without
     * it as approximate.
     */
    public String getSizeText() {
        // Example: size 2048 gives "2048"; 0 or a negative size gives "".
        return size > 0 ? Long.toString(size) : "";
    }

    private int mid;

    public long getExpire() {
        return expire;
    }

    public String getCdnUrlHash() {
        return cdnUrlHash;
    }

    public void setCdnUrlHash(String cdnUrlHash) {
        this.cdnUrlHash = cdnUrlHash;
    }

    private long expire;
    private double widthHeightRatio;
    /**
     * Sort key for compareTo, taken from the "definitionx" key.
     */
    private int definitionIndex;

    public int getDefinitionIndex() {
        return definitionIndex;
    }

    public void setDefinitionIndex(int definitionIndex) {
        this.definitionIndex = definitionIndex;
    }


    private long parsedAt;

    public long getParsedAt() {
        return parsedAt;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setParsedAt(long parsedAt) {
        this.parsedAt = parsedAt;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public double getWidthHeightRatio() {
        return widthHeightRatio;
    }

    public void setWidthHeightRatio(double widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }


    // higher definition index sorts first
    public int compareByDefinitionIndex(ResourceMeta other) {
        int thisIndex = this.getDefinitionIndex();
        int otherIndex = other.getDefinitionIndex();
        if (thisIndex == otherIndex) {
            return 0;
        }
        // Difference of the two indexes: this 2 and other 5 give 3, a positive result, so this
        // sorts after other and the higher index comes first.
        return otherIndex - thisIndex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Defaults to 0 and is reset to 0 by each parse; otherwise only setState and parceling change
     * it.
     */
    private int state = 0;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private String extra;

    public int getDownloadTime() {
        return downloadTime;
    }

    public int getElapseTime() {
        return elapseTime;
    }

    public String getVid() {
        return vid;
    }

    private int elapseTime;
    private int downloadTime;
    private String vid;
}
