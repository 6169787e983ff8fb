/*
 * Circle data read from one JSON object, with member profiles and feed items parsed alongside the
 * scalar fields. Only the scalar fields go through a Parcel, written and read in one fixed order.
 * parseCircleList turns an array of such objects into a list, which CircleTopCardInfo uses for its
 * group list.
 */
package com.dalvavex.newstart.video.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.JsonParsable;

/**
 * Circle/group data. members, contents and extras are neither parceled nor serialized, so they
 * are null after unparceling or deserializing.
 */
public class CircleInfo implements Parcelable, Serializable, JsonParsable {
    public String groupId;
    public boolean hasUpdate;
    public String groupIcon;
    public String groupBgImg;
    public String groupName;
    public String groupDesc;
    public long memberNum; // 成员数
    public String ownerQid;
    public boolean isMember;
    public boolean isOwner;
    public int curRole;
    public int msgNum;
    public String groupNotice;
    public transient List<UserProfile> members;
    public transient List<FeedItem> contents;
    public transient List<JsonParsable> extras;

    public CircleInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; each boolean is one byte, with nonzero meaning
     * true.
     */
    protected CircleInfo(Parcel in) {
        groupId = in.readString();
        hasUpdate = in.readByte() != 0;
        groupIcon = in.readString();
        groupBgImg = in.readString();
        groupName = in.readString();
        groupDesc = in.readString();
        memberNum = in.readLong();
        ownerQid = in.readString();
        isMember = in.readByte() != 0;
        isOwner = in.readByte() != 0;
        curRole = in.readInt();
        msgNum = in.readInt();
        groupNotice = in.readString();
    }

    public static final Creator<CircleInfo> CREATOR = new Creator<CircleInfo>() {
        @Override
        public CircleInfo createFromParcel(Parcel in) {
            return new CircleInfo(in);
        }

        @Override
        public CircleInfo[] newArray(int size) {
            return new CircleInfo[size];
        }
    };

    /**
     * Returns false only for null. hasUpdate, isMember and isOwner are true only when their key
     * holds exactly 1; other numbers, or a missing key, give false.
     */
    @Override
    public boolean parse(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        groupId = obj.optString("group_id");
        groupBgImg = obj.optString("group_bgimg");
        groupIcon = obj.optString("group_icon");
        groupName = obj.optString("group_name");
        groupDesc = obj.optString("group_desc");
        memberNum = obj.optLong("member_num");
        msgNum = obj.optInt("msg_num");
        hasUpdate = (obj.optInt("msg_update") == 1);
        ownerQid = obj.optString("owner_qid");
        isMember = (obj.optInt("is_member") == 1);
        isOwner = (obj.optInt("is_owner") == 1);
        curRole = obj.optInt("cur_role");
        groupNotice = obj.optString("group_notice");

        // members is replaced only when member_list is a non-empty array, so a list from an
        // earlier parse stays otherwise; contents is always reassigned from content_list.
        parseMembers(obj.optJSONArray("member_list"));
        contents = FeedItemParser.parseFeedItems(obj.optJSONArray("content_list"));

        return true;
    }

    public boolean isMemberFlag() {
        return isMember;
    }

    public boolean isOwnerFlag() {
        return isOwner;
    }

    /**
     * Skips non-object elements and keeps each UserProfile whatever its own parse returns.
     */
    public void parseMembers(JSONArray array) {
        if (array != null && array.length() > 0) {
            members = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo != null) {
                    UserProfile user = new UserProfile();
                    user.parse(jo);
                    members.add(user);
                }
            }
        }
    }

    /**
     * Collects each member's avatar field in list order, and returns an empty list, not null, when
     * members is null.
     */
    public List<String> getMemberIds() {
        List<String> ids = new ArrayList<>();
        if (members != null) {
            for (UserProfile user : members) {
                ids.add(user.avatar);
            }
        }
        return ids;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns a list that omits non-object
     * elements and may therefore be empty.
     */
    public static List<CircleInfo> parseCircleList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<CircleInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CircleInfo item = new CircleInfo();
            if (item.parse(array.optJSONObject(i))) {
                infos.add(item);
            }
        }
        return infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeByte((byte) (hasUpdate ? 1 : 0));
        dest.writeString(groupIcon);
        dest.writeString(groupBgImg);
        dest.writeString(groupName);
        dest.writeString(groupDesc);
        dest.writeLong(memberNum);
        dest.writeString(ownerQid);
        dest.writeByte((byte) (isMember ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(curRole);
        dest.writeInt(msgNum);
        dest.writeString(groupNotice);
    }
}
