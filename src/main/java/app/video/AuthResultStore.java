package app.video;

import com.syravel.video.main.PermissionTimeHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Where the guide keeps what it learns: the states the guides read from the system (recorded in
 * AuthRegistry, so a guide that cannot ask the system again falls back to the last answer), the
 * codes the app asked for, whether RequestPermissionActivity is on screen, and when a permission
 * group was last asked for.
 */
public class AuthResultStore {

    private static final Set<Integer> requestedCodes = new HashSet<>();
    private static boolean activityShowing = false;
    private static int currentAuthCode = 0;

    public static void save(int authCode, int state) {
        AuthRegistry.setState(authCode, state);
    }

    public static void saveState(int authCode, int state) {
        save(authCode, state);
    }

    public static synchronized void setRequested(int authCode, boolean requested) {
        if (requested) {
            requestedCodes.add(authCode);
        } else {
            requestedCodes.remove(authCode);
        }
    }

    public static synchronized boolean isRequested(int authCode) {
        return requestedCodes.contains(authCode);
    }

    public static void onActivityCreate() {
        activityShowing = true;
    }

    public static void onActivityDestroy() {
        activityShowing = false;
    }

    public static boolean isActivityShowing() {
        return activityShowing;
    }

    /**
     * The code RequestPermissionActivity is asking for.
     */
    public static void setAuthCode(int authCode) {
        currentAuthCode = authCode;
    }

    /**
     * Storage and phone-state request times are kept in preferences (PermissionTimeHelper); other
     * groups have no such window.
     */
    public static void setRequestTime(String group, long time) {
        if (AuthGuideBase.GROUP_STORAGE.equals(group)) {
            PermissionTimeHelper.setStoragePermissionTime(time);
        } else if (AuthGuideBase.GROUP_PHONE.equals(group)) {
            PermissionTimeHelper.setPhoneStatePermissionTime(time);
        }
    }

    /**
     * A group asked for within the last 48 hours is not asked for again.
     */
    public static boolean isRequestWindowOver(String group) {
        if (AuthGuideBase.GROUP_STORAGE.equals(group)) {
            return PermissionTimeHelper.isStoragePermissionExpired();
        } else if (AuthGuideBase.GROUP_PHONE.equals(group)) {
            return PermissionTimeHelper.isPhoneStatePermissionExpired();
        }
        return true;
    }
}
