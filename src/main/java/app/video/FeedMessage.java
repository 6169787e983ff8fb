/*
 * Model of one feed message, filled from a JSON object. Its msg_info part holds the message body,
 * and its author_info and reply_info parts describe the sender and the replied-to author. parse
 * rejects unknown message types, then passes nested parts to PvInfo, ReplyInfo, VideoInfo2 and
 * ImageInfo, and returns false as soon as a required part fails. parseList keeps only the items
 * that parse. getTypeCode, the level helpers and the role helpers read the fields that parse set.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedMessage implements JsonParsable{
    public static final String WORD_TYPE = "word";
    public static final String IMG_TYPE = "img";
    public static final String VIDEO_TYPE = "video";
    public static final String JOIN_TYPE = "join";

    public static final int TYPE_CODE_WORD = 1;
    public static final int TYPE_CODE_VIDEO = 2;
    public static final int TYPE_CODE_IMG = 3;
    public static final int TYPE_CODE_JOIN = 4;

    public static final int ROLE_ADMIN = 1;
    public static final int ROLE_OWNER = 2;
    public static final int ROLE_MEMBER = 3;

    public String type;
    public String msgId;
    public String groupId;
    public String content;
    public String cid;
    public String qid;
    public String extra;
    public long publishTime;
    public List<ImageInfo> images;
    public VideoInfo2 videoInfo;
    public PvInfo pvInfo;
    public ReplyInfo replyInfo;
    public boolean liked;
    public int zanCount;
    public int count;
    public int level; // 0:主消息，1；子消息
    public String vid;
    public boolean pinned;
    public AuthorInfo authorInfo;
    public AuthorInfo replyAuthor;
    public int authorRole;
    public int replyAuthorRole;
    public int viewType;

    @Override
    public boolean parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return false;
        }

        JSONObject msgJson = jsonObject.optJSONObject("msg_info");
        if (null == msgJson) {
            return false;
        }

        type = msgJson.optString("type");
        if (!isKnownType(type)) {
            return false;
        }

        msgId = msgJson.optString("msgid");
        vid = msgJson.optString("vid");
        groupId = msgJson.optString("group_id");
        content = msgJson.optString("content");
        qid = msgJson.optString("qid");
        publishTime = msgJson.optLong("publish_time");
        pvInfo = new PvInfo();
        // PvInfo and ReplyInfo read their keys directly from msgJson, not from a nested object.
        if (!pvInfo.parse(msgJson)) {
            return false;
        }
        // When msg_info has no pvid, the message's vid and type are copied in, so for a video
        // message pvInfo.isVideo() then returns true.
        if (TextUtils.isEmpty(pvInfo.pvid)) {
            pvInfo.pvid = vid;
            pvInfo.pType = type;
        }

        replyInfo = new ReplyInfo();
        if (!replyInfo.parse(msgJson)) {
            return false;
        }

        // Only video messages get videoInfo and only img messages get images; both stay null for
        // the other types. A video whose video_img is not valid JSON makes the whole message fail.
        if (TextUtils.equals(type, VIDEO_TYPE)) {
            videoInfo = new VideoInfo2();
            if (!videoInfo.parse(msgJson)) {
                return false;
            }
        } else if (TextUtils.equals(type, IMG_TYPE)) {
            // May be null when the image array is missing or empty.
            images = ImageInfo.parseList(msgJson.optJSONArray("image"));
        }

        // liked is true only when is_zan is exactly 1; missing keys give false and zero counts.
        liked = msgJson.optInt("is_zan") == 1;
        zanCount = msgJson.optInt("zan_cnt");
        cid = msgJson.optString("cid");
        count = msgJson.optInt("count");
        level = msgJson.optInt("level");
        authorInfo = new AuthorInfo();
        if (!authorInfo.parse(jsonObject.optJSONObject("author_info"))) {
            return false;
        }
        // The role is read from the same author_info object; a missing role gives 0, which matches
        // none of the ROLE_ constants.
        authorRole = jsonObject.optJSONObject("author_info").optInt("role");

        replyAuthor = new AuthorInfo();
        // reply_info is optional: when it does not parse, replyAuthor is reset to null and
        // replyAuthorRole keeps its previous value (0 on a fresh object).
        if (replyAuthor.parse(jsonObject.optJSONObject("reply_info"))) {
            replyAuthorRole = jsonObject.optJSONObject("reply_info").optInt("role") ;
        } else {
            replyAuthor = null;
        }
        // Every message that parses gets view type 3 here, whatever its message type.
        viewType = 3;

        return true;
    }

    /**
     * Accepts exactly the four type strings. An empty or other type, for example "audio", makes
     * parse return false, so parseList drops the item.
     */
    private boolean isKnownType(String type) {
        if(TextUtils.isEmpty(type)) {
            return  false;
        }

        return TextUtils.equals(type, WORD_TYPE)
                ||TextUtils.equals(type, IMG_TYPE)
                || TextUtils.equals(type, VIDEO_TYPE)
                ||TextUtils.equals(type, JOIN_TYPE);
    }

    /**
     * Returns null, not an empty list, for a null or empty array. A non-empty array whose items
     * all fail gives an empty list.
     */
    public static List<FeedMessage> parseList(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return null;
        }
        List<FeedMessage> msgList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            FeedMessage info = new FeedMessage();
            if (info.parse(arr.optJSONObject(i))) {
                msgList.add(info);
            }
        }

        return msgList;
    }

    /**
     * Any type outside the four, including null before parse runs, falls back to TYPE_CODE_WORD.
     */
    public int getTypeCode() {
        if (TextUtils.equals(VIDEO_TYPE, type)) {
            return TYPE_CODE_VIDEO;
        } else if (TextUtils.equals(IMG_TYPE, type)) {
            return TYPE_CODE_IMG;
        } else if (TextUtils.equals(WORD_TYPE, type)) {
            return TYPE_CODE_WORD;
        } else if (TextUtils.equals(JOIN_TYPE, type)) {
            return TYPE_CODE_JOIN;
        }else {
            return TYPE_CODE_WORD;
        }
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * A level other than 0 or 1 makes both isTopLevel and isSubLevel false.
     */
    public boolean isTopLevel() {
        return level == 0;
    }

    public boolean isSubLevel() {
        return level == 1;
    }

    public boolean isAdminOrOwner() {
        return isAdmin() || isOwner();
    }

    public boolean isAdmin() {
        return authorRole == ROLE_ADMIN;
    }

    public boolean isOwner() {
        return authorRole == ROLE_OWNER;
    }


}
