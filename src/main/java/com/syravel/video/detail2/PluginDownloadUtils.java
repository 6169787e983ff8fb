/*
 * Hands a playlist item to a download method that lives in the host app, reached through
 * RePlugin's host class loader and Java reflection. initReflection runs before every use and
 * caches the loaded class and method in static fields; it retries only the lookups that have not
 * yet succeeded. hasDownloadFunction reports whether the lookup worked, and startDownload quietly
 * does nothing when it did not. Every reflection failure is printed and swallowed, so callers
 * never see an exception.
 */
package com.syravel.video.detail2;

import android.app.Activity;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;
import com.dalvavex.utils.PluginViewUtils;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;

public class PluginDownloadUtils {

    private static Class<?> sClass;
    private static Method sMethod;

    public static boolean hasDownloadFunction() {
        initReflection();
        return sMethod != null;
    }

    /**
     * 通过反射调用宿主的下载
     */
    public static void startDownload(PlaylistItem item) {
        if (item == null) {
            return;
        }
        initReflection();
        if (sMethod == null) {
            return;
        }
        String downloadUrl = item.getPlaylistNote();
        String title = item.getPlaylistRegion();
        // The file name is the title plus ".mp4", so a null title gives "null.mp4".
        String savePath = title + ".mp4";
        try {
            // The receiver is null because the target is static, and the seven arguments must
            // follow the order of the signature looked up in initReflection.
            sMethod.invoke(null, downloadUrl, title, savePath, "player", "youtux", title, PluginViewUtils.getActivity(null));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    private static void initReflection() {
        if (sClass == null) {
            try {
                sClass = RePlugin.getHostClassLoader().loadClass("com.qihoo.browser.browser.download.DownloadHelper");
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        // The method lookup runs only once the class is known, and it is tried again on each call
        // until it succeeds.
        if (sClass != null && sMethod == null) {
            try {
                sMethod = sClass.getDeclaredMethod("startDownload", String.class, String.class, String.class, String.class, String.class, String.class, Activity.class);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }
}
