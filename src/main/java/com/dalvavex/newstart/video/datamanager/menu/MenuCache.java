/*
 * Persists the menu JSON as a single string in the SpUtil store named "MENU_CACHE" and reads it
 * back. saveMenuInfo writes the object's text, or an empty string for null. loadMenuInfo parses
 * the text and returns null when it is empty or not valid JSON.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuCache {
    private static final String CACHE_NAME = "MENU_CACHE";
    private static final String KEY_MENU_INFO = "menu_info";

    public static void saveMenuInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            SpUtil.putString(CACHE_NAME, AppContext.getContext(), KEY_MENU_INFO, jsonObject.toString());
        } else {
            SpUtil.putString(CACHE_NAME, AppContext.getContext(), KEY_MENU_INFO, "");
        }
    }

    public static JSONObject loadMenuInfo() {
        String menuInfo;
        JSONObject jsonObject;
        menuInfo = SpUtil.getString(CACHE_NAME, AppContext.getContext(), KEY_MENU_INFO, "");

        // An empty value, which is written by saveMenuInfo(null) and is also the default passed to
        // getString, means there is no cached menu.
        if (!TextUtils.isEmpty(menuInfo)) {
            try {
                jsonObject = new JSONObject(menuInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        } else {
            return null;
        }

        return jsonObject;
    }
}
