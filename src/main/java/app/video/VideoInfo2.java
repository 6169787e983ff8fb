/*
 * Video details of a message: cover image, playback URL, CDN URL and its hash.
 */
package app.video;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo2 implements JsonParsable{
    public ImageInfo cover;
    public String videoUrl;
    public String cdnUrl;
    public String cdnUrlHash;

    @Override
    public boolean parse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return false;
        }
        cover = new ImageInfo();
        // video_img holds the cover as a JSON string, not a nested object. A missing value gives
        // "", which, like malformed text, throws here and makes parse fail, and that in turn
        // rejects the FeedMessage.
        String videoImg = jsonObject.optString("video_img");
        try {
            cover.parse(new JSONObject(videoImg));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        videoUrl = jsonObject.optString("video_url");
        cdnUrl = jsonObject.optString("cdn_url");
        cdnUrlHash = jsonObject.optString("cdn_url_hash");
        return true;
    }
}
