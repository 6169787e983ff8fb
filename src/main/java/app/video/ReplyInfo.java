/*
 * Reads a message's re_msgid, re_qid and re_type keys; only a null object fails, and missing keys
 * become empty strings.
 */
package app.video;

import org.json.JSONObject;

public class ReplyInfo implements JsonParsable{
    public String replyType;
    public String replyQid;
    public String replyMsgId;

    @Override
    public boolean parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return false;
        }
        replyMsgId = jsonObject.optString("re_msgid");
        replyQid = jsonObject.optString("re_qid");
        replyType = jsonObject.optString("re_type");
        return true;
    }
}
