/*
 * Maps a device id to a vid using key=value pairs from the "vid_map" asset. When the id has no
 * non-empty entry, ScreenUtils2's default vid is used instead.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VidMapper {

    public VidMapper() {
    }

    public static String getVidMapping(Context ctx, String actualDid) {
        return lookupVid(ctx, actualDid);
    }

    private static String lookupVid(Context ctx, String actualDid) {
        // The asset is reloaded on every lookup. A missing or unreadable asset gives empty
        // properties, so every id falls back.
        Properties pro = loadAssetProperties(ctx, "vid_map");
        String vid = pro.getProperty(actualDid, "");
        if(TextUtils.isEmpty(vid)) {
            vid = ScreenUtils2.getDefaultVid(ctx);
        }

        return vid;
    }

    private static Properties loadAssetProperties(Context ctx, String filePath) {
        Properties pro = new Properties();
        InputStream inputStream = null;

        try {
            inputStream = ctx.getResources().getAssets().open(filePath);
            pro.load(inputStream);
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return pro;
    }
}
