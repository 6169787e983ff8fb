/*
 * Resolves the name of the current process and caches it in processName. On API 28 and later it
 * asks Application.getProcessName. When that gives nothing, or the API is older, it scans the
 * ActivityManager's running processes for this pid. A null result is stored as null, so later
 * calls repeat the lookup until a name is found.
 */
package com.dalvavex.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * The name of the process this code runs in, e.g. "com.cj.tubebrowser" or
 * "com.cj.tubebrowser:daemon"; null if it cannot be found.
 */
public class ProcessUtils {
    /**
     * volatile lets a name cached by one thread be seen by the others; two threads racing at first
     * only repeat the same lookup.
     */
    private static volatile String processName;

    public static String getCurrentProcessName() {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = findInRunningProcesses();
        }
        processName = name;
        return name;
    }

    public static String getProcessName() {
        return getCurrentProcessName();
    }

    private static String findInRunningProcesses() {
        // Without a context there is no ActivityManager to ask, so the result is null.
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("ProcessUtils", "getRunningAppProcesses", e);
        }
        return null;
    }
}
