/*
 * Base playlist item that holds five image Resources slots, an int and a timestamp, and maps the
 * PlaylistItem accessors onto them. Several accessors read or write a field of a different name;
 * for example, setPlaylistCoverResources fills thumbnail, which getPlaylistBackupResources
 * returns. Parcel support writes and reads the Resources and the int in one fixed order for
 * subclasses to build on.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.video.JsonModel;

public abstract class AbstractVideoResInfo extends JsonModel implements Parcelable, AuthorAware,
        PlaylistItem {
    protected Resources cover;
    protected Resources thumbnail;
    protected Resources preview;
    protected Resources poster;
    protected int type;
    /**
     * Not parceled, so it is 0 after the Parcel constructor.
     */
    private long updateTime = 0L;
    protected Resources banner;

    protected AbstractVideoResInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: cover, thumbnail, preview, poster, type,
     * banner. A subclass that calls both super methods before touching its own fields keeps those
     * fields after this block.
     */
    protected AbstractVideoResInfo(Parcel in) {
        cover = in.readParcelable(Resources.class.getClassLoader());
        thumbnail = in.readParcelable(Resources.class.getClassLoader());
        preview = in.readParcelable(Resources.class.getClassLoader());
        poster = in.readParcelable(Resources.class.getClassLoader());
        type = in.readInt();
        banner = in.readParcelable(Resources.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(thumbnail, flags);
        dest.writeParcelable(preview, flags);
        dest.writeParcelable(poster, flags);
        dest.writeInt(type);
        dest.writeParcelable(banner, flags);
    }

    @Override
    public void setPlaylistResources(Resources resources) {
        cover = resources;
    }

    @Override
    public Resources getPlaylistResources() {
        return cover;
    }

    @Override
    public Resources getPlaylistBackupResources() {
        return thumbnail;
    }

    @Override
    public void setPlaylistCoverResources(Resources resources) {
        thumbnail = resources;
    }

    /**
     * Fills preview, which is read back through getPlaylistThumbnailResources.
     */
    @Override
    public void setPlaylistBackup(Resources backupResources) {
        preview = backupResources;
    }

    @Override
    public Resources getPlaylistThumbnailResources() {
        return preview;
    }

    @Override
    public void setPlaylistThumbResources(Resources resources) {
        // Fills poster, which is read back through getPlaylistIconResources.
        poster = resources;
    }

    @Override
    public Resources getPlaylistIconResources() {
        return poster;
    }

    @Override
    public void setPlaylistBanner(Resources bannerResources) {
        banner = bannerResources;
    }

    @Override
    public Resources getPlaylistBannerResources() {
        return banner;
    }

    @Override
    public int getPlaylistIndex() {
        return type;
    }

    /**
     * type is shared with getPlaylistIndex, so the sort value set here is what that method
     * returns.
     */
    @Override
    public void setPlaylistSort(int sort) {
        type = sort;
    }

    /**
     * Defaults for subclasses that do not override them: no detail, never valid, no name, and the
     * public flag is ignored.
     */
    @Override
    public PlayListDetailInfo getPlaylistDetail() {
        return null;
    }

    @Override
    public boolean isPlaylistValid() {
        return false;
    }

    @Override
    public String getPlaylistName() {
        return null;
    }

    @Override
    public void setPlaylistPublic(boolean isPublic) {
    }

    @Override
    public long getPlaylistTimestamp() {
        return updateTime;
    }

    /**
     * The value goes into updateTime, which getPlaylistTimestamp returns.
     */
    @Override
    public void setPlaylistId(long timeStamp) {
        updateTime = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
