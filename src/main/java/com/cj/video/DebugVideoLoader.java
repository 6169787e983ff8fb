/*
 * Loads one video record for debugging from the bundled asset debug/assist.json. The asset text is
 * read into a single string and parsed as a JSON object. The first element of its data array is
 * then handed to VideoResInfo.parse. A read failure yields an empty string, which fails parsing,
 * so the result is null.
 */
package com.cj.video;

import android.content.Context;
import android.content.res.AssetManager;

import com.dalvavex.newstart.video.datamanager.VideoResInfo;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FileUtil2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugVideoLoader {


    /**
     * Lines are joined with no separator, so line breaks are dropped. On an IOException the text
     * read so far is returned, possibly empty, and the reader is still closed in finally.
     */
    private static String readAssetFile(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), StandardCharsets.UTF_8));
            String line = "";
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil2.closeQuietly(bf);
        }
        return sb.toString();
    }

    public static VideoResInfo loadDebugVideoInfo() {
        // The path is relative to the app's assets root.
        String content = DebugVideoLoader.readAssetFile(AppContext.getContext(), "debug/assist.json");
        JSONObject object = null;
        try {
            object = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object != null) {
            // 获取data数据，并取出第一个元素
            JSONArray data = object.optJSONArray("data");
            // optJSONObject(0) gives null for an empty array, so parse then receives null.
            JSONObject firstItem = data.optJSONObject(0);

            VideoResInfo resinfo = new VideoResInfo();
            resinfo.parse(firstItem);
            return resinfo;
        }
        return null;
    }
}
