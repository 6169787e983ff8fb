/*
 * Holds one navigation channel and converts it to and from JSON. parseFromJson reads the server
 * shape and derives readOnly and mainChannel from it. toJson and fromJson round-trip a stored
 * shape that carries those two flags, and the default flag under a different key. The static
 * predicates classify a channel by its value string, and sortChannels uses them to move the
 * recommend channel to the front of a list, or just behind a leading subscribe channel. Equality
 * and hashing use the id alone.
 */
package app.video;

import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfo {
    /**
     * The four TYPE constants are compared with channelValue, not with channelType.
     */
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_KNOWLEDGE = "knowledge";
    public static final String TYPE_SUBSCRIBE = "subscribe";
    private int channelId;
    private int channelType;
    private int defaultFlag;
    private String channelName;
    private String channelValue;
    private boolean mainChannel;
    /**
     * pinned and selected are UI state only; none of the three JSON methods reads or writes them.
     */
    boolean pinned;
    boolean selected;
    private boolean readOnly;

    public int getChannelId() {
        return channelId;
    }

    public int getChannelType() {
        return channelType;
    }


    public int getDefaultFlag() {
        return defaultFlag;
    }


    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String name) {
        this.channelName = name;
    }

    public void setChannelValue(String value) {
        this.channelValue = value;
    }

    public String getChannelValue() {
        return channelValue;
    }

    public boolean isMainChannel() {
        return mainChannel;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A null info gives false here and in the three predicates below; TextUtils.equals also gives
     * false for a null value.
     */
    public static boolean isSubscribeChannel(ChannelInfo info) {
        if (info == null) {
            return false;
        }
        return TextUtils.equals(info.channelValue, TYPE_SUBSCRIBE);
    }

    public static boolean isRecommendChannel(ChannelInfo info) {
        if (info == null) {
            return false;
        }
        return TextUtils.equals(info.channelValue, TYPE_RECOMMEND);
    }


    public static boolean isHotChannel(ChannelInfo info) {
        if (info == null) {
            return false;
        }
        return TextUtils.equals(info.channelValue, TYPE_HOT);
    }


    public static boolean isKnowledgeChannel(ChannelInfo info) {
        if (info == null) {
            return false;
        }
        return TextUtils.equals(info.channelValue, TYPE_KNOWLEDGE);
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Missing keys become 0 for the ints and an empty string for the strings, through optInt and
     * optString; only null input returns false.
     */
    public boolean parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        channelId = jsonObject.optInt("id");
        channelType = jsonObject.optInt("type");
        defaultFlag = jsonObject.optInt("default");
        channelName = jsonObject.optString("name");
        channelValue = jsonObject.optString("value");
        // Only the recommend channel becomes read-only, and only a default flag of exactly 1 makes
        // a main channel, so a default of 2 gives false.
        readOnly = TextUtils.equals(TYPE_RECOMMEND, channelValue);
        mainChannel = defaultFlag == 1;
        return true;
    }

    /**
     * 序列化一个频道对象
     */
    public JSONObject toJson() {
        // Each put has its own try, so one failing key does not stop the rest; the default flag is
        // written as "defaultChannel" and the derived flags as "is_main" and "read_only", which
        // fromJson reads back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("type", channelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("defaultChannel", defaultFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("name", channelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("value", channelValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("is_main", mainChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("read_only", readOnly);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns null for null input; unlike parseFromJson it reads mainChannel and readOnly from
     * stored booleans, so a server-shaped object without those keys gets false for both.
     */
    public static ChannelInfo fromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.channelId = jsonObj.optInt("id");
        channelInfo.channelType = jsonObj.optInt("type");
        // Prefers "defaultChannel" as written by toJson, then the server key "default", then 0.
        channelInfo.defaultFlag = jsonObj.optInt("defaultChannel", jsonObj.optInt("default"));
        channelInfo.channelName = jsonObj.optString("name");
        channelInfo.channelValue = jsonObj.optString("value");
        channelInfo.mainChannel = jsonObj.optBoolean("is_main");
        channelInfo.readOnly = jsonObj.optBoolean("read_only");
        return channelInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Channels with the same id are equal even when their names or values differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChannelInfo that = (ChannelInfo) o;
        return channelId == that.channelId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(channelId);
    }

    /**
     * Reorders the list in place; a null or empty list, or one with no recommend channel, is left
     * unchanged.
     */
    public static void sortChannels(List<ChannelInfo> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }
        int recommendChannelIndex = 0; // 推荐频道的位置
        boolean hasSubscribeChannel = false;
        // The scan stops at the first recommend channel, and a subscribe channel counts only at
        // index 0; if no recommend channel is found the index stays 0, the same as already being
        // first.
        for (int i = 0; i < channels.size(); i++) {
            ChannelInfo info = channels.get(i);
            if (i == 0 && isSubscribeChannel(info)) { // 如果第一个是订阅频道
                hasSubscribeChannel = true;
            }
            if (isRecommendChannel(info)) {
                recommendChannelIndex = i;
                break;
            }
        }

        // Example: [hot, recommend] becomes [recommend, hot], while [subscribe, recommend] is
        // already in place and stays.
        if (recommendChannelIndex == 1) { // 推荐频道在第 1 位
            if (!hasSubscribeChannel) {
                ChannelInfo remove = channels.remove(1);
                channels.add(0, remove);
            }
        } else if (recommendChannelIndex != 0) {
            ChannelInfo remove = channels.remove(recommendChannelIndex);
            channels.add(hasSubscribeChannel ? 1 : 0, remove);
        }
    }
}
