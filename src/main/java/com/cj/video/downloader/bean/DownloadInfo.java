/*
 * Describes one video download record and converts it between three forms: a Parcel, a database
 * row, and a field-by-field copy of another record. The Parcel constructor and writeToParcel
 * handle the fields in one fixed order. toContentValues writes named columns, and fromCursor reads
 * the same columns back. Fields without their own column go into the extras map, which is
 * serialized as a JSON array into the ref column; fromCursor parses that array and casts each
 * known key back into its field. Equality and hashing use only videoId and videoDefinition, so two
 * records of one video at different definitions are distinct.
 */
package com.cj.video.downloader.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cj.video.downloader.constant.DownloadStatusUtil.DownloadStatus;
import com.cj.video.downloader.constant.DownloadStatusUtil;
import com.dalvavex.utils.CursorUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Parcelable {
    /**
     * These keys name the entries in extras, and so in the ref column. fromCursor looks fields up
     * by the same strings, so changing one means rows stored earlier no longer restore that field.
     */
    private static final String KEY_VIDEO_WIDTH = "video_width";

    private static final String KEY_VIDEO_HEIGHT = "video_height";

    private static final String KEY_VIDEO_DEFINITION = "video_definition";

    private static final String KEY_AUDIO_INFO = "audio_info";

    private static final String KEY_VIDEO_ID = "video_id";

    private static final String KEY_VIDEO_DURATION_LONG = "video_duration_long";

    private static final String KEY_SUBTITLE = "subtitle";

    private static final String KEY_DOWNLOAD_TIME = "download_time";
    private static final String KEY_ELAPSE_TIME = "elapse_time";
    private static final String KEY_NEED_CACHE = "need_cache";

    private static final String KEY_TRANSLATE_TITLE = "translateTitle";

    /**
     * recordId is persisted in the video_id column. The videoId field lives in extras instead, and
     * fromCursor copies recordId into it when no videoId was stored.
     */
    public String recordId;
    public String videoId;
    public String videoTitle;
    public String videoDesc;
    public String videoUrl;
    public String videoCover;
    public String videoDuration;
    public long videoDurationLong;
    public String videoShareUrl;
    public String videoExtension;
    public String videoCode;
    public int videoWidth;
    public int videoHeight;
    public String videoDefinition;
    public long videoWatchCount;
    public long videoCommentCount;
    public long videoZanCount;
    public long videoCaiCount;
    public String cdnUrl;
    public String cdnUrlHash;
    public String cdnVipUrl;
    public String cdnVipUrlHash;
    public String userId;
    public String userName;
    public String userHeader;
    public long downloadInsertTime;
    public long downloadFinishTime;
    public String downloadId;
    /**
     * New records start as CREATED. fromCursor may replace a stored status with PAUSED.
     */
    public int status = DownloadStatus.CREATED;
    public int downloadErrCode;
    public String downloadErrMsg;
    public String downloadUrl;
    public String downloadUrlHash;
    /**
     * isUrlExpired compares this value with a difference of System.currentTimeMillis values, so it
     * is a span in milliseconds measured from downloadUrlBeginTime.
     */
    public long downloadUrlExpire;
    public long downloadUrlBeginTime;
    /**
     * Persisted as the JSON text of AudioInfo.toString under KEY_AUDIO_INFO in extras. A null
     * value is stored as an empty string and read back as null.
     */
    public AudioInfo audioInfo;
    public int downloadFileStatus;
    public long downloadProgress;
    public long downloadTotalSize;
    public String downloadSavePath;
    public double downloadSpeed;
    public int downloadTime;
    public int elapseTime;
    public boolean needCache;

    public int pauseCause;
    public int showSectionType;
    public String subtitle;

    public int saveToAlbum = 3001;

    public boolean hasWatch;    //是否播放过
    public boolean hasSelect;
    public String translateTitle; //翻译标题

    // 资源类型
    public int resType = 1;
    /**
     * A ConcurrentHashMap rejects null keys and values, which is why putExtra filters them.
     * toContentValues fills this map as a side effect, so the entries stay on the instance
     * afterwards. The map is neither written to the Parcel nor copied by copyFrom.
     */
    public final Map<String, Object> extras = new ConcurrentHashMap<>();



    /**
     * Taking the absolute value means a clock that moved backwards also counts as elapsed time.
     * Example: begin 1000, expire 500, now 1600 gives 600 > 500, so the url is expired. With both
     * fields left at 0, any positive current time reports expired.
     */
    public boolean isUrlExpired() {
        return Math.abs(System.currentTimeMillis() - downloadUrlBeginTime) > downloadUrlExpire;
    }

    public DownloadInfo() {
    }


    /**
     * Must read in the same order writeToParcel writes. The booleans come back from single bytes,
     * where any nonzero byte is true. The extras map is not restored here.
     */
    protected DownloadInfo(Parcel in) {
        recordId = in.readString();
        videoId = in.readString();
        videoTitle = in.readString();
        videoDesc = in.readString();
        videoUrl = in.readString();
        videoCover = in.readString();
        videoDuration = in.readString();
        videoDurationLong = in.readLong();
        videoShareUrl = in.readString();
        videoExtension = in.readString();
        videoCode = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        videoDefinition = in.readString();
        videoWatchCount = in.readLong();
        videoCommentCount = in.readLong();
        videoZanCount = in.readLong();
        videoCaiCount = in.readLong();
        cdnUrl = in.readString();
        cdnUrlHash = in.readString();
        cdnVipUrl = in.readString();
        cdnVipUrlHash = in.readString();
        userId = in.readString();
        userName = in.readString();
        userHeader = in.readString();
        downloadInsertTime = in.readLong();
        downloadFinishTime = in.readLong();
        downloadId = in.readString();
        status = in.readInt();
        downloadErrCode = in.readInt();
        downloadErrMsg = in.readString();
        downloadUrl = in.readString();
        downloadUrlHash = in.readString();
        downloadUrlExpire = in.readLong();
        downloadUrlBeginTime = in.readLong();
        // writeParcelable records a null audioInfo as a null marker, and readParcelable then
        // returns null, so a missing audio part survives the round trip.
        audioInfo = in.readParcelable(AudioInfo.class.getClassLoader());
        downloadFileStatus = in.readInt();
        downloadProgress = in.readLong();
        downloadTotalSize = in.readLong();
        downloadSavePath = in.readString();
        downloadSpeed = in.readDouble();
        downloadTime = in.readInt();
        elapseTime = in.readInt();
        needCache = in.readByte() != 0;
        resType = in.readInt();
        hasWatch = in.readByte() != 0;
        saveToAlbum = in.readInt();
        hasSelect = in.readByte() != 0;
        pauseCause = in.readInt();
        showSectionType = in.readInt();
        subtitle = in.readString();
        translateTitle = in.readString();
    }

    /**
     * Each write here pairs with a read at the same position in the Parcel constructor; the two
     * lists must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoDesc);
        dest.writeString(videoUrl);
        dest.writeString(videoCover);
        dest.writeString(videoDuration);
        dest.writeLong(videoDurationLong);
        dest.writeString(videoShareUrl);
        dest.writeString(videoExtension);
        dest.writeString(videoCode);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeString(videoDefinition);
        dest.writeLong(videoWatchCount);
        dest.writeLong(videoCommentCount);
        dest.writeLong(videoZanCount);
        dest.writeLong(videoCaiCount);
        dest.writeString(cdnUrl);
        dest.writeString(cdnUrlHash);
        dest.writeString(cdnVipUrl);
        dest.writeString(cdnVipUrlHash);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userHeader);
        dest.writeLong(downloadInsertTime);
        dest.writeLong(downloadFinishTime);
        dest.writeString(downloadId);
        dest.writeInt(status);
        dest.writeInt(downloadErrCode);
        dest.writeString(downloadErrMsg);
        dest.writeString(downloadUrl);
        dest.writeString(downloadUrlHash);
        dest.writeLong(downloadUrlExpire);
        dest.writeLong(downloadUrlBeginTime);
        dest.writeParcelable(audioInfo, flags);
        dest.writeInt(downloadFileStatus);
        dest.writeLong(downloadProgress);
        dest.writeLong(downloadTotalSize);
        dest.writeString(downloadSavePath);
        dest.writeDouble(downloadSpeed);
        dest.writeInt(downloadTime);
        dest.writeInt(elapseTime);
        dest.writeByte((byte) (needCache ? 1 : 0));
        dest.writeInt(resType);
        dest.writeByte((byte) (hasWatch ? 1 : 0));
        dest.writeInt(saveToAlbum);
        dest.writeByte((byte) (hasSelect ? 1 : 0));
        dest.writeInt(pauseCause);
        dest.writeInt(showSectionType);
        dest.writeString(subtitle);
        dest.writeString(translateTitle);
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * Copies field by field from other, with a null argument ignored. Two fields are merged rather
     * than overwritten: downloadTotalSize and audioInfo. extras is left as it is.
     */
    public void copyFrom(DownloadInfo other) {
        if (other == null) {
            return;
        }
        this.recordId = other.recordId;
        this.videoId = other.videoId;
        this.videoTitle = other.videoTitle;
        this.videoDesc = other.videoDesc;
        this.videoUrl = other.videoUrl;
        this.videoCover = other.videoCover;
        this.videoDuration = other.videoDuration;
        this.videoDurationLong = other.videoDurationLong;
        this.videoShareUrl = other.videoShareUrl;
        this.videoExtension = other.videoExtension;
        this.videoCode = other.videoCode;
        this.videoWidth = other.videoWidth;
        this.videoHeight = other.videoHeight;
        this.videoDefinition = other.videoDefinition;
        this.videoWatchCount = other.videoWatchCount;
        this.videoCommentCount = other.videoCommentCount;
        this.videoZanCount = other.videoZanCount;
        this.videoCaiCount = other.videoCaiCount;
        this.userId = other.userId;
        this.userName = other.userName;
        this.userHeader = other.userHeader;
        this.downloadInsertTime = other.downloadInsertTime;
        this.downloadFinishTime = other.downloadFinishTime;
        this.downloadId = other.downloadId;
        this.status = other.status;
        this.downloadErrCode = other.downloadErrCode;
        this.downloadErrMsg = other.downloadErrMsg;

        this.cdnUrl = other.cdnUrl;
        this.cdnUrlHash = other.cdnUrlHash;
        this.cdnVipUrl = other.cdnVipUrl;
        this.cdnVipUrlHash = other.cdnVipUrlHash;

        this.downloadUrl = other.downloadUrl;
        this.downloadUrlHash = other.downloadUrlHash;
        this.downloadUrlExpire = other.downloadUrlExpire;
        this.downloadUrlBeginTime = other.downloadUrlBeginTime;
        this.downloadFileStatus = other.downloadFileStatus;
        this.downloadProgress = other.downloadProgress;
        // The larger total wins, so an update carrying an unknown size of 0 never shrinks a known
        // one. Example: this holds 5000 and other holds 0, and the result stays 5000.
        this.downloadTotalSize = Math.max(this.downloadTotalSize, other.downloadTotalSize);
        this.downloadSavePath = other.downloadSavePath;
        this.downloadSpeed = other.downloadSpeed;
        this.downloadTime = other.downloadTime;
        this.elapseTime = other.elapseTime;
        this.needCache = other.needCache;

        this.pauseCause = other.pauseCause;
        this.showSectionType = other.showSectionType;

        this.saveToAlbum = other.saveToAlbum;
        this.resType = other.resType;
        this.hasWatch = other.hasWatch;
        this.hasSelect = other.hasSelect;

        // A null audioInfo in other keeps the current one. Otherwise values are copied into the
        // existing AudioInfo object (created if absent), so other code holding that object sees
        // the new values.
        if (other.audioInfo != null) {
            if (this.audioInfo == null) {
                this.audioInfo = new AudioInfo();
            }
            this.audioInfo.copyFrom(other.audioInfo);
        }
        this.subtitle = other.subtitle;
        this.translateTitle = other.translateTitle;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a one-line text dump for logging. audioInfo appears as its JSON form, or as the word
     * null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("id=").append(recordId).append(" , ")
                .append("videoId=").append(videoId).append(" , ")
                .append("downloadStatus=").append(status).append(" , ")
                .append("videoTitle=").append(videoTitle).append(" , ")
                .append("videoDesc=").append(videoDesc).append(" , ")
                .append("videoUrl=").append(videoUrl).append(" , ")
                .append("videoCover=").append(videoCover).append(" , ")
                .append("videoDuration=").append(videoDuration).append(" , ")
                .append("videoDurationLong=").append(videoDurationLong).append(" , ")
                .append("videoShareUrl=").append(videoShareUrl).append(" , ")
                .append("videoExtension=").append(videoExtension).append(" , ")
                .append("videoCode=").append(videoCode).append(" , ")
                .append("videoWatchCount=").append(videoWatchCount).append(" , ")
                .append("videoCommentCount=").append(videoCommentCount).append(" , ")
                .append("videoZanCount=").append(videoZanCount).append(" , ")
                .append("videoCaiCount=").append(videoCaiCount).append(" , ")
                .append("userId=").append(userId).append(" , ")
                .append("userName=").append(userName).append(" , ")
                .append("userHeader=").append(userHeader).append(" , ")
                .append("downloadInsertTime=").append(downloadInsertTime).append(" , ")
                .append("downloadFinishTime=").append(downloadFinishTime).append(" , ")
                .append("downloadId=").append(downloadId).append(" , ")
                .append("downloadErrCode=").append(downloadErrCode).append(" , ")
                .append("downloadErrMsg=").append(downloadErrMsg).append(" , ")
                .append("cdnUrl=").append(cdnUrl).append(" , ")
                .append("cdnUrlHash=").append(cdnUrlHash).append(" , ")
                .append("cdnVipUrl=").append(cdnVipUrl).append(" , ")
                .append("cdnVipUrlHash=").append(cdnVipUrlHash).append(" , ")
                .append("downloadUrl=").append(downloadUrl).append(" , ")
                .append("downloadUrlHash=").append(downloadUrlHash).append(" , ")
                .append("downloadUrlExpire=").append(downloadUrlExpire).append(" , ")
                .append("downloadUrlBeginTime=").append(downloadUrlBeginTime).append(" , ")
                .append("downloadFileStatus=").append(downloadFileStatus).append(" , ")
                .append("downloadProgress=").append(downloadProgress).append(" , ")
                .append("downloadTotalSize=").append(downloadTotalSize).append(" , ")
                .append("downloadSavePath=").append(downloadSavePath).append(" , ")
                .append("downloadSpeed=").append(downloadSpeed).append(" , ")
                .append("downloadTime=").append(downloadTime).append(" , ")
                .append("elapseTime=").append(elapseTime).append(" , ")
                .append("needCache=").append(needCache).append(" , ")
                .append("pauseCause=").append(pauseCause)
                .append("showSectionType=").append(showSectionType)
                .append("saveToAlbum=").append(saveToAlbum)
                .append("resType=").append(resType)
                .append("hasWatch=").append(hasWatch)
                .append("hasSelect=").append(hasSelect)
                .append("audioInfo=").append(audioInfo != null ? audioInfo.toString() : "null")
                .append("subtitle=").append(subtitle)

        ;

        return sb.toString();
    }

    /**
     * Returns null for a null record. Fields with their own column are put directly, and the rest
     * are added to the record's own extras map and then written as JSON text into the ref column.
     */
    public static ContentValues toContentValues(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        ContentValues values = new ContentValues();

        // The video_id column holds recordId, not videoId; videoId is stored in extras under
        // KEY_VIDEO_ID.
        values.put("video_id", downloadInfo.recordId);
        values.put("video_title", downloadInfo.videoTitle);
        values.put("video_desc", downloadInfo.videoDesc);
        values.put("video_url", downloadInfo.videoUrl);
        values.put("video_iv_cover", downloadInfo.videoCover);
        values.put("video_duration", downloadInfo.videoDuration);
        values.put("share_url", downloadInfo.videoShareUrl);
        values.put("video_extension", downloadInfo.videoExtension);
        values.put("video_code", downloadInfo.videoCode);
        values.put("video_watch_count", downloadInfo.videoWatchCount);
        values.put("comment_count", downloadInfo.videoCommentCount);
        values.put("zan_count", downloadInfo.videoZanCount);
        values.put("cai_count", downloadInfo.videoCaiCount);
        values.put("user_avatar", downloadInfo.userHeader);
        values.put("user_name", downloadInfo.userName);
        values.put("user_id", downloadInfo.userId);
        values.put("download_insert_time", downloadInfo.downloadInsertTime);
        values.put("download_finish_time", downloadInfo.downloadFinishTime);
        values.put("download_id", downloadInfo.downloadId);
        values.put("download_status", downloadInfo.status);
        values.put("download_err_code", downloadInfo.downloadErrCode);
        values.put("download_err_msg", downloadInfo.downloadErrMsg);

        values.put("cdn_url", downloadInfo.cdnUrl);
        values.put("cdn_url_hash", downloadInfo.cdnUrlHash);
        values.put("cdn_vip_url", downloadInfo.cdnVipUrl);
        values.put("cdn_vip_url_hash", downloadInfo.cdnVipUrlHash);

        values.put("download_url", downloadInfo.downloadUrl);
        values.put("download_url_hash", downloadInfo.downloadUrlHash);

        values.put("download_url_begin_time", downloadInfo.downloadUrlBeginTime);
        values.put("download_url_expire", downloadInfo.downloadUrlExpire);
        values.put("download_file_status", downloadInfo.downloadFileStatus);
        values.put("download_progress", downloadInfo.downloadProgress);
        values.put("download_total_size", downloadInfo.downloadTotalSize);
        values.put("download_save_path", downloadInfo.downloadSavePath);
        values.put("download_speed", downloadInfo.downloadSpeed);
        values.put("res_type", downloadInfo.resType);
        // Stored as 1 or 0; fromCursor treats only 1 as true.
        values.put("has_watch", downloadInfo.hasWatch ? 1 : 0);
        values.put("saveToAlbum", downloadInfo.saveToAlbum);

        // putExtra skips null values. A null videoDefinition, videoId, subtitle or translateTitle
        // therefore leaves any earlier entry for that key in extras and in the saved ref. Ints,
        // longs and booleans are boxed and always stored.
        putExtra(downloadInfo.extras,KEY_VIDEO_WIDTH,downloadInfo.videoWidth);
        putExtra(downloadInfo.extras,KEY_VIDEO_HEIGHT,downloadInfo.videoHeight);
        putExtra(downloadInfo.extras,KEY_VIDEO_DEFINITION,downloadInfo.videoDefinition);
        putExtra(downloadInfo.extras,KEY_VIDEO_DURATION_LONG,downloadInfo.videoDurationLong);
        // An absent audioInfo is stored as an empty string. AudioInfo.fromJson returns null for it
        // when the row is read back.
        putExtra(downloadInfo.extras,KEY_AUDIO_INFO,downloadInfo.audioInfo != null ? downloadInfo.audioInfo.toString() : "");
        putExtra(downloadInfo.extras,KEY_VIDEO_ID,downloadInfo.videoId);
        putExtra(downloadInfo.extras,KEY_SUBTITLE,downloadInfo.subtitle);
        putExtra(downloadInfo.extras,KEY_DOWNLOAD_TIME,downloadInfo.downloadTime);
        putExtra(downloadInfo.extras,KEY_ELAPSE_TIME,downloadInfo.elapseTime);
        putExtra(downloadInfo.extras,KEY_NEED_CACHE,downloadInfo.needCache);
        putExtra(downloadInfo.extras,KEY_TRANSLATE_TITLE,downloadInfo.translateTitle);
        // Serialized only after all the puts above, so ref holds these keys plus any other entries
        // already in extras.
        String refValue = serializeExtras(downloadInfo.extras);
        values.put("ref",refValue);

        return values;
    }

    /**
     * Builds a record from the cursor's current row, and returns null for a null cursor. Plain
     * columns are read first. The ref JSON then fills extras, and the extras fields are cast back
     * into place.
     */
    public static DownloadInfo fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.recordId = CursorUtils.getString(cursor, "video_id");
        downloadInfo.videoTitle = CursorUtils.getString(cursor, "video_title");
        downloadInfo.videoDesc = CursorUtils.getString(cursor, "video_desc");
        downloadInfo.videoUrl = CursorUtils.getString(cursor, "video_url");
        downloadInfo.videoCover = CursorUtils.getString(cursor, "video_iv_cover");
        downloadInfo.videoDuration = CursorUtils.getString(cursor, "video_duration");
        downloadInfo.videoShareUrl = CursorUtils.getString(cursor, "share_url");
        downloadInfo.videoExtension = CursorUtils.getString(cursor, "video_extension");
        downloadInfo.videoCode = CursorUtils.getString(cursor, "video_code");
        downloadInfo.videoWatchCount = CursorUtils.getLong(cursor, "video_watch_count");
        downloadInfo.videoCommentCount = CursorUtils.getInt(cursor, "comment_count");
        downloadInfo.videoZanCount = CursorUtils.getInt(cursor, "zan_count");
        downloadInfo.videoCaiCount = CursorUtils.getInt(cursor, "cai_count");
        downloadInfo.userHeader = CursorUtils.getString(cursor, "user_avatar");
        downloadInfo.userName = CursorUtils.getString(cursor, "user_name");
        downloadInfo.userId = CursorUtils.getString(cursor, "user_id");
        downloadInfo.downloadInsertTime = CursorUtils.getLong(cursor, "download_insert_time");
        downloadInfo.downloadFinishTime = CursorUtils.getLong(cursor, "download_finish_time");
        downloadInfo.downloadId = CursorUtils.getString(cursor, "download_id");
        downloadInfo.status = CursorUtils.getInt(cursor, "download_status");

        // A row stored in any state isDownloading accepts is never restored in that state; its
        // status is replaced by PAUSED.
        if (DownloadStatusUtil.isDownloading(downloadInfo)) {
            downloadInfo.status = DownloadStatus.PAUSED;
        }
        downloadInfo.downloadErrCode = CursorUtils.getInt(cursor, "download_err_code");
        downloadInfo.downloadErrMsg = CursorUtils.getString(cursor, "download_err_msg");
        downloadInfo.cdnUrl = CursorUtils.getString(cursor, "cdn_url");
        downloadInfo.cdnUrlHash = CursorUtils.getString(cursor, "cdn_url_hash");
        downloadInfo.cdnVipUrl = CursorUtils.getString(cursor, "cdn_vip_url");
        downloadInfo.cdnVipUrlHash = CursorUtils.getString(cursor, "cdn_vip_url_hash");
        downloadInfo.downloadUrl = CursorUtils.getString(cursor, "download_url");
        downloadInfo.downloadUrlHash = CursorUtils.getString(cursor, "download_url_hash");
        downloadInfo.downloadUrlBeginTime = CursorUtils.getLong(cursor, "download_url_begin_time");
        downloadInfo.downloadUrlExpire = CursorUtils.getLong(cursor, "download_url_expire");
        downloadInfo.downloadFileStatus = CursorUtils.getInt(cursor, "download_file_status");
        downloadInfo.downloadProgress = CursorUtils.getLong(cursor, "download_progress");
        downloadInfo.downloadTotalSize = CursorUtils.getLong(cursor, "download_total_size");
        downloadInfo.downloadSavePath = CursorUtils.getString(cursor, "download_save_path");
        downloadInfo.downloadSpeed = CursorUtils.getDouble(cursor, "download_speed");
        // The stored value replaces the field default of 1.
        downloadInfo.resType = CursorUtils.getInt(cursor, "res_type");

        downloadInfo.hasWatch = CursorUtils.getInt(cursor, "has_watch") == 1;
        downloadInfo.saveToAlbum = CursorUtils.getInt(cursor, "saveToAlbum");

        // An empty ref leaves extras empty, so every field restored from extras keeps its default.
        String ref = CursorUtils.getString(cursor, "ref");
        if(!TextUtils.isEmpty(ref)){
            restoreExtras(ref,downloadInfo.extras);
        }
        // org.json parses numbers as Integer when they fit, else Long or Double, and true/false as
        // Boolean. Each cast below sits in its own try, so a value of another type is skipped and
        // the field keeps its default.
        Object value = null;

        value = downloadInfo.extras.get(KEY_DOWNLOAD_TIME);
        if(value != null){
            try {
                // (int) on an Object unboxes an Integer. A Long or Double throws
                // ClassCastException, which the catch ignores.
                downloadInfo.downloadTime = (int)value;
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_ELAPSE_TIME);
        if(value != null){
            try {
                downloadInfo.elapseTime = (int)value;
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_NEED_CACHE);
        if(value != null){
            try {
                downloadInfo.needCache = (boolean)value;
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_VIDEO_WIDTH);
        if(value != null){
            try {
                downloadInfo.videoWidth = (int)value;
            }catch (Exception e){

            }
        }

        value = downloadInfo.extras.get(KEY_VIDEO_HEIGHT);
        if(value != null){
            try {
                downloadInfo.videoHeight = (int)value;
            }catch (Exception e){

            }
        }

        value = downloadInfo.extras.get(KEY_VIDEO_DEFINITION);
        if(value != null){
            try {
                downloadInfo.videoDefinition = (String)value;
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_AUDIO_INFO);
        if(value != null){
            try {
                // fromJson returns null for the empty string written when audioInfo was absent,
                // and also for unparseable text.
                downloadInfo.audioInfo = AudioInfo.fromJson((String)value);
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_VIDEO_ID);
        if(value != null){
            try {
                downloadInfo.videoId = (String)value;
            }catch (Exception e){
            }
        }


        value = downloadInfo.extras.get(KEY_VIDEO_DURATION_LONG);
        if(value != null){
            // 解析后的值可能是 Long 也可能是 Integer
            try {
                // Casting to long unboxes only a Long. An Integer throws, and the inner try widens
                // it instead: a stored 90000 parses as Integer, the first cast fails, and the
                // second yields 90000L.
                downloadInfo.videoDurationLong = (long)value;
            }catch (Exception e){
                try {
                    downloadInfo.videoDurationLong = (int)value;
                }catch (Exception e2){

                }
            }
        }

        // Runs after the extras restore, so a stored videoId wins. Rows without one fall back to
        // recordId, which keeps equals and hashCode from comparing an empty id.
        if(TextUtils.isEmpty(downloadInfo.videoId)){
            downloadInfo.videoId = downloadInfo.recordId;
        }

        value = downloadInfo.extras.get(KEY_SUBTITLE);
        if(value != null){
            try {
                downloadInfo.subtitle = (String)value;
            }catch (Exception e){
            }
        }

        value = downloadInfo.extras.get(KEY_TRANSLATE_TITLE);
        if(value != null){
            try {
                downloadInfo.translateTitle = (String)value;
            }catch (Exception e){
            }
        }

        return downloadInfo;
    }

    // 以 [{"k":key,"v":value}] 形式序列化
    private static String serializeExtras(Map<String, Object> extras) {
        // ConcurrentHashMap iteration order is not fixed, so the array order can vary between
        // calls. restoreExtras does not depend on that order.
        Iterator<Map.Entry<String, Object>> iterator = extras.entrySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()){
            JSONObject jsonObject = new JSONObject();
            Map.Entry<String, Object> next = iterator.next();
            try {
                jsonObject.put("k",next.getKey());
                jsonObject.put("v",next.getValue());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Merges the pairs from a JSON array into extras. Non-object elements, empty keys and missing
     * values are skipped, and a later duplicate key overwrites an earlier one. Text that is not a
     * JSON array fails in the JSONArray constructor, before any entry is added.
     */
    private static void restoreExtras(String ref, Map<String, Object> extras) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(ref);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object opt = jsonArray.opt(i);
                if(opt instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject)opt;
                    String key = jsonObject.optString("k");
                    Object value = jsonObject.opt("v");
                    if((!TextUtils.isEmpty(key)) && value != null){
                        extras.put(key,value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Guards the ConcurrentHashMap, which would throw on a null key or value; an empty key is
     * skipped too.
     */
    private static void putExtra(Map<String,Object> extras,String key,Object value){
        if(extras != null && !TextUtils.isEmpty(key) && value != null){
            extras.put(key,value);
        }
    }

    /**
     * Two records with the same videoId and videoDefinition are equal even when every other field
     * differs. This includes two records where both values are null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DownloadInfo that = (DownloadInfo) obj;
        return Objects.equals(videoId, that.videoId)
                && Objects.equals(videoDefinition,that.videoDefinition);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records land in the same hash
        // bucket.
        return Objects.hash(videoId, videoDefinition);
    }

    public void readFromParcel(Parcel parcel) {
    }
}
