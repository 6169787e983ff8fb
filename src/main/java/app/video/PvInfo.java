/*
 * Holds a message's pvid and ptype keys; isVideo and isImage compare ptype exactly with "video"
 * and "img".
 */
package app.video;

import android.text.TextUtils;

import org.json.JSONObject;

public class PvInfo implements JsonParsable{
    private static final String VIDEO = "video";
    private static final String IMAGE = "img";

    public String pvid;
    public String pType;

    @Override
    public boolean parse(JSONObject jsonObject) {
        // Missing keys give empty strings; FeedMessage then fills an empty pvid with its own vid
        // and type.
        if (null == jsonObject) {
            return false;
        }
        pvid = jsonObject.optString("pvid");
        pType = jsonObject.optString("ptype");
        return true;
    }

    public boolean isVideo() {
        return TextUtils.equals(VIDEO, pType);
    }

    public boolean isImage() {
        return TextUtils.equals(IMAGE, pType);
    }
}
