/*
 * Helpers for permission statistics. resolveStatKey turns an entity's tag, and the set it appears
 * in, into a key, and reportPermission guards that lookup. getStatInfo builds and caches a device
 * description from brand, screen, OS release and ROM version.
 */
package com.dalvavex.video.runtimepermission;

import android.os.Build;
import android.text.TextUtils;

import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.ScreenUtils2;
import com.dalvavex.video.runtimepermission.rom.ROM;
import com.dalvavex.video.runtimepermission.rom.RomDetector;

import java.util.Set;

public class PermissionStatHelper {

    public static void reportPermission(boolean result,
                                        Set<PermissionEntity> guideEntities,
                                        Set<PermissionEntity> winEntities,
                                        Set<PermissionEntity> toastEntities,
                                        PermissionEntity permissionEntity) {


        // Only entities with a non-empty tag and a positive auth code reach the key lookup.
        if (permissionEntity != null && !TextUtils.isEmpty(permissionEntity.mTag) && permissionEntity.mAuthCode > 0) {

            resolveStatKey(guideEntities, winEntities, toastEntities, permissionEntity);
        }
    }

    public static String resolveStatKey(Set<PermissionEntity> guideEntities, Set<PermissionEntity> winEntities, Set<PermissionEntity> toastEntities, PermissionEntity permissionEntity) {
        String tagSuffix = null;

        if (permissionEntity != null && !TextUtils.isEmpty(permissionEntity.mTag)) {
            boolean requestGuideSuccess = (guideEntities != null && guideEntities.contains(permissionEntity));
            boolean requestWinSuccess = (winEntities != null && winEntities.contains(permissionEntity));
            boolean requestToastSuccess = (toastEntities != null && toastEntities.contains(permissionEntity));

            // Checked as toast, then window, then guide, each overwriting the last, so guide takes
            // precedence. CAMERA in both the window and guide sets gives "camera_afterguide". An
            // entity in no set, or one without a tag, gives null.
            if (requestToastSuccess) {
                tagSuffix = permissionEntity.mTag + "_aftertoast";
            }

            if (requestWinSuccess) {
                tagSuffix = permissionEntity.mTag + "_afterwin";
            }

            if (requestGuideSuccess) {
                tagSuffix = permissionEntity.mTag + "_afterguide";
            }
        }

        return tagSuffix;
    }

    public static void reportStatus(String statusTag, PermissionEntity entity) {
        if (!TextUtils.isEmpty(statusTag) && entity == null) {
        }
    }


    /**
     * Cache of the device string; it stays null until getStatInfo first runs.
     */
    private static String statInfo;

    //收集设备环境信息：品牌、分辨率、系统版本、ROM版本
    public static String getStatInfo() {
        // A non-empty cached value is returned as is, so the string is built once and then reused.
        if (!TextUtils.isEmpty(statInfo)) {
            return statInfo;
        }

        StringBuilder infoSb = new StringBuilder();

        // Parts are joined with underscores and empty parts are skipped, giving the form
        // brand_screen_release_romversion.
        infoSb.append(Build.BRAND);

        //resolution
        String screenInfo = ScreenUtils2.getScreenInfo();
        if (!TextUtils.isEmpty(screenInfo)) {
            infoSb.append("_" + screenInfo);
        }

        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            infoSb.append("_" + Build.VERSION.RELEASE);
        }

        // ROM detection failures are swallowed, which leaves the string without a ROM part.
        try {
            //ROM开发商/版本	RomDetector
            ROM rom = RomDetector.getRom();
            if (rom != null && !TextUtils.isEmpty(rom.getVersionName())) {
                infoSb.append("_" + rom.getVersionName());
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }

        //缓存
        statInfo = infoSb.toString();
        LogUtils.d("jdoe", "PermissionStatHelper " + statInfo);
        return statInfo;
    }

}
