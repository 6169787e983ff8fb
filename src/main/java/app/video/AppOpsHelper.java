package app.video;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * App-op checks and runtime requests for the permission guide.
 */
public class AppOpsHelper {

    public static int getUid(Context context) {
        return context.getApplicationInfo().uid;
    }

    /**
     * Checks an app op by number for this app: 1 when allowed, 2 when ignored or refused, 3 when
     * the mode is left to the system or the op cannot be checked (before KitKat, or an op the
     * system does not know).
     */
    public static int checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 3;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int form of checkOpNoThrow is hidden from the SDK.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, getUid(context), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return 1;
            }
            if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                return 2;
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return 3;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
