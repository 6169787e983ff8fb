/*
 * Shuts the app down by killing every other process that ActivityManager reports, finishing each
 * activity tracked by ActivityStackManager, and then killing its own process.
 */
package com.cj.video.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dalvavex.video.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class AppExitUtils {
    public static void exitApp(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            // 获取正在运行的进程列表
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                if (runningAppProcessInfo.pid != pid) {
                    // 找出其他进程并杀掉
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }

        // Activities are finished before the final kill of this process.
        if (ActivityStackManager.getActivityStack() != null && ActivityStackManager.getActivityStack().size() > 0) {
            // Iterates over a copy because onActivityDestroyed removes entries from the live list
            // and may set it to null.
            List<BaseFragmentActivity> activityList = new ArrayList<>(ActivityStackManager.getActivityStack());
            for (Activity activity : activityList) {
                if (activity != null)
                    activity.finish();
            }
        }

        // 最后杀掉本身
        android.os.Process.killProcess(pid);
    }
}
