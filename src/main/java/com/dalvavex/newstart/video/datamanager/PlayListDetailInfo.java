/*
 * Models a playlist: parse fills it from the playlist_info and author_info objects, while video
 * ids and video entries are added separately through addVideoId and addVideos. Video ids are held
 * as one JSON array string that each call reparses and rewrites. Instances travel through a Parcel
 * and compare equal by id alone, so sets and maps treat two objects with the same id as one
 * playlist.
 */
package com.dalvavex.newstart.video.datamanager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.video.JsonModel;
import app.video.TimeAndUrlUtils;

/**
 * 播放集
 */
public class PlayListDetailInfo extends JsonModel implements Parcelable {
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_NONE = 0;

    public static String TAG_PLAYLIST = "playlist";
    public static String TAG_RADIO = "radio";


    public String title;
    public String transTitle;
    public String coverUrl;
    public String videoCount;
    public long publishTime;
    public String publishTimeText;
    public String description;
    /**
     * Example: starting empty, addVideoId("a") then addVideoId("b") leaves the text ["a","b"];
     * getFirstVideoId then gives "a".
     */
    private String videoIds;
    public int viewCount;
    /**
     * Created non-null because addVideos appends to it and the Parcel constructor fills it in
     * place with readList.
     */
    public List<VideoResInfo> videos = new ArrayList<>();
    public int sort = 0;
    public int offset = 0;
    public String id;
    private AuthorInfo author;
    public boolean collected;
    public boolean hidden;
    public boolean pinned;
    public String extraInfo;

    public String summary;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }


    public PlayListDetailInfo() {
    }

    /**
     * Builds the author from uid and nickname only; vid becomes the first stored id unless it is
     * empty.
     */
    public PlayListDetailInfo(String id, String vid, String title, String transTitle, String uid, String nickname, String videoCount, String coverUrl, int sort) {
        this.id = id;
        this.title = title;
        this.transTitle = transTitle;
        this.videoCount = videoCount;
        this.sort = sort;
        this.coverUrl = coverUrl;
        author = new AuthorInfo();
        author.setUid(uid);
        author.setNickname(nickname);

        addVideoId(vid);
    }

    // video ids are kept as a JSON array string
    public void addVideoId(String vid) {
        // Empty ids are ignored, so the stored array never receives an empty string from here.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        JSONArray array = null;
        // With no stored text a fresh array is started; otherwise the stored text is parsed, the
        // id appended and the whole array written back.
        if (TextUtils.isEmpty(videoIds)) {
            array = new JSONArray();
        } else {
            try {
                array = new JSONArray(videoIds);
            } catch (JSONException ignore) {
                ignore.printStackTrace();
            }
        }
        if (array != null) {
            array.put(vid);
        }
        videoIds = array.toString();
    }

    /**
     * Returns null when there are no ids, when the stored text doesn't parse, or when the array is
     * empty.
     */
    public String getFirstVideoId() {
        if (TextUtils.isEmpty(videoIds)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(videoIds);
            if (array.length() > 0) {
                return array.optString(0);
            }
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return null;
    }


    /**
     * Appends only entries that are VideoResInfo instances and drops the rest; nothing is
     * deduplicated.
     */
    public void addVideos(List<FeedItem> videos) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        for (FeedItem video : videos) {
            if (video instanceof VideoResInfo) {
                this.videos.add((VideoResInfo) video);
            }
        }
    }

    public List<VideoResInfo> getVideos() {
        return videos;
    }

    /**
     * Returns false for a null object or one without playlist_info. It never touches videos,
     * videoIds, sort, offset, hidden or pinned, so values set before parsing stay.
     */
    @Override
    public boolean parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }

        JSONObject playListInfo = jsonObject.optJSONObject("playlist_info");
        JSONObject authorJson = jsonObject.optJSONObject("author_info");
        if (playListInfo == null) {
            return false;
        }
        id = playListInfo.optString("id");
        title = playListInfo.optString("title");
        coverUrl = playListInfo.optString("cover_url");
        videoCount = playListInfo.optString("video_count");
        // Only the value 1 counts as collected; a missing key reads as 0 and gives false.
        collected = playListInfo.optInt("is_collect") == 1;

        description = playListInfo.optString("description");
        extraInfo = playListInfo.optString("jump_url");
        viewCount = playListInfo.optInt("view_count");
        transTitle = playListInfo.optString("trans_title");
        // publish_time is multiplied by 1000 before formatting, e.g. 60 becomes 60000.
        publishTime = playListInfo.optLong("publish_time");
        publishTimeText = TimeAndUrlUtils.formatTimeAgo(publishTime * 1000);
        author = new AuthorInfo();

        // Without author_info, the author carries only the uid from playlist_info; with it, a
        // failed parse leaves author null.
        if (authorJson == null) {
            author.setUid(playListInfo.optString("uid"));
        } else {
            if (!author.parse(authorJson)) {
                author = null;
            }
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor. transTitle, publishTime, publishTimeText, hidden
     * and summary are not written, so they come back as null, 0 or false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte((byte) (this.collected ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.coverUrl);
        dest.writeString(this.videoCount);
        dest.writeInt(this.viewCount);
        dest.writeString(this.videoIds);
        dest.writeInt(this.sort);
        dest.writeInt(this.offset);
        dest.writeParcelable(this.author, flags);
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeString(this.extraInfo);
        dest.writeList(this.videos);
    }

    protected PlayListDetailInfo(Parcel in) {
        this.id = in.readString();
        this.collected = in.readByte() != 0;
        this.title = in.readString();
        this.description = in.readString();
        this.coverUrl = in.readString();
        this.videoCount = in.readString();
        this.viewCount = in.readInt();
        this.videoIds = in.readString();
        this.sort = in.readInt();
        this.offset = in.readInt();
        this.author = in.readParcelable(AuthorInfo.class.getClassLoader());
        this.pinned = in.readByte() != 0;
        this.extraInfo = in.readString();
        in.readList(this.videos, VideoResInfo.class.getClassLoader());
    }

    public static final Creator<PlayListDetailInfo> CREATOR = new Creator<PlayListDetailInfo>() {
        @Override
        public PlayListDetailInfo createFromParcel(Parcel source) {
            return new PlayListDetailInfo(source);
        }

        @Override
        public PlayListDetailInfo[] newArray(int size) {
            return new PlayListDetailInfo[size];
        }
    };

    /**
     * Equality and hashCode use id only, with an exact class match, so two instances whose id is
     * null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlayListDetailInfo that = (PlayListDetailInfo) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    /**
     * Returns the "v" query parameter, e.g. "watch?v=abc" gives "abc". Returns null for an empty
     * url or a URL without that parameter, and "" only when parsing throws, as for an opaque URI
     * with a scheme but no slashes.
     */
    public static String parseVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("v");
        } catch (Exception ignore) {

        }
        return "";
    }


    public AuthorInfo getAuthor() {
        return author;
    }

    /**
     * Both author helpers return "" when there is no author.
     */
    public String getAuthorName() {
        return author != null ? author.getNickname() : "";
    }

    public String getAuthorAvatar() {
        return author != null ? author.getAvatar() : "";
    }
}
