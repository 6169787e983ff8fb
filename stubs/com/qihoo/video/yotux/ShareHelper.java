package com.qihoo.video.yotux;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host browser's share helper, which the code reaches by reflection through the
 * host class loader. It takes the share as the plug-in's ShareParam JSON, keeps it in lastShare,
 * and offers the title and link to the system's share sheet.
 */
public class ShareHelper {

    /** The JSON of the last share received. */
    public static volatile String lastShare;

    public static void share(Activity activity, String json) throws JSONException {
        lastShare = json;
        JSONObject param = new JSONObject(json);
        String title = param.optString("mTitle");
        String text = (title + " " + param.optString("mWebUrl")).trim();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text);
        if (activity != null) {
            activity.startActivity(Intent.createChooser(send, title));
        }
    }
}
