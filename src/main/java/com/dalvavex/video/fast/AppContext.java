/*
 * Keeps the application Context in a static field for app-wide use and records whether the app was
 * just installed or upgraded by comparing a stored version code with the package's. setContext
 * must run before checkVersionChange, and getCurrentApplication offers a reflection fallback that
 * needs no prior setup.
 */
package com.dalvavex.video.fast;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.lang.reflect.Method;

import app.video.PrefsStore;

public class AppContext {

    public static Context context;
    private static final String KEY_FIRST_START = "is_first_start";
    public static boolean firstInstall = false;
    public static boolean upgraded = false;

    public static void setContext(Application mContext) {
        AppContext.context = mContext;
    }

    /**
     * Calls the hidden ActivityThread.currentApplication by reflection and returns null if any
     * step fails.
     */
    public static Context getCurrentApplication() {
        Context application = null;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentApplication");
            application = (Context) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    // Compares the stored version code with the installed one to detect a first install or an upgrade.
    public static void checkVersionChange() {
        int versionCode = (Integer) PrefsStore.getDefault().get(KEY_FIRST_START, Integer.valueOf(-1));
        if (versionCode == -1) {
            AppContext.firstInstall = true;
        }
        // A null context or a missing package is caught here, leaving upgraded false and nothing
        // stored.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (versionCode != info.versionCode) {
                AppContext.upgraded = true;
                PrefsStore.getDefault().put(KEY_FIRST_START, Integer.valueOf(info.versionCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
