package app.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dalvavex.video.runtimepermission.PermissionSystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The permission guide of a plain Android system, and the base of the vendor ROM guides (EmuiRom,
 * FlymeRom, OppoRomAuth, RomAuthGuide for vivo, SamsungRom). AuthGuideSdk calls the first name of
 * each group below. The vendor guides implement the same operations under names of their own, so
 * each name hands on to the next one of its group; a guide overriding any of them takes the call,
 * and the last name holds the plain-system behaviour.
 */
public class AuthGuideBase {

    public static final int CODE_OVERLAY = 66;
    public static final int CODE_WRITE_SETTINGS = 71;
    private static final int CODE_USAGE_ACCESS = 24;
    private static final int CODE_NOTIFICATION_ACCESS = 27;
    private static final int CODE_NOTIFICATION = 28;
    private static final int OP_WRITE_SETTINGS = 23;
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    private static final int OP_GET_USAGE_STATS = 43;
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static final String GROUP_STORAGE = "STORAGE";
    public static final String GROUP_PHONE = "PHONE";

    /**
     * Auth code to the runtime permission asked for it (codes of PermissionCodes; 43 and 44 are
     * the two storage permissions and share one state).
     */
    public static final Map<Integer, String> permissionMap = new HashMap<>();
    // The guides read the same table under these names.
    public static final Map<Integer, String> permissionNames = permissionMap;
    public static final Map<Integer, String> permissionByOp = permissionMap;
    public static final Map<Integer, String> authPermissions = permissionMap;
    public static final Map<Integer, String> authDetails = permissionMap;

    /**
     * Auth code to the permission group it belongs to.
     */
    public static final Map<Integer, String> authTitles = new HashMap<>();

    static {
        add(3, Manifest.permission.READ_CONTACTS, "CONTACTS");
        add(9, Manifest.permission.CAMERA, "CAMERA");
        add(19, Manifest.permission.ACCESS_FINE_LOCATION, "LOCATION");
        add(20, Manifest.permission.RECORD_AUDIO, "MICROPHONE");
        add(31, Manifest.permission.READ_PHONE_STATE, GROUP_PHONE);
        add(43, Manifest.permission.WRITE_EXTERNAL_STORAGE, GROUP_STORAGE);
        add(44, Manifest.permission.READ_EXTERNAL_STORAGE, GROUP_STORAGE);
    }

    private static void add(int authCode, String permission, String group) {
        permissionMap.put(authCode, permission);
        authTitles.put(authCode, group);
    }

    // ---- load the guide's tables and seed AuthRegistry ----

    public void syncStates(List<AuthGuideState> states) {
        loadRules(states);
    }

    public void loadRules(List<AuthGuideState> states) {
        loadPermissionMaps(states);
    }

    public void loadPermissionMaps(List<AuthGuideState> states) {
        initPermissionConfig(states);
    }

    public void initPermissionConfig(List<AuthGuideState> states) {
        applyRules(states);
    }

    /**
     * A plain system has no tables: every state comes from the system.
     */
    public void applyRules(List<AuthGuideState> states) {
    }

    // ---- whether this guide knows the ROM build ----

    public boolean detectRomVersion() {
        return detectRom();
    }

    public boolean detectRom() {
        return isAdapted();
    }

    public boolean isAdapted() {
        return true;
    }

    // ---- open the settings page for a code ----

    /**
     * Opens the usage or notification access page for codes 24 and 27, and this app's details
     * page for any other code.
     */
    public boolean startAuthGuide(int authCode) {
        if (authCode == CODE_USAGE_ACCESS || authCode == CODE_NOTIFICATION_ACCESS) {
            return openAuthGuide(authCode, "");
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", AuthGuideConfig.pendingData, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AuthGuideConfig.appContext.startActivity(intent);
            AuthGuideConfig.onStateCallback.onState(2, authCode, "");
            return true;
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * The key of the tip shown with the guide's page; a plain system shows none.
     */
    public String getAuthDetail(int authCode) {
        return "";
    }

    // ---- whether the guide has a page for a code ----

    public boolean hasAuthActivity(int authCode) {
        return hasAuthPage(authCode);
    }

    public boolean hasAuthPage(int authCode) {
        return isAuthGranted(authCode);
    }

    public boolean isAuthGranted(int authCode) {
        return isAuthResolvable(authCode);
    }

    /**
     * A plain system has no vendor page; it asks through RequestPermissionActivity.
     */
    public boolean isAuthResolvable(int authCode) {
        return false;
    }

    // ---- whether a fallback state is set for a code ----

    public boolean isInBackupMap(int authCode) {
        return isSupported(authCode);
    }

    public boolean isSupported(int authCode) {
        return isStateTracked(authCode);
    }

    public boolean isStateTracked(int authCode) {
        return isListed(authCode);
    }

    public boolean isListed(int authCode) {
        return false;
    }

    // ---- the fallback state of a code, used while the system gives no answer ----

    public int getBackupState(int authCode) {
        return getPermissionLevel(authCode);
    }

    public int getPermissionLevel(int authCode) {
        return getStateValue(authCode);
    }

    public int getStateValue(int authCode) {
        return getAuthLevel(authCode);
    }

    public int getAuthLevel(int authCode) {
        return getDefaultState(authCode);
    }

    /**
     * The state the system reports for a code (see queryAppOpsState). RomAuthGuide calls it under
     * this name; FlymeRom overrides it with its fallback table.
     */
    public int getDefaultState(int authCode) {
        return systemState(authCode);
    }

    // ---- the current state of a code ----

    public int getAuthState(int authCode) {
        return getState(authCode);
    }

    public int getState(int authCode) {
        return getAuthStatus(authCode);
    }

    public int getAuthStatus(int authCode) {
        return resolveAuthState(authCode);
    }

    /**
     * The system's answer, saved; without one, the state last recorded for the code.
     */
    public int resolveAuthState(int authCode) {
        int state = systemState(authCode);
        if (state == 3) {
            return AuthRegistry.getState(authCode);
        }
        AuthResultStore.save(authCode, state);
        return state;
    }

    // ---- whether a code is asked for through the system (RequestPermissionActivity) ----

    public boolean isSupportedOperation(int authCode) {
        return needsAuth(authCode);
    }

    public boolean needsAuth(int authCode) {
        return supportsSystemCheck(authCode);
    }

    public boolean supportsSystemCheck(int authCode) {
        return requiresSpecialHandling(authCode);
    }

    public boolean requiresSpecialHandling(int authCode) {
        return isGuideAvailable(authCode);
    }

    public boolean isGuideAvailable(int authCode) {
        return true;
    }

    // ---- clear what the guide holds ----

    public void clearState() {
    }

    public void reset() {
    }

    public void processAuthAsRoot() {
    }

    public void refresh() {
    }

    // ---- the ROM ----

    public String getRomName() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public String getRomVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public String getVersionString() {
        return getRomVersion();
    }

    public String getOsVersion() {
        return getRomVersion();
    }

    public String getSettingsVersion() {
        return getRomVersion();
    }

    public int getRomCode() {
        return 0;
    }

    public int getOsCode() {
        return getRomCode();
    }

    public int getVersionCode() {
        return getRomCode();
    }

    /**
     * Whether the guide grants by itself, without the user; a plain system never does.
     */
    public Boolean isSupportedByDefault() {
        return false;
    }

    public Boolean isNewRom() {
        return false;
    }

    public Boolean autoOpenAuth() {
        return false;
    }

    public Boolean needsRuntimeCheck() {
        return false;
    }

    public Boolean isSpecialRom() {
        return false;
    }

    // ---- helpers of the guides ----

    /**
     * The system's state of a code: 1 granted, 2 refused, 3 no answer. A runtime permission that
     * is not held counts as refused once the app has asked for it.
     */
    protected int queryAppOpsState(int authCode) {
        return systemState(authCode);
    }

    protected int querySystemState(int authCode) {
        return systemState(authCode);
    }

    protected int checkState(int authCode) {
        return systemState(authCode);
    }

    protected int checkSystemPermission(int authCode) {
        return systemState(authCode);
    }

    private static int systemState(int authCode) {
        Context context = AuthGuideConfig.appContext;
        switch (authCode) {
            case CODE_OVERLAY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Settings.canDrawOverlays(context) ? 1 : 2;
                }
                return AppOpsHelper.checkOp(context, OP_SYSTEM_ALERT_WINDOW);
            case CODE_WRITE_SETTINGS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return Settings.System.canWrite(context) ? 1 : 2;
                }
                return AppOpsHelper.checkOp(context, OP_WRITE_SETTINGS);
            case CODE_USAGE_ACCESS:
                return AppOpsHelper.checkOp(context, OP_GET_USAGE_STATS);
            case CODE_NOTIFICATION_ACCESS:
                return NotificationManagerCompat.getEnabledListenerPackages(context)
                        .contains(context.getPackageName()) ? 1 : 2;
            case CODE_NOTIFICATION:
                return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 2;
            default:
                String permission = permissionMap.get(authCode);
                if (TextUtils.isEmpty(permission)) {
                    return 3;
                }
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    return 1;
                }
                return AuthResultStore.isRequested(authCode) ? 2 : 3;
        }
    }

    /**
     * Opens the system page of code 24 (usage access) or 27 (notification access) and reports it
     * with the tip. False for other codes or when the page cannot be opened.
     */
    protected boolean openAuthGuide(int authCode, String tip) {
        String action = authCode == CODE_USAGE_ACCESS ? Settings.ACTION_USAGE_ACCESS_SETTINGS
                : authCode == CODE_NOTIFICATION_ACCESS ? ACTION_NOTIFICATION_LISTENER_SETTINGS : null;
        if (action == null) {
            return false;
        }
        try {
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AuthGuideConfig.appContext.startActivity(intent);
            AuthGuideConfig.onStateCallback.onState(2, authCode, tip);
            return true;
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            return false;
        }
    }

    protected boolean openSystemGuide(int authCode, String tip) {
        return openAuthGuide(authCode, tip);
    }

    protected boolean openSettingsGuide(int authCode, String tip) {
        return openAuthGuide(authCode, tip);
    }

    protected boolean openSoftPermissionDetail(int authCode, String tip) {
        return openAuthGuide(authCode, tip);
    }

    protected boolean startGuideWithTip(int authCode, String tip) {
        return openAuthGuide(authCode, tip);
    }

    protected boolean hasUsageAccessActivity() {
        return resolves(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    protected boolean hasUsageAccessPage() {
        return hasUsageAccessActivity();
    }

    protected boolean canOpenUsageSettings() {
        return hasUsageAccessActivity();
    }

    protected boolean hasDataUsageActivity() {
        return hasUsageAccessActivity();
    }

    protected boolean canShowFloatWindow() {
        return hasUsageAccessActivity();
    }

    protected boolean hasNotificationAccessActivity() {
        return resolves(ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    protected boolean hasNotificationAccessPage() {
        return hasNotificationAccessActivity();
    }

    protected boolean canOpenNotificationListenerSettings() {
        return hasNotificationAccessActivity();
    }

    protected boolean hasNotificationActivity() {
        return hasNotificationAccessActivity();
    }

    protected boolean canShowNotification() {
        return hasNotificationAccessActivity();
    }

    private static boolean resolves(String action) {
        return AuthGuideConfig.appContext.getPackageManager().resolveActivity(new Intent(action), 0) != null;
    }

    /**
     * Whether external storage can be written.
     */
    protected boolean hasSdCardPermission() {
        return PermissionSystemUtils.isExternalStorageWritable();
    }

    protected boolean hasExternalStorageAccess() {
        return hasSdCardPermission();
    }

    protected boolean isSdcardAuthGranted() {
        return hasSdCardPermission();
    }

    protected boolean isSdcardAccessGranted() {
        return hasSdCardPermission();
    }
}
