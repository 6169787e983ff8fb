/*
 * Author or channel profile built from JSON, either from the account format through parse or from
 * a channel object through fromChannelJson, and passed around as a Parcelable. Most VideoDetail
 * and TitledItem methods answer with a field of a different name; for example, getPlayCount
 * returns status and getTitle returns bgImg. Follow each accessor to its field rather than
 * trusting its name. Parcel writing and reading share one fixed field order that leaves out medals
 * and checked. The static parseAuthorList helpers turn a JSON array into a list and can optionally
 * mark every entry as followed.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonModel;

public class AuthorInfo extends JsonModel implements Parcelable, VideoDetail, TitledItem {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_BIT1 = 2;
    public static final int FLAG_BIT2 = 4;
    public static final int FLAG_BIT3 = 8;

    private String uid;
    private String nickname;
    private String avatar;
    // 描述
    private String signature;
    private int status;
    private int type;
    private int level;
    private int age;
    private int sex;
    private String address;
    /**
     * parse fills this from a nested "counts" object, or from video_count alone when that object
     * is absent.
     */
    private AuthorInfoCount counts;
    private boolean followed;
    private boolean mutual;
    private boolean favored;
    private int verifyType;
    private String verifyDesc;
    private String relation;
    private String regDesc;
    private String shareUrl;
    private String showUid;
    private String channelUid;
    private String extra;
    private boolean showPoint;
    private long lastPubTime;
    private String bgImg;
    private long subscribersCount;
    /**
     * Not parceled, so it is null after unparceling, and isPublished then reports false.
     */
    private List<LevelRecord> medals;
    private int authorType;
    /**
     * Neither parceled nor parsed; only setDownloaded changes it, and isPlaying reads it.
     */
    private boolean checked;
    private int safeLevel;

    public AuthorInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes. Each boolean travels as one byte, with nonzero
     * meaning true, and safeLevel comes before authorType on both sides.
     */
    protected AuthorInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        signature = in.readString();
        status = in.readInt();
        type = in.readInt();
        level = in.readInt();
        age = in.readInt();
        sex = in.readInt();
        address = in.readString();
        counts = in.readParcelable(AuthorInfoCount.class.getClassLoader());
        followed = in.readByte() != 0;
        mutual = in.readByte() != 0;
        favored = in.readByte() != 0;
        verifyType = in.readInt();
        verifyDesc = in.readString();
        relation = in.readString();
        regDesc = in.readString();
        shareUrl = in.readString();
        showUid = in.readString();
        channelUid = in.readString();
        extra = in.readString();
        showPoint = in.readByte() != 0;
        lastPubTime = in.readLong();
        bgImg = in.readString();
        subscribersCount = in.readLong();
        safeLevel = in.readInt();
        authorType = in.readInt();
    }

    public static final Creator<AuthorInfo> CREATOR = new Creator<AuthorInfo>() {
        @Override
        public AuthorInfo createFromParcel(Parcel in) {
            return new AuthorInfo(in);
        }

        @Override
        public AuthorInfo[] newArray(int size) {
            return new AuthorInfo[size];
        }
    };

    /**
     * Returns null unless the channel id, a thumbnail url and a title text are all non-empty;
     * optString yields an empty string for a missing key, which counts as absent.
     */
    public static AuthorInfo fromChannelJson(JSONObject channelData) {
        if (channelData == null) {
            return null;
        }

        AuthorInfo authorInfo = new AuthorInfo();
        String channelId = channelData.optString("channelId");
        authorInfo.setChannelUid(channelId);

        // The id is read back through getPlaylistId, which returns channelUid, and is then copied
        // into uid as well.
        channelId = authorInfo.getPlaylistId();
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        authorInfo.uid = channelId;

        String thumbnail = null;
        JSONObject jsonObject = channelData.optJSONObject("thumbnail");
        if (jsonObject != null) {
            JSONArray jsonArr = jsonObject.optJSONArray("thumbnails");
            if (jsonArr != null && jsonArr.length() > 0) {
                // Walks the thumbnails from last to first and keeps the first non-empty url; for
                // example, with three entries whose last url is empty, the middle one is used.
                for (int i = jsonArr.length() - 1; i >= 0; i--) {
                    jsonObject = jsonArr.optJSONObject(i);
                    if (jsonObject != null) {
                        thumbnail = jsonObject.optString("url");
                    }

                    if (!TextUtils.isEmpty(thumbnail)) {
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(thumbnail)) {
            return null;
        }
        authorInfo.setAvatar(thumbnail);

        String title = "";
        jsonObject = channelData.optJSONObject("title");
        if (jsonObject != null) {
            JSONArray jsonArr = jsonObject.optJSONArray("runs");
            if (jsonArr != null && jsonArr.length() > 0) {
                // Title runs are scanned from first to last, and the first non-empty text wins.
                for (int i = 0; i < jsonArr.length(); i++) {
                    jsonObject = jsonArr.optJSONObject(i);
                    if (jsonObject != null) {
                        title = jsonObject.optString("text");
                    }

                    if (!TextUtils.isEmpty(title)) {
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(title)) {
            return null;
        }
        authorInfo.nickname = title;
        return authorInfo;
    }

    @Override
    public boolean parse(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        uid = obj.optString("uid");
        avatar = obj.optString("avatar");
        int temp = obj.optInt("is_followed");

        // is_followed packs two flags: 1 means followed only, 2 means followed and mutual, 3 means
        // mutual only, and any other value means neither.
        followed = (temp == 1) || (temp == 2);

        mutual = (temp == 2) || (temp == 3);
        nickname = obj.optString("nickname");
        channelUid = obj.optString("channel_uid");
        subscribersCount = obj.optLong("subscribers_count");
        signature = obj.optString("signature");
        type = obj.optInt("type");
        status = obj.optInt("status");
        level = obj.optInt("level");
        age = obj.optInt("age");
        sex = obj.optInt("sex");
        address = obj.optString("address");
        relation = obj.optString("relation");

        regDesc = obj.optString("reg_desc");
        temp = obj.optInt("isFavored");
        favored = temp == 1;
        verifyType = obj.optInt("is_verify");
        verifyDesc = obj.optString("verify_desc");
        // counts is always replaced with a fresh object, so counts from an earlier parse do not
        // survive.
        counts = new AuthorInfoCount();
        medals = LevelRecord.listFromJson(obj.optJSONArray("medallist"));
        shareUrl = obj.optString("share_url");

        JSONObject json = obj.optJSONObject("counts");
        if (json != null) {
            counts.parse(json);
        } else {
            counts.setVideoCount(obj.optInt("video_count"));
        }

        showUid = obj.optString("show_uid");

        temp = obj.optInt("show_point");
        showPoint = temp == 1;
        lastPubTime = obj.optLong("last_pubtime");
        bgImg = obj.optString("bg_img");

        safeLevel = obj.optInt("safe_level");
        authorType = obj.optInt("author_type");
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getPlayCount() {
        return status;
    }

    @Override
    public int getRating() {
        return type;
    }

    @Override
    public int getShareCount() {
        return level;
    }

    @Override
    public int getRank() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public String getThumbnail() {
        return signature;
    }

    @Override
    public String getSource() {
        return relation;
    }

    @Override
    public AuthorInfoCount getAuthorInfoCount() {
        return counts;
    }

    @Override
    public boolean isPublished() {
        if (medals != null && medals.size() > 0) {
            for (LevelRecord medal : medals) {
                if (medal.type == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getCreator() {
        return address;
    }

    public void setVerifyType(int verify) {
        verifyType = verify;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setCounts(AuthorInfoCount counts) {
        this.counts = counts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setChannelUid(String ugcId) {
        this.channelUid = ugcId;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isMutual() {
        return mutual;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setMutualFlag(boolean mutual) {
        this.mutual = mutual;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return uid;
    }

    @Override
    public String getPlaylistId() {
        return channelUid;
    }

    /**
     * Falls back to uid when channelUid is null or empty.
     */
    public String getChannelKey() {
        return !TextUtils.isEmpty(channelUid) ? channelUid : uid;
    }

    public String getChannelUid() {
        return channelUid;
    }

    @Override
    public String getAuthor() {
        return showUid;
    }

    public String getRegDesc() {
        return regDesc;
    }

    @Override
    public boolean isFavorite() {
        return verifyType > 0;
    }


    @Override
    public String getSummary() {
        return verifyDesc;
    }

    /**
     * favored is true only when isFavored was exactly 1, unless setFavored changed it.
     */
    @Override
    public boolean isVisible() {
        return favored;
    }

    @Override
    public boolean isOffline() {
        return followed;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setMedals(List<LevelRecord> medals) {
        this.medals = medals;
    }

    /**
     * subscribersCount comes from subscribers_count in parse, and setStartTime overwrites it.
     */
    @Override
    public long getDuration() {
        return subscribersCount;
    }

    @Override
    public void setStartTime(long subCount) {
        subscribersCount = subCount;
    }

    @Override
    public void setUrl(String url) {
        // extra is never filled by parse, only here and by the Parcel constructor; getStreamUrl
        // reads it back.
        extra = url;
    }

    @Override
    public String getStreamUrl() {
        return extra;
    }

    @Override
    public boolean isCached() {
        return showPoint;
    }

    @Override
    public void setCached(boolean isCached) {
        showPoint = isCached;
    }

    @Override
    public long getFileSize() {
        // lastPubTime comes from last_pubtime in parse, and setEndTime overwrites it.
        return lastPubTime;
    }

    @Override
    public void setEndTime(long endTime) {
        lastPubTime = endTime;
    }

    @Override
    public void setTitle(String newTitle) {
        bgImg = newTitle;
    }

    @Override
    public String getTitle() {
        return bgImg;
    }

    @Override
    public boolean isDownloaded() {
        // Only a safeLevel of exactly -1 counts, so the JSON default of 0 gives false.
        return safeLevel == -1;
    }

    public int getAuthorType() {
        return authorType;
    }

    @Override
    public boolean isPlaying() {
        return checked;
    }

    @Override
    public void setDownloaded(boolean checked) {
        this.checked = checked;
    }

    /**
     * The order must match the Parcel constructor field for field; a new field has to be written
     * and read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(signature);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(level);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(address);
        dest.writeParcelable(counts, flags);
        dest.writeByte((byte) (followed ? 1 : 0));
        dest.writeByte((byte) (mutual ? 1 : 0));
        dest.writeByte((byte) (favored ? 1 : 0));
        dest.writeInt(verifyType);
        dest.writeString(verifyDesc);
        dest.writeString(relation);
        dest.writeString(regDesc);
        dest.writeString(shareUrl);
        dest.writeString(showUid);
        dest.writeString(channelUid);
        dest.writeString(extra);
        dest.writeByte((byte) (showPoint ? 1 : 0));
        dest.writeLong(lastPubTime);
        dest.writeString(bgImg);
        dest.writeLong(subscribersCount);
        dest.writeInt(safeLevel);
        dest.writeInt(authorType);
    }

    public static ArrayList<AuthorInfo> parseAuthorList(JSONArray array) {
        return parseAuthorList(array, false);
    }

    /**
     * Returns null for a null or empty array, but an empty list when no element parses.
     * optJSONObject gives null for a non-object element, so parse rejects it and it is skipped.
     * With flag true, every kept entry is marked followed, which also makes isOffline and
     * isEnabled return true; mutual is left as parsed.
     */
    public static ArrayList<AuthorInfo> parseAuthorList(JSONArray array, boolean flag) {
        if (array != null && array.length() > 0) {
            ArrayList<AuthorInfo> result = new ArrayList<AuthorInfo>();
            for (int i = 0; i < array.length(); i++) {
                AuthorInfo temp = new AuthorInfo();
                if (temp.parse(array.optJSONObject(i))) {
                    if (flag) {
                        temp.setFollowed(true);
                    }
                    result.add(temp);
                }
            }
            return result;
        }
        return null;
    }

    // VideoDetail and Labelled under their interface names, each answered by the accessor above
    // in the same place of the interface's order.

    @Override
    public String getChannelId() {
        return getChannelUid();
    }

    @Override
    public String getHeader() {
        return getNickname();
    }

    @Override
    public String getFooter() {
        return getAvatar();
    }

    @Override
    public int getLevel() {
        return getSex();
    }

    @Override
    public boolean isEnabled() {
        return isFollowed();
    }

    @Override
    public boolean isLocked() {
        return isMutual();
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        setFollowed(highlighted);
    }

    @Override
    public void setMuted(boolean muted) {
        setMutualFlag(muted);
    }

    @Override
    public String getIconUrl() {
        return getUid();
    }

    @Override
    public String getHint() {
        return getUserId();
    }

    @Override
    public String getSubHint() {
        return getChannelKey();
    }
}
