/*
 * Collects the fields of one statistics event through chained setters and flattens them into a
 * string map for reporting. Standard fields are written under fixed wire names only when
 * non-empty. Then the extras map, filled by putBoolean and putExtra, is copied over with values
 * converted by String.valueOf. The key, realTime flag and authorId are held on the object and
 * shown by toString but are not written by toMap.
 */
package app.video;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatInfo {

    /**
     * 唯一key
     */
    public String key;

    /**
     * 实时上报标志
     */
    public boolean realTime;

    /**
     * 标签
     */
    public String label = "";

    /**
     * 动作(button)
     */
    public String action = "";

    /**
     * 来源(refer)
     */
    public String refer = "";

    /**
     * 扩展字段
     */
    public String ext = "";

    /**
     * 专题id
     */
    public String topicId = "";

    /**
     * 视频id
     */
    public String videoId = "";

    /**
     * 列表id
     */
    public String playListId = "";

    /**
     * 播主id
     */
    public String authorId = "";

    /**
     * 用户id
     */
    public String uid = "";

    /**
     * 策略id
     */
    public String strategy = "";

    /**
     * 内容类型
     */
    public String contentType = "";

    /**
     * 埋点时间戳
     */
    public String time;

    /**
     * push 点击统计的ID
     */
    public String taskId;

    /**
     * push 点击统计ID
     */
    public String pushId;

    /**
     * impl_type
     */
    public String implType;

    /**
     * 来源页面
     */
    public String from;

    /**
     * 分组id
     */
    public String groupId;

    /**
     * push type
     */
    public String pushType;
    /**
     * 额外的上报信息
     */
    private Map<String, Object> extras = new HashMap<>();

    /**
     * Used by create(); the key then stays null until setKey is called.
     */
    private StatInfo() {
    }

    /**
     * Sets only the key; the string fields keep their "" defaults and realTime starts false.
     */
    public StatInfo(String key) {
        this.key = key;
    }

    public static StatInfo create() {
        return new StatInfo();
    }

    /**
     * Every setter returns this so calls can be chained, for example
     * StatInfo.create().setKey(k).setLabel(l); passing null leaves that field out of toMap.
     */
    public StatInfo setKey(String key) {
        this.key = key;
        return this;
    }

    public StatInfo setRealTime(boolean realTime) {
        this.realTime = realTime;
        return this;
    }

    public StatInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public StatInfo setAction(String action) {
        this.action = action;
        return this;
    }

    public StatInfo setRefer(String refer) {
        this.refer = refer;
        return this;
    }

    public StatInfo setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public StatInfo setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public StatInfo setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public StatInfo setPlayListId(String playListId) {
        this.playListId = playListId;
        return this;
    }

    public StatInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public StatInfo setAuthorId(String authorId) {
        this.authorId = authorId;
        return this;
    }

    public StatInfo setStrategy(String strategy) {
        this.strategy = strategy;
        return this;
    }

    public StatInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public StatInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public StatInfo setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public StatInfo setFrom(String from) {
        this.from = from;
        return this;
    }

    public StatInfo setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public StatInfo setPushType(String pushType) {
        this.pushType = pushType;
        return this;
    }

    public StatInfo setPushId(String pushId) {
        this.pushId = pushId;
        return this;
    }

    public StatInfo setImplType(String implType) {
        this.implType = implType;
        return this;
    }

    /**
     * Shares the extras map with putExtra, so a later put under the same key replaces the earlier
     * value whatever its type.
     */
    public StatInfo putBoolean(String key, boolean bool) {
        this.extras.put(key, bool);
        return this;
    }

    /**
     * Returns false when the key is absent or its value is not a Boolean; for example, after
     * putExtra(key, "true") the string is not parsed.
     */
    public boolean getBoolean(String key) {
        boolean val = false;
        if (extras.containsKey(key) && extras.get(key) instanceof Boolean) {
            val = (boolean) extras.get(key);
        }
        return val;
    }

    public StatInfo putExtra(String key, Object val) {
        extras.put(key, val);
        return this;
    }

    /**
     * Standard fields go in first and extras last, so an extra named like a standard wire key,
     * such as "action", overwrites that field's value in the result. A new map is built on every
     * call.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> statMap = new HashMap<>();
        putIfNotEmpty(statMap, "action", action);
        putIfNotEmpty(statMap, "label", label);
        putIfNotEmpty(statMap, "refer", refer);
        putIfNotEmpty(statMap, "ext", ext);
        putIfNotEmpty(statMap, "topic_id", topicId);
        putIfNotEmpty(statMap, "video_id", videoId);
        putIfNotEmpty(statMap, "list_id", playListId);
        putIfNotEmpty(statMap, "qid", uid);
        putIfNotEmpty(statMap, "content_type", contentType);
        putIfNotEmpty(statMap, "strategy", strategy);
        putIfNotEmpty(statMap, "time", time);
        putIfNotEmpty(statMap, "taskID", taskId);
        putIfNotEmpty(statMap, "from", from);
        putIfNotEmpty(statMap, "group_id", groupId);
        putIfNotEmpty(statMap, "push_type", pushType);
        putIfNotEmpty(statMap, "pushID", pushId);
        putIfNotEmpty(statMap, "impl_type", implType);
        putExtras(statMap, extras);
        return statMap;
    }

    private void putExtras(HashMap<String, String> statMap, Map<String, Object> extras) {
        // extras is never null here since it is initialized on construction and never reassigned;
        // the check only returns early for an empty map.
        if (null == extras || extras.isEmpty()) return;
        for (String key : extras.keySet()) {
            // String.valueOf turns a null extra into the text "null", so unlike the standard
            // fields null extras are still reported; for example, putExtra("x", null) yields
            // x=null.
            statMap.put(key, String.valueOf(extras.get(key)));
        }
    }

    private void putIfNotEmpty(HashMap<String, String> statMap, String key, String value) {
        // TextUtils.isEmpty treats both null and "" as empty, so fields left at their "" default
        // or never set (null) are omitted.
        if (!TextUtils.isEmpty(value)) {
            statMap.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Includes key, realTime and authorId, which toMap omits, and prints unset reference
        // fields as null.
        return "StatInfo{" +
                "key='" + key + '\'' +
                ", realTime='" + realTime + '\'' +
                ", label='" + label + '\'' +
                ", action='" + action + '\'' +
                ", refer='" + refer + '\'' +
                ", ext='" + ext + '\'' +
                ", topicId='" + topicId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", playListId='" + playListId + '\'' +
                ", authorId='" + authorId + '\'' +
                ", uid='" + uid + '\'' +
                ", strategy='" + strategy + '\'' +
                ", contentType='" + contentType + '\'' +
                ", time='" + time + '\'' +
                ", taskID='" + taskId + '\'' +
                ", pushID='" + pushId + '\'' +
                ", impl_type='" + implType + '\'' +
                ", from='" + from + '\'' +
                ", groupID='" + groupId + '\'' +
                ", pushType='" + pushType + '\'' +
                ", mExtra=" + extras +
                '}';
    }
}
