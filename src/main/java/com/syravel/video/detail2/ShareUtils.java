/*
 * Builds a ShareParam from a playlist item and passes it as JSON to a static share(Activity,
 * String) method in the host app. That method is found through RePlugin's host class loader and
 * cached in static fields. Lookup and call failures are printed and ignored, so a missing host
 * method just means nothing is shared.
 */
package com.syravel.video.detail2;

import android.app.Activity;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;

public class ShareUtils {

    private static Class<?> sClass;
    private static Method sMethod;

    public static void share(Activity activity, PlaylistItem data) {
        ShareParam param = new ShareParam();
        // The web URL comes from getPlaylistTitle and the description from getPlaylistThumb.
        // Neither data nor its video info is checked for null.
        param.setWebUrl(data.getPlaylistTitle());
        param.setImageUrl(data.getPlaylistVideoInfo().getCoverUrl());
        param.setTitle(data.getPlaylistVideoInfo().getTitle());
        param.setDescription(data.getPlaylistThumb());

        if (sClass == null) {
            try {
                sClass = RePlugin.getHostClassLoader().loadClass("com.qihoo.video.yotux.ShareHelper");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        // If the class load failed, both lookups are tried again on the next share call.
        if (sClass != null && sMethod == null) {
            try {
                sMethod = sClass.getDeclaredMethod("share", Activity.class, String.class);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        if (sMethod != null) {
            try {
                sMethod.invoke(null, activity, param.toJsonString());
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
}
