/*
 * Image URL and pixel size read from a JSON object; parseList builds a list of them from an array.
 */
package app.video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageInfo implements JsonParsable {
    public String url;
    public int width;
    public int height;

    @Override
    public boolean parse(JSONObject jsonObject) {
        // Only a null object fails; missing keys become "" and 0.
        if (null == jsonObject) {
            return false;
        }
        url = jsonObject.optString("url");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        return true;
    }

    /**
     * Returns null for a null or empty array. Entries that are not JSON objects are skipped, so
     * the list can be shorter than arr.
     */
    public static List<ImageInfo> parseList(JSONArray arr) {
        if (arr == null || arr.length() <= 0) {
            return null;
        }
        List<ImageInfo> infoList = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            ImageInfo info = new ImageInfo();
            if (info.parse(arr.optJSONObject(i))) {
                infoList.add(info);
            }
        }
        return infoList;
    }
}
