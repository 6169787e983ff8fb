/*
 * Keeps, in shared preferences, a timestamp for the storage permission and one for the phone-state
 * permission. It reports a timestamp as expired when none is stored (read as 0) or when more than
 * 48 hours have passed. The setters store raw longs, and each check compares them with
 * TimeUtils.getCurrentTime.
 */
package com.syravel.video.main;

import com.dalvavex.utils.SharePrefHelper;
import com.dalvavex.utils.TimeUtils;

/**
 * 存储卡、手机状态权限时间辅助类
 */
public class PermissionTimeHelper {

    /**
     * 48小时
     */
    private static final Long EXPIRE_DURATION_MS = 1000L * 60L * 60L * 48L;

    /**
     * The difference between the current time and the stored time is compared with 172,800,000 ms,
     * assuming both use milliseconds.
     */
    public static boolean isStoragePermissionExpired() {
        Long currentTime = TimeUtils.getCurrentTime();
        Long storagePermissionTime = getStoragePermissionTime();
        // A missing key reads as the default 0, so a permission time never recorded always counts
        // as expired.
        if (storagePermissionTime == 0) {
            return true;
        }
        // The comparison is strict: a difference of exactly 172,800,000 is not expired, while
        // 172,800,001 is.
        if ((currentTime - storagePermissionTime) > EXPIRE_DURATION_MS) {
            return true;
        }
        return false;
    }

    /**
     * Same logic as the storage check, applied to the phone-state timestamp.
     */
    public static boolean isPhoneStatePermissionExpired() {
        Long currentTime = TimeUtils.getCurrentTime();
        Long phoneStatePermissionTime = getPhoneStatePermissionTime();
        if (phoneStatePermissionTime == 0) {
            return true;
        }
        if ((currentTime - phoneStatePermissionTime) > EXPIRE_DURATION_MS) {
            return true;
        }
        return false;
    }

    public static Long getStoragePermissionTime() {
        return SharePrefHelper.getLong("storage_permission_time", 0L);
    }

    public static void setStoragePermissionTime(long storagePermissionTime) {
        SharePrefHelper.putLong("storage_permission_time", storagePermissionTime);
    }

    public static Long getPhoneStatePermissionTime() {
        return SharePrefHelper.getLong("phone_state_permission_time", 0L);
    }

    public static void setPhoneStatePermissionTime(long phoneStatePermissionTime) {
        SharePrefHelper.putLong("phone_state_permission_time", phoneStatePermissionTime);
    }
}
