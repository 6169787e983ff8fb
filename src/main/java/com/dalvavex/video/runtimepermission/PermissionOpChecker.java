/*
 * Asks AppOpsManager, through reflection, whether this app's uid and package are allowed an
 * operation. The operation is named by its constant field's name, such as "OP_FINE_LOCATION", and
 * the answer is mapped onto the PermissionCodes result values.
 */
package com.dalvavex.video.runtimepermission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PermissionOpChecker {

    /**
     * 通过反射检查AppOpsManager中指定字段名对应的Op权限
     */
    public static int checkAppOp(String permissionOpConst) {

        // An empty name counts as denied, before any version check.
        if (TextUtils.isEmpty(permissionOpConst)) {
            return PermissionCodes.RESULT_DENIED;
        }

        // AppOpsManager exists only from API 19, so older systems report unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return PermissionCodes.RESULT_UNSUPPORTED;
        }

        try {
            AppOpsManager appOpsMgr = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = AppContext.resolveContext().getApplicationInfo();
            final String pkg = AppContext.getContext().getPackageName();

            final int uid = appInfo.uid;

            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{
                    Integer.TYPE,
                    Integer.TYPE,
                    String.class
            });
            // The field is static, so the argument passed to get is ignored. A missing field
            // throws and ends in the unsupported result.
            Field opVal = appOpsClass.getDeclaredField(permissionOpConst);
            Integer optValInt = (Integer) opVal.get(Integer.class);
            // Only MODE_ALLOWED is a grant; every other mode counts as denied.
            boolean permit = ((int) checkOpMethod.invoke(appOpsMgr, optValInt, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            return permit ? PermissionCodes.RESULT_GRANTED : PermissionCodes.RESULT_DENIED;
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }

        return PermissionCodes.RESULT_UNSUPPORTED;
    }


}
