/*
 * Guides the user to the system pages where this app's permissions are granted, and reads back the
 * current grant state for each numeric auth code. detectRom must run first. It parses the ROM
 * version into the shared static fields romVersion, romCode and isLiteOs, and
 * AuthConfig.loadPermissionTables (called from initPermissionConfig) and every later method branch
 * on those fields. startAuthGuide opens an explicit activity for a code and reports through
 * AuthGuideConfig.onStateCallback, getAuthDetail picks the matching tip key, and isAuthResolvable
 * checks that the target activity exists. getAuthState asks content providers, and a permission
 * system service through reflection, then maps their answers to state values and stores them in
 * AuthResultStore.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the AuthGuideBase hooks for one family of ROM versions, and relies on base-class
 * helpers such as getDefaultState, hasSdCardPermission, openSoftPermissionDetail and authDetails
 * for several codes.
 */
public class RomAuthGuide extends AuthGuideBase {
    /**
     * Column read from the launcher's favorites provider by queryShortcutPermissions, and the only
     * column it projects.
     */
    private static final String SHORTCUT_PERMISSION_COLUMN = "shortcutPermission";
    /**
     * Package and activity names below are joined in pairs through Intent.setClassName, so each
     * page is reached by an explicit component; the same pairs are resolved in isAuthResolvable to
     * predict whether startAuthGuide can succeed.
     */
    private static final String SECURE_PACKAGE = "com.iqoo.secure";
    private static final String SHORTCUT_PURVIEW_ACTIVITY = "com.bbk.launcher2.installshortcut.PurviewActivity";
    private static final String SECURE_MAIN_ACTIVITY = "com.iqoo.secure.MainActivity";
    private static final String POWER_SAVING_PACKAGE = "com.iqoo.powersaving";
    private static final String POWER_SAVING_ACTIVITY = "com.iqoo.powersaving.PowerSavingManagerActivity";
    private static final String ABE_PACKAGE = "com.vivo.abe";
    private static final String PERMISSION_MANAGER_PACKAGE = "com.vivo.permissionmanager";
    private static final String APP_FILTER_PACKAGE = "com.vivo.appfilter";
    private static final String STARTUP_MANAGER_ACTIVITY = "com.vivo.appfilter.activity.StartupManagerActivity";
    private static final String STARTUP_MANAGER_ROM30_ACTIVITY = "com.vivo.appfilter.activity.StartupManagerActivityRom30";
    private static final String LAUNCHER_PACKAGE = "com.bbk.launcher2";
    private static final String SYSTEM_UI_PACKAGE = "com.android.systemui";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
    private static final String STATUSBAR_SETTING_ACTIVITY = "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity";
    private static final String ADD_WHITE_LIST_ACTIVITY = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
    private static final String EXCESSIVE_POWER_ACTIVITY = "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity";
    private static final String SOFT_PERMISSION_DETAIL_ACTIVITY = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";
    private static final String SAFEGUARD_SOFT_PERMISSION_DETAIL_ACTIVITY = "com.iqoo.secure.safeguard.SoftPermissionDetailActivity";
    private static final String PURVIEW_TAB_ACTIVITY = "com.vivo.permissionmanager.activity.PurviewTabActivity";
    /**
     * These three are static and written by detectRom, so every instance and the nested AuthConfig
     * see the last detected values; before detectRom runs they stay false, "" and 0, and no
     * version branch matches.
     */
    private static boolean isLiteOs = false;
    private static String romVersion = "";
    private static int romCode = 0;
    /**
     * Starts true and is only ever set to false, so once detection fails on an instance, later
     * calls on that instance also return false.
     */
    private boolean supported = true;
    private String romName;
    private String romVersionFull;

    /**
     * Rebuilds the code tables, then seeds AuthRegistry. Codes mapped to -1 are forced to state 6,
     * which startAuthGuide, getAuthDetail and isAuthResolvable treat as "nothing to open". Other
     * codes still at 0 move to 3, and non-zero states are left alone. For example, on version 3.1
     * without the lite flag, code 7 maps to -1 and becomes state 6; code 10 always does.
     */
    @Override
    public void initPermissionConfig(List<AuthGuideState> authGuideStateList) {
        AuthConfig.loadPermissionTables(authGuideStateList);
        for (int mAuthCode : AuthConfig.permissionCodes.keySet()) {
            int mResultCode = AuthConfig.permissionCodes.get(mAuthCode);
            // Unboxing the map value is safe here because the key comes from the map's own keySet.
            if (mResultCode == -1) {
                AuthRegistry.setState(mAuthCode, 6);
            } else {
                final int state = AuthRegistry.getState(mAuthCode);
                if (state == 0)
                    AuthRegistry.setState(mAuthCode, 3);
            }
        }
    }

    /**
     * Reads the ROM name and full version, sets the lite flag from a system property, and turns
     * the first three characters of the version into romCode. For example, "3.1.2" gives "3.1" and
     * 304, "11.0" gives "11." and 310, and "9" gives "9" and 308. A version such as "9.0" matches
     * no entry, so supported becomes false and romCode keeps its old value.
     */
    @Override
    public boolean detectRom() {
        Pair<String, String> romInfo = RomInfo.getRomInfo();
        romName = romInfo.first;
        romVersionFull = romInfo.second;
        try {
            String mOsVersion = RomInfo.getProperty("ro.vivo.os.build.display.id");
            // Only an exact match with this display id sets isLiteOs, and nothing here resets it,
            // so a true value lasts for the process.
            if (!TextUtils.isEmpty(mOsVersion) && mOsVersion.equals("Funtouch OS_3.0 Lite"))
                isLiteOs = true;
            if (!TextUtils.isEmpty(romVersionFull)) {
                // Only lengths of three or more, or exactly one, update romVersion; a
                // two-character version matches neither branch, so romVersion keeps its earlier
                // value (initially "").
                if (romVersionFull.length() >= 3) {
                    romVersion = romVersionFull.substring(0, 3);
                } else if (romVersionFull.length() == 1) {
                    romVersion = romVersionFull;
                }

                if (AuthGuideConfig.debug) {
                    Logger.d(AuthGuideConfig.TAG, "romVersion:" + romVersion);
                }
                if ("2.5".equals(romVersion)) {
                    romCode = 301;
                } else if ("2.6".equals(romVersion)) {
                    romCode = 302;
                } else if ("3.0".equals(romVersion)) {
                    romCode = 303;
                } else if ("3.1".equals(romVersion)) {
                    romCode = 304;
                } else if ("3.2".equals(romVersion)) {
                    romCode = 305;
                } else if ("4.0".equals(romVersion)) {
                    romCode = 306;
                } else if ("4.5".equals(romVersion)) {
                    romCode = 307;
                } else if ("9".equals(romVersion)) {
                    romCode = 308;
                } else if ("9.2".equals(romVersion)) {
                    romCode = 309;
                } else if ("11.".equals(romVersion)) {
                    romCode = 310;
                } else {
                    supported = false;
                }
            } else {
                supported = false;
            }
        } catch (Exception ex) {
            Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            supported = false;
        }
        return supported;
    }


    /**
     * 打开自启动管理页面
     */
    private void openAutoStartManagement(int authCode) {
        Logger.d(AuthGuideConfig.TAG, "openAutoStartManagementActivity()");
        Intent intent = new Intent();
        intent.setClassName(SECURE_PACKAGE, ADD_WHITE_LIST_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, "");
    }

    /**
     * 打开后台高耗电页面 机型衍生：V3V4
     */
    private void openPowerSavingManager(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openBackgroundHighConsumptionV3V4()");
        Intent intent = new Intent();
        intent.setClassName(POWER_SAVING_PACKAGE, POWER_SAVING_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开 电池 过度耗电 页面
     */
    private void openExcessivePowerManager(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openBackgroundHighConsumption()");
        Intent intent = new Intent();
        intent.setClassName(ABE_PACKAGE, EXCESSIVE_POWER_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开APP详细信息
     */
    private void openInstalledAppDetails(int authCode, String authDetail) {
        // Passes the pending package name as the "package" extra, which this explicit settings
        // activity reads instead of a data Uri.
        Intent intent = new Intent();
        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("package", AuthGuideConfig.pendingData);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开APP详细信息
     */
    private void openAppDetailsSettings(int authCode, String authDetail) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and above the public ACTION_APPLICATION_DETAILS_SETTINGS with a package: Uri is
        // used; the older branch targets the legacy settings component by name with its own extra
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", AuthGuideConfig.pendingData, null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(SETTINGS_PACKAGE, "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", AuthGuideConfig.pendingData);
        }
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开应用信息
     *
     * @param authCode    鉴权码
     * @param authDetail  鉴权提示
     */
    private void openAppInfo(int authCode, String authDetail) {
        openInstalledAppDetails(authCode, authDetail);
    }

    /**
     * 打开通知管理
     *
     * @param authCode    鉴权码
     * @param authDetail  鉴权提示
     */
    private void openStatusbarSetting(int authCode, String authDetail) {
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_UI_PACKAGE, STATUSBAR_SETTING_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 进入常规鉴权源
     *
     * @param authCode   鉴权码
     * @param authDetail 说明
     */
    private void openNormalAuthSetting4(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openNormalAuthSetting()");
        Intent intent = new Intent();
        if (isSecureSoftPermissionAvailable()) {
            intent.setClassName(SECURE_PACKAGE, SAFEGUARD_SOFT_PERMISSION_DETAIL_ACTIVITY);
        } else {
            intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
        }
        intent.putExtra("packagename", AuthGuideConfig.pendingData);
        intent.putExtra("title", AuthGuideConfig.pendingAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 进入常规鉴权源
     * 机型衍生V3V4
     */
    private void openNormalAuthSettingV3V42(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openNormalAuthSettingV3V4()");
        Intent intent = new Intent();
        intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
        intent.putExtra("packagename", AuthGuideConfig.pendingData);
        intent.putExtra("title", AuthGuideConfig.pendingAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开启动管理页面
     * V3.2 - V4
     */
    private void openSecondaryLaunchV32V4(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openSecondaryLauchV32V4()");
        Intent secondaryLaunchIntent = new Intent();
        secondaryLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        secondaryLaunchIntent.setClassName(APP_FILTER_PACKAGE, STARTUP_MANAGER_ROM30_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(secondaryLaunchIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开启动管理页面
     * V25
     */
    private void openSecondaryLaunchV25(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openSecondaryLauchV25()");
        Intent secondaryLaunchIntent = new Intent();
        secondaryLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        secondaryLaunchIntent.setClassName(APP_FILTER_PACKAGE, STARTUP_MANAGER_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(secondaryLaunchIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }


    private void openShortCutActivity2(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openShortCutActivity()");
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName(LAUNCHER_PACKAGE, SHORTCUT_PURVIEW_ACTIVITY);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(shortcutIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 打开 com.iqoo.secure 主页面
     */
    private void openSecureMainActivity2(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openSecureMainActivity()");
        Intent secureMainIntent = new Intent();
        secureMainIntent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
        secureMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(secureMainIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 进入常规鉴权源 - 权限管家（Tab）
     */
    private void openPurviewTabActivity2(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openPurviewTabActivity()");
        Intent secondaryLaunchIntent = new Intent();
        secondaryLaunchIntent.setClassName(PERMISSION_MANAGER_PACKAGE, PURVIEW_TAB_ACTIVITY);
        secondaryLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(secondaryLaunchIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 快捷方式权限
     *
     * @param pkgName 包名
     */
    private int queryLaunchPermission(String pkgName) {
        try {
            Intent intent = AuthGuideConfig.appContext.getPackageManager().getLaunchIntentForPackage(pkgName);
            PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
            CharSequence label = packageManager.getApplicationInfo(AuthGuideConfig.pendingData, 0).loadLabel(
                    packageManager);
            String titleShourcut = label.toString();
            List<Integer> codes = queryShortcutPermissions(AuthGuideConfig.appContext, titleShourcut, intent);
            // If no row matches the app label, the query is retried with a fixed fallback title
            // before giving up.
            if (codes == null || codes.size() <= 0) {
                codes = queryShortcutPermissions(AuthGuideConfig.appContext, " 360卫士", intent);
            }
            if (codes != null && codes.size() > 0) {
                for (Integer code : codes) {
                    // 低 4 位为快捷方式权限状态
                    int codeInt = code & 0xf;
                    if (codeInt == 0) {
                        return 1;
                    } else if (codeInt == 1) {
                        return 2;
                    } else if (codeInt == 2) {
                        return 8;
                    }
                }
            }
        } catch (Throwable ex) {
            Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
        }
        return 3;
    }


    /**
     * 打开后台弹出界面
     */
    private void openBackgroundEjectionActivity2(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openBackgroundEjectionActivity()");
        Intent secondaryLaunchIntent = new Intent();
        secondaryLaunchIntent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
        secondaryLaunchIntent.putExtra("packagename", AuthGuideConfig.pendingData);
        secondaryLaunchIntent.putExtra("title", AuthGuideConfig.pendingAction);
        secondaryLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(secondaryLaunchIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * 后台弹出界面
     */
    private void openBackgroundEjectionPermissionDetail(int authCode, String authDetail) {
        Logger.d(AuthGuideConfig.TAG, "openBackgroundEjectionActivity()");
        Intent backgroundEjectionIntent = new Intent();
        backgroundEjectionIntent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
        backgroundEjectionIntent.putExtra("packagename", AuthGuideConfig.pendingData);
        backgroundEjectionIntent.putExtra("title", AuthGuideConfig.pendingAction);
        backgroundEjectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(backgroundEjectionIntent);
        AuthGuideConfig.onStateCallback.onState(2, authCode, authDetail);
    }

    /**
     * Returns every shortcutPermission value from the launcher favorites provider, filtered by
     * title when one is given. With an empty title the selection stays null, so all rows are
     * returned. A null intent or context gives an empty list. A query error is logged and the
     * values collected so far are returned, and the cursor is closed in finally on every path.
     */
    private List<Integer> queryShortcutPermissions(Context context, String title, Intent intent) {
        List<Integer> permissions = new ArrayList<Integer>();
        if (intent == null || context == null) {
            return permissions;
        }
        Cursor c = null;
        try {
            String selection = null;
            if (!TextUtils.isEmpty(title)) {
                selection = String.format("title=?");
            }
            String[] selectionArgs = null;
            if (!TextUtils.isEmpty(title)) {
                selectionArgs = new String[]{title};
            }
            context.getContentResolver();
            Uri content = Uri.parse("content://" + AuthorityUtils.getAuthority(context) + "/favorites?notify=true");
            String projection[] = new String[]{SHORTCUT_PERMISSION_COLUMN};
            // The query goes through MediaStoreHelper with RePlugin's plugin context, not the
            // context argument, which here only supplies the authority.
            c = MediaStoreHelper.query(RePlugin.getPluginContext(), content, projection, selection, selectionArgs,
                    null);
            if (c != null) {
                int columnIndex = c.getColumnIndex(SHORTCUT_PERMISSION_COLUMN);
                while (c.moveToNext()) {
                    int permission = c.getInt(columnIndex);
                    permissions.add(permission);
                }
            }
        } catch (Throwable ex) {
            Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Throwable e) {
                Logger.e(AuthGuideConfig.TAG, e.getMessage(), e);
            }
        }
        return permissions;
    }

    /**
     * Opens the page for authCode that matches the detected version and returns true once the
     * switch finishes, even when no branch opened a page (for example code 83 on an unlisted
     * version). It returns false for explicitly excluded cases, for codes in state 6 under
     * default, and when starting the activity throws. Codes 24 and 27 return the base-class result
     * directly.
     */
    @Override
    public boolean startAuthGuide(int authCode) {
        Logger.d(AuthGuideConfig.TAG, "VIVORom.startAuthGuide()");
        boolean success = false;
        try {
            switch (authCode) {
                case 5:
                    // The lite flag sends a device to the same page as versions 2.5 and 2.6,
                    // whatever its version string.
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        openSecureMainActivity2(authCode, "authguide_float_tip_vivo_float_windows_v2");
                    } else if ("3.0".equals(romVersion)) {
                        openNormalAuthSetting4(authCode, "authguide_float_tip_vivo_float_windows_v3v4");
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openNormalAuthSettingV3V42(authCode, "authguide_float_tip_vivo_float_windows_v3v4");
                    } else {
                        return false;
                    }
                    break;
                case 7:
                    // Version 3.1 without the lite flag has code 7 mapped to -1 in AuthConfig, so
                    // it is refused here as well.
                    if (!isLiteOs && "3.1".equals(romVersion)) {
                        return false;
                    }
                    if ("3.0".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openPurviewTabActivity2(authCode, "authguide_float_tip_app_info_v32");
                    } else {
                        openSecureMainActivity2(authCode, "authguide_float_tip_app_info");
                    }
                    break;
                case 24:
                    return super.openSoftPermissionDetail(authCode, "authguide_float_tip_vivo_usage");
                case 11:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        openSecureMainActivity2(authCode, "authguide_float_tip_vivo_autostart_v2");
                    } else if ("3.0".equals(romVersion)) {
                        openNormalAuthSetting4(authCode, "authguide_float_tip_vivo_autostart_v3v4");
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion)) {
                        openPurviewTabActivity2(authCode, "authguide_float_tip_vivo_autostart_v3v4");
                    } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openNormalAuthSettingV3V42(authCode, "authguide_float_tip_vivo_autostart_v9");
                    } else {
                        return false;
                    }
                    break;
                case 12:
                    if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openPowerSavingManager(authCode, "authguide_float_tip_vivo_background_v3_v4");
                    } else {
                        openExcessivePowerManager(authCode, "authguide_float_tip_vivo_background");
                    }
                    break;
                case 43:
                case 44:
                    // Opens a page unless the version is 2.5 to 3.2 and hasSdCardPermission is
                    // true; in that one case nothing opens, yet the method still returns true.
                    if (!("2.5".equals(romVersion) || "2.6".equals(romVersion) || "3.0".equals(romVersion)
                            || "3.1".equals(romVersion) || "3.2".equals(romVersion))
                            || !hasSdCardPermission()) {
                        if ("4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                                || "11.".equals(romVersion)) {
                            openPurviewTabActivity2(authCode, "authguide_float_tip_vivo_read_and_write_sdcard_auth_v9");
                        } else {
                            openInstalledAppDetails(authCode, "authguide_float_tip_vivo_read_and_write_sdcard_auth");
                        }
                    }
                    break;
                case 82:
                    openCleanLockActivity2(authCode);
                    break;
                case 83:
                    if ("2.5".equals(romVersion)) {
                        openSecureMainActivity2(authCode, "authguide_float_tip_vivo_secondary_launchv25");
                    } else if (isLiteOs || "3.0".equals(romVersion) || "3.1".equals(romVersion)
                            || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)
                            || "9".equals(romVersion) || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        openSecondaryLaunchV32V4(authCode, "authguide_float_tip_vivo_secondary_launch");
                    }
                    break;
                case 26:
                    if ("3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)
                            || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openNormalAuthSettingV3V42(authCode, "authguide_float_tip_short_cut_v32v4");
                    } else if (!isLiteOs && "3.1".equals(romVersion)) {
                        openShortCutActivity2(authCode, "authguide_float_tip_short_cut_v31");
                    } else {
                        openShortCutActivity2(authCode, "authguide_float_tip_short_cut");
                    }
                    break;
                case 27:
                    if ("9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        return super.openSoftPermissionDetail(authCode, "authguide_float_tip_vivo_notification_v92");
                    }
                    return super.openSoftPermissionDetail(authCode, "authguide_float_tip_vivo_notification");
                case 28:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        openAppInfo(authCode, "authguide_float_tip_vivo_allow_notification_V2");
                    } else if ("3.0".equals(romVersion) || "3.1".equals(romVersion)) {
                        openAppInfo(authCode, "authguide_float_tip_vivo_allow_notification_V3");
                    } else if ("3.2".equals(romVersion)) {
                        openStatusbarSetting(authCode, "authguide_float_tip_vivo_allow_notification_V32");
                    } else if ("4.0".equals(romVersion)) {
                        openAppInfo(authCode, "authguide_float_tip_vivo_allow_notification_V3");
                    } else if ("4.5".equals(romVersion)) {
                        openAppDetailsSettings(authCode, "authguide_float_tip_vivo_allow_notification_V3");
                    } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openStatusbarSetting(authCode, "authguide_float_tip_vivo_allow_notification_V9");
                    }
                    break;
                default:
                    // Codes not listed above go through the generic permission-detail pages,
                    // except those that initPermissionConfig marked state 6 because their
                    // permission code is -1.
                    if (AuthRegistry.getState(authCode) == 6) {
                        return false;
                    }
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        openNormalAuthSetting4(authCode, "authguide_float_tip_vivo_normal_auth_v2");
                    } else if ("3.0".equals(romVersion)) {
                        openNormalAuthSetting4(authCode, "authguide_float_tip_vivo_normal_auth_v3");
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        openNormalAuthSettingV3V42(authCode, "authguide_float_tip_vivo_normal_auth_v3v4");
                    }
                    break;
            }
            success = true;
        } catch (Exception ex) {
            Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
        }
        return success;
    }

    /**
     * Returns the tip key for authCode under the detected version, or "" when the code has no page
     * on this version or an exception is thrown. Branches that break store authDetail into result
     * after the switch; branches that return skip that step. Code 5 is the exception: outside 2.5,
     * 2.6 and lite it returns result, which stays "" when the version is not listed.
     */
    @Override
    public String getAuthDetail(int authCode) {
        Logger.d(AuthGuideConfig.TAG, "VIVORom.getAuthDetail()");
        String authDetail = "authguide_float_tip_vivo_allow_notification_V3";
        String result = "";
        try {
            switch (authCode) {
                case 5:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        authDetail = "authguide_float_tip_vivo_float_windows_v2";
                        break;
                    }
                    if ("3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion)
                            || "4.0".equals(romVersion) || "4.5".equals(romVersion) || "9".equals(romVersion)
                            || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        result = "authguide_float_tip_vivo_float_windows_v3v4";
                    }
                    return result;
                case 7:
                    if (!isLiteOs && "3.1".equals(romVersion)) {
                        return "";
                    }
                    if ("3.0".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "9".equals(romVersion) || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_app_info_v32";
                    } else {
                        authDetail = "authguide_float_tip_app_info";
                    }
                    break;
                case 24:
                    authDetail = "authguide_float_tip_vivo_usage";
                    break;
                case 11:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        authDetail = "authguide_float_tip_vivo_autostart_v2";
                    } else if ("3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion)
                            || "4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                        return "authguide_float_tip_vivo_autostart_v3v4";
                    } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_autostart_v9";
                    } else {
                        return "";
                    }
                    break;
                case 12:
                    if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_background_v3_v4";
                    } else {
                        authDetail = "authguide_float_tip_vivo_background";
                    }
                    break;
                case 43:
                case 44:
                    // Returns "" in the same case where startAuthGuide opens nothing for codes 43
                    // and 44: versions 2.5 to 3.2 with hasSdCardPermission true.
                    if (("2.5".equals(romVersion) || "2.6".equals(romVersion) || "3.0".equals(romVersion)
                            || "3.1".equals(romVersion) || "3.2".equals(romVersion))
                            && hasSdCardPermission()) {
                        return "";
                    }
                    authDetail = "authguide_float_tip_vivo_read_and_write_sdcard_auth";
                    if ("9".equals(romVersion) || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_read_and_write_sdcard_auth_v9";
                    }
                    break;
                case 82:
                    // Outside 2.5, 2.6 and lite, openCleanLockActivity2 opens no page, so no tip
                    // key is given.
                    if (!("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs)) {
                        return "";
                    }
                    authDetail = "authguide_float_tip_clean_clock";
                    break;
                case 83:
                    if ("2.5".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_secondary_launchv25";
                    } else if (isLiteOs || "3.0".equals(romVersion) || "3.1".equals(romVersion)
                            || "3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)
                            || "9".equals(romVersion) || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_secondary_launch";
                    } else {
                        return "";
                    }
                    break;
                case 26:
                    if ("3.2".equals(romVersion) || "4.0".equals(romVersion) || "9".equals(romVersion)
                            || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_short_cut_v32v4";
                    } else {
                        authDetail = "authguide_float_tip_short_cut";
                        if (!isLiteOs && "3.1".equals(romVersion)) {
                            authDetail = "authguide_float_tip_short_cut_v31";
                        }
                    }
                    break;
                case 27:
                    authDetail = "authguide_float_tip_vivo_notification";
                    if ("9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_notification_v92";
                    }
                    break;
                case 28:
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        authDetail = "authguide_float_tip_vivo_allow_notification_V2";
                    } else if ("3.0".equals(romVersion) || "3.1".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_allow_notification_V3";
                    } else if ("3.2".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_allow_notification_V32";
                    } else if ("4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_allow_notification_V3";
                    } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_allow_notification_V9";
                    } else {
                        return "";
                    }
                    break;
                default:
                    // Same state-6 exclusion as startAuthGuide's default branch, so guide and tip
                    // stay consistent for unsupported codes.
                    if (AuthRegistry.getState(authCode) == 6) {
                        return "";
                    }
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                        authDetail = "authguide_float_tip_vivo_normal_auth_v2";
                    } else if ("3.0".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_normal_auth_v3";
                    } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                            || "11.".equals(romVersion)) {
                        authDetail = "authguide_float_tip_vivo_normal_auth_v3v4";
                    } else {
                        return "";
                    }
                    break;
            }
            result = authDetail;
        } catch (Exception ex) {
            Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * True when the package manager can resolve the safeguard permission-detail activity. This
     * decides the target in openNormalAuthSetting4 and lets isAuthResolvable answer true early.
     */
    private boolean isSecureSoftPermissionAvailable() {
        PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(SECURE_PACKAGE, SAFEGUARD_SOFT_PERMISSION_DETAIL_ACTIVITY);
        return packageManager.resolveActivity(intent, 0) != null;
    }

    /**
     * Picks the same explicit component that startAuthGuide would open for authCode, and reports
     * true only if it resolves. Some branches answer directly: codes 24 and 27 use base-class
     * checks, and the SD-card, clean-lock and safeguard-available cases return true without
     * resolving. When no component was set, for example code 11 on an unlisted version,
     * getComponent is null and the result is false. Exceptions are logged only in debug mode and
     * give false.
     */
    @Override
    public boolean isAuthResolvable(int authCode) {
        try {
            PackageManager pm = AuthGuideConfig.appContext.getPackageManager();
            Intent intent = new Intent();
            if (authCode == 11) {
                if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                    intent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
                } else if ("3.0".equals(romVersion)) {
                    if (isSecureSoftPermissionAvailable()) {
                        return true;
                    }
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                        || "4.5".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, PURVIEW_TAB_ACTIVITY);
                } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                }
            } else if (authCode == 83) {
                if ("2.5".equals(romVersion)) {
                    intent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
                } else if (isLiteOs || "3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion)
                        || "4.0".equals(romVersion) || "4.5".equals(romVersion) || "9".equals(romVersion)
                        || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                    intent.setClassName(APP_FILTER_PACKAGE, STARTUP_MANAGER_ROM30_ACTIVITY);
                }
            } else if (authCode == 5) {
                if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs) {
                    intent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
                } else if ("3.0".equals(romVersion)) {
                    if (isSecureSoftPermissionAvailable()) {
                        return true;
                    }
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                } else if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                        || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                }
            } else if (authCode == 12) {
                if ("3.1".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                        || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(POWER_SAVING_PACKAGE, POWER_SAVING_ACTIVITY);
                } else {
                    intent.setClassName(ABE_PACKAGE, EXCESSIVE_POWER_ACTIVITY);
                }
            } else if (authCode == 7) {
                if (!isLiteOs && "3.1".equals(romVersion)) {
                    return false;
                }
                if ("3.0".equals(romVersion) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                        || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, PURVIEW_TAB_ACTIVITY);
                } else {
                    intent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
                }
            } else if (authCode == 43 || authCode == 44) {
                if (("2.5".equals(romVersion) || "2.6".equals(romVersion) || "3.0".equals(romVersion)
                        || "3.1".equals(romVersion) || "3.2".equals(romVersion))
                        && hasSdCardPermission()) {
                    return true;
                } else if ("4.0".equals(romVersion) || "4.5".equals(romVersion)) {
                    intent.setClassName(SECURE_PACKAGE, SECURE_MAIN_ACTIVITY);
                } else if ("9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, PURVIEW_TAB_ACTIVITY);
                } else {
                    intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                }
            } else if (authCode == 26) {
                if ("3.2".equals(romVersion) || "4.0".equals(romVersion) || "4.5".equals(romVersion)
                        || "9".equals(romVersion)
                        || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                } else {
                    intent.setClassName(LAUNCHER_PACKAGE, SHORTCUT_PURVIEW_ACTIVITY);
                }
            } else if (authCode == 24) {
                return super.canShowFloatWindow();
            } else if (authCode == 27) {
                return super.canShowNotification();
            } else if (authCode == 28) {
                if ("3.2".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(SYSTEM_UI_PACKAGE, STATUSBAR_SETTING_ACTIVITY);
                } else {
                    intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                }
            } else if (authCode == 82) {
                if (!("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs)) {
                    return true;
                }
                intent.setClassName(SECURE_PACKAGE, ADD_WHITE_LIST_ACTIVITY);
            } else if (AuthConfig.permissionCodes.containsKey(authCode)
                    && AuthConfig.permissionCodes.get(authCode) != -1
                    && AuthRegistry.getState(authCode) != 6) {
                if ((!isLiteOs && "3.1".equals(romVersion)) || "3.2".equals(romVersion) || "4.0".equals(romVersion)
                        || "4.5".equals(romVersion)
                        || "9".equals(romVersion) || "9.2".equals(romVersion)
                        || "11.".equals(romVersion)) {
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                } else {
                    if (isSecureSoftPermissionAvailable()) {
                        return true;
                    }
                    intent.setClassName(PERMISSION_MANAGER_PACKAGE, SOFT_PERMISSION_DETAIL_ACTIVITY);
                }
            }
            if (intent.getComponent() != null && pm.resolveActivity(intent, 0) != null) {
                return true;
            }
        } catch (Exception ex) {
            if (AuthGuideConfig.debug) Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * A code is tracked only when AuthConfig.overrideCodes has an entry for it, which
     * loadPermissionTables fills from fixed entries and the server list.
     */
    @Override
    public boolean isStateTracked(int authCode) {
        return AuthConfig.overrideCodes.containsKey(authCode);
    }

    @Override
    public int getStateValue(int authCode) {
        // Codes without an override report 3.
        if (AuthConfig.overrideCodes.containsKey(authCode)) {
            return AuthConfig.overrideCodes.get(authCode);
        }
        return 3;
    }

    /**
     * Computes the current grant state for authCode. Where a state is newly derived it is saved to
     * AuthResultStore, while several codes just return the AuthRegistry value unsaved. The first
     * check takes priority. On versions 4.0 and later, on API 23 or higher, any code with a
     * non-empty authDetails entry uses getDefaultState, before any code-specific query below runs.
     */
    @Override
    public int getAuthState(int authCode) {
        int authState = AuthRegistry.getState(authCode);
        if (("4.0".equals(romVersion) || "4.5".equals(romVersion)
                || "9".equals(romVersion) || "9.2".equals(romVersion)
                || "11.".equals(romVersion)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !TextUtils.isEmpty(authDetails.get(authCode))) {
            authState = getDefaultState(authCode);
            AuthResultStore.save(authCode, authState);
            return authState;
        }
        // Codes 43 and 44 share one stored result, so both keys are saved with the same value
        // whichever one was asked for.
        if (authCode == 44 || authCode == 43) {
            authState = getDefaultState(authCode);
            AuthResultStore.save(43, authState);
            AuthResultStore.save(44, authState);
            return authState;
        }
        if (authCode == 11) {
            // The forbid-list check runs first. Only when it fails (returns 3) is the
            // background-start provider consulted; if both return 3, the registry state is
            // returned unsaved.
            int authorizationStatus = AuthConfig.queryForbidBgFlag();
            if (authorizationStatus == 3) {
                authorizationStatus = AuthConfig.queryBgStartState();
            }
            if (authorizationStatus != 3) {
                authState = authorizationStatus;
                AuthResultStore.save(authCode, authState);
                return authState;
            }
            return authState;
        }
        if (authCode == 5) {
            int authorizationStatus = AuthConfig.queryFloatWindowMode();
            if (authorizationStatus != 3) {
                authState = authorizationStatus;
                AuthResultStore.save(authCode, authState);
                return authState;
            } else {
                return authState;
            }
        }
        // For code 28 a default state of 3 falls through to the shared save at the end, which
        // stores the unchanged registry state.
        if (authCode == 28) {
            int defaultState = getDefaultState(authCode);
            if (defaultState != 3) {
                AuthResultStore.save(authCode, defaultState);
                return defaultState;
            }
        } else {
            if (authCode == 12) {
                return authState;
            }
            if (authCode == 7) {
                return authState;
            }
            if (authCode == 83) {
                return authState;
            }
            if (authCode == 26) {
                int authorizationStatus = queryLaunchPermission(AuthGuideConfig.appContext.getPackageName());
                if (authorizationStatus != 3) {
                    AuthResultStore.save(authCode, authorizationStatus);
                    return authorizationStatus;
                }
                return authState;
            }
            if (authCode == 10) {
                return authState;
            }
            if (authCode == 24 || authCode == 27 || authCode == 66 || authCode == 71) {
                authState = getDefaultState(authCode);
            } else {
                if (authCode == 82) {
                    return authState;
                }
                if (AuthConfig.permissionCodes.containsKey(authCode)
                        && AuthConfig.permissionCodes.get(authCode) != -1) {
                    // For codes 31 and 33 on 2.6, 3.0 and 3.1, a registry state of 1 or 2 is reset
                    // to 3 and returned without querying the service. On those versions
                    // overrideCodes also maps 31 to 3.
                    if ((authCode == 33 || authCode == 31) && ("2.6".equals(romVersion) || "3.0".equals(romVersion)
                            || "3.1".equals(romVersion))) {
                        if (authState == 1 || authState == 2) {
                            AuthRegistry.setState(authCode, 3);
                            authState = 3;
                        }
                        return authState;
                    }
                    // If the system service lists this app's own package as trusted, every mapped
                    // permission code is reported and saved as 1 without a per-permission query.
                    if (AuthConfig.hasTrustedApp()) {
                        AuthResultStore.save(authCode, 1);
                        return 1;
                    }
                    int authorizationStatus = AuthConfig.resolveStateCode(authCode);
                    // The service result is read differently by version. For listed versions 0 or
                    // 1 gives 1, 2 gives 2 and 3 gives 8. Otherwise 0 gives 1, -1 gives 2, 4 gives
                    // 5 and 1 gives 8. Any other result keeps the registry state. Because
                    // resolveStateCode returns 0 on failure, a failed query on a listed version
                    // yields 1.
                    if ("2.5".equals(romVersion) || "2.6".equals(romVersion) || "3.0".equals(romVersion)
                            || "3.1".equals(romVersion) || "3.2".equals(romVersion)
                            || "4.0".equals(romVersion)
                            || "4.5".equals(romVersion)
                            || "9".equals(romVersion) || "9.2".equals(romVersion) || "11.".equals(romVersion)) {
                        if (authorizationStatus == 1 || authorizationStatus == 0) {
                            authState = 1;
                        } else if (authorizationStatus == 2) {
                            authState = 2;
                        } else if (authorizationStatus == 3) {
                            authState = 8;
                        }
                    } else if (authorizationStatus == 0) {
                        authState = 1;
                    } else if (authorizationStatus == -1) {
                        authState = 2;
                    } else if (authorizationStatus == 4) {
                        authState = 5;
                    } else if (authorizationStatus == 1) {
                        authState = 8;
                    }
                }
            }
        }
        AuthResultStore.save(authCode, authState);
        return authState;
    }

    /**
     * True for every code on versions 4.0 and later, and for codes 66 and 71 on any version.
     */
    @Override
    public boolean requiresSpecialHandling(int authCode) {
        return "4.0".equals(romVersion) || "4.5".equals(romVersion) || "9".equals(romVersion) || "9.2".equals(romVersion)
                || "11.".equals(romVersion)
                || authCode == 66 || authCode == 71;
    }

    /**
     * Outside 2.5, 2.6 and lite, no page opens; the callback gets state 4 with a fixed key instead
     * of 2. Otherwise it opens the white-list page of SECURE_PACKAGE with the clean-lock tip.
     */
    private void openCleanLockActivity2(int authCode) {
        Logger.d(AuthGuideConfig.TAG, "openCleanLockActivity()");
        if (!("2.5".equals(romVersion) || "2.6".equals(romVersion) || isLiteOs)) {
            AuthGuideConfig.onStateCallback.onState(4, authCode, "letv_vivo_oppo_miui_clean_lock_v1");
        } else {
            Intent intent = new Intent();
            intent.setClassName(SECURE_PACKAGE, ADD_WHITE_LIST_ACTIVITY);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AuthGuideConfig.appContext.startActivity(intent);
            AuthGuideConfig.onStateCallback.onState(2, authCode, "authguide_float_tip_clean_clock");
        }
    }

    @Override
    public String getRomName() {
        return romName;
    }

    @Override
    public String getRomVersion() {
        return romVersionFull;
    }

    @Override
    public int getRomCode() {
        return romCode;
    }

    @Override
    public Boolean needsRuntimeCheck() {
        return false;
    }

    @Override
    public void reset() {
    }

    /**
     * Holds the per-version code tables and the provider and reflection queries used by
     * getAuthState. The tables are static and built by loadPermissionTables, so they are null
     * until initPermissionConfig runs; isAuthResolvable, isStateTracked and getAuthState all read
     * them.
     */
    static class AuthConfig {
        public static final String FLOAT_WINDOW_SECURE_URI = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
        public static final String FLOAT_WINDOW_MANAGER_URI = "content://com.vivo.permissionmanager.provider.permission/float_window_apps";
        public static final String FORBID_BG_START_URI = "content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist";
        public static final String COLUMN_CURRENT_MODE = "currentmode";
        public static final String COLUMN_CURRENT_L_MODE = "currentlmode";
        public static final String COLUMN_ID = "_id";
        public static final int CODE_UNSUPPORTED = -1;
        public static final int MODE_ALLOWED = 0;
        public static final int MODE_FOREGROUND = 4;
        public static final int MODE_PROMPT = 5;
        public static final int MODE_IGNORED = 1;
        public static final int SHORTCUT_ALLOWED = 0;
        public static final int SHORTCUT_STATE_MASK = 15;
        public static final int PERMISSION_RESULT_GRANTED = 1;
        public static final int PERMISSION_RESULT_DENIED = 2;
        public static final int PERMISSION_RESULT_ASK = 3;
        public static final int PERMISSION_RESULT_DEFAULT = 0;
        /**
         * Maps an auth code to the permission code passed to queryPermissionResult; -1 marks a
         * code with no page on this version.
         */
        public static Map<Integer, Integer> permissionCodes;
        /**
         * Maps an auth code to the state value returned by getStateValue.
         */
        public static Map<Integer, Integer> overrideCodes;

        /**
         * Creates fresh maps on each call, replacing the previous tables. Later puts overwrite
         * earlier ones for the same key, so 1, 2, 3, 4, 9 and 20 all end up mapped to 1, while 6
         * stays 13 and 13 stays 2. It reads romVersion, isLiteOs and romCode, so detectRom must
         * have run before this.
         */
        public static void loadPermissionTables(List<AuthGuideState> authGuideStateList) {
            permissionCodes = new HashMap<>();
            overrideCodes = new HashMap<>();
            permissionCodes.put(1, 0);
            permissionCodes.put(2, 4);
            permissionCodes.put(3, 8);
            permissionCodes.put(4, 10);
            permissionCodes.put(5, 1);
            permissionCodes.put(6, 13);
            permissionCodes.put(9, 14);
            permissionCodes.put(10, -1);
            permissionCodes.put(11, 1);
            permissionCodes.put(12, 1);
            permissionCodes.put(13, 2);
            permissionCodes.put(14, 1);
            permissionCodes.put(15, 3);
            permissionCodes.put(16, 4);
            permissionCodes.put(17, 9);
            permissionCodes.put(18, 5);
            permissionCodes.put(19, 12);
            permissionCodes.put(20, 16);
            permissionCodes.put(21, 18);
            permissionCodes.put(22, 19);
            permissionCodes.put(23, 5);
            permissionCodes.put(24, 100);
            permissionCodes.put(26, 1);
            permissionCodes.put(27, 1);
            permissionCodes.put(28, 1);
            permissionCodes.put(31, 1);
            permissionCodes.put(43, 1);
            permissionCodes.put(44, 1);
            permissionCodes.put(53, 1);
            permissionCodes.put(82, 1);
            permissionCodes.put(37, 1);
            permissionCodes.put(38, 1);
            permissionCodes.put(9, 1);
            permissionCodes.put(3, 1);
            permissionCodes.put(29, 1);
            permissionCodes.put(30, 1);
            permissionCodes.put(41, 1);
            permissionCodes.put(42, 1);
            permissionCodes.put(20, 1);
            permissionCodes.put(31, 1);
            permissionCodes.put(33, 1);
            permissionCodes.put(4, 1);
            permissionCodes.put(34, 1);
            permissionCodes.put(35, 1);
            permissionCodes.put(36, 1);
            permissionCodes.put(39, 1);
            permissionCodes.put(1, 1);
            permissionCodes.put(47, 1);
            permissionCodes.put(2, 1);
            permissionCodes.put(45, 1);
            permissionCodes.put(48, 1);
            permissionCodes.put(46, 1);
            permissionCodes.put(43, 1);
            permissionCodes.put(44, 1);

            // True when the version is not in the listed set and the lite flag is off. Version 2.6
            // is not listed, so on 2.6 code 83 maps to -1 and gets no override.
            boolean bSecondaryLauch = !("2.5".equals(romVersion) || isLiteOs || "3.0".equals(romVersion) || "3.1".equals(romVersion) || "3.2".equals(romVersion)
                    || "4.0".equals(romVersion) || "4.5".equals(romVersion) || "9".equals(romVersion)
                    || "9.2".equals(romVersion) || "11.".equals(romVersion));
            if (bSecondaryLauch) {
                permissionCodes.put(83, -1);
            } else {
                permissionCodes.put(83, 1);
                overrideCodes.put(83, 5);
            }

            if (!isLiteOs && "3.1".equals(romVersion)) {
                permissionCodes.put(7, -1);
            } else {
                permissionCodes.put(7, 1);
                overrideCodes.put(7, 4);
            }

            overrideCodes.put(12, 5);
            overrideCodes.put(4, 5);
            overrideCodes.put(1, 5);
            overrideCodes.put(28, 5);
            overrideCodes.put(5, 5);
            overrideCodes.put(26, 5);
            overrideCodes.put(82, 5);
            overrideCodes.put(44, 5);

            if ("2.6".equals(romVersion) || "3.0".equals(romVersion) || "3.1".equals(romVersion)) {
                overrideCodes.put(31, 3);
            }
            // Server-supplied states apply only to entries whose getCount equals the detected
            // romCode (for example 303 for "3.0"). They are written last, so they replace the
            // fixed overrides above, and a later list entry wins over an earlier one for the same
            // code.
            if (authGuideStateList != null) {
                for (AuthGuideState mAuthGuideState : authGuideStateList) {
                    if (mAuthGuideState.getCount() == romCode) {
                        for (Map.Entry<Integer, Integer> entry : mAuthGuideState.getCodeMap().entrySet()) {
                            int mAuthCode = entry.getKey();
                            int mAuthState = entry.getValue();
                            overrideCodes.put(mAuthCode, mAuthState);
                        }
                    }
                }
            }
        }

        /**
         * Looks up the named permission system service, calls getAppPermission for the pending
         * package and then getPermissionResult for the code, both through reflection. A missing
         * service makes the first call throw a NullPointerException, which is logged along with
         * any reflection failure, and the method returns 0.
         */
        private static int queryPermissionResult(int permissionCode) {
            try {
                Object mPermissionService = AuthGuideConfig.appContext.getSystemService("vivo_permission_service");
                Method getAppPermission = mPermissionService.getClass().getDeclaredMethod("getAppPermission", String.class);
                Object mAppPermission = getAppPermission.invoke(mPermissionService, AuthGuideConfig.pendingData);
                Method getPermissionResult = mAppPermission.getClass().getDeclaredMethod("getPermissionResult", int.class);
                return (Integer) getPermissionResult.invoke(mAppPermission, permissionCode);
            } catch (Exception ex) {
                Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            }
            return 0;
        }

        /**
         * Calls getTrustedAppList on the same service by reflection and checks each entry's
         * getPackageName against this app's own package, not pendingData. Any failure, including a
         * null list or name, is logged and gives false.
         */
        private static Boolean hasTrustedApp() {
            try {
                Object mPermissionService = AuthGuideConfig.appContext.getSystemService("vivo_permission_service");
                Method getTrustedAppList = mPermissionService.getClass().getDeclaredMethod("getTrustedAppList");
                List getTrustedAppListList = (List) getTrustedAppList.invoke(mPermissionService);
                for (int i = 0; i < getTrustedAppListList.size(); i++) {
                    Method getPackageName = getTrustedAppListList.get(i).getClass().getDeclaredMethod("getPackageName");
                    String resultPackage = (String) getPackageName.invoke(getTrustedAppListList.get(i));
                    if (resultPackage.equals(AuthGuideConfig.appContext.getPackageName())) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            }
            return false;
        }

        /**
         * Returns 0 when the code is not in the table, and when it maps to -1 and is not code 5. A
         * mapped code is answered by the permission service, and code 5 mapped to -1 would use the
         * floating-window provider instead.
         */
        public static int resolveStateCode(int authCode) {
            int authorizationCode = 0;
            if (permissionCodes.containsKey(authCode)) {
                int permissionCode = permissionCodes.get(authCode);
                if (permissionCode != -1) {
                    authorizationCode = queryPermissionResult(permissionCode);
                } else if (authCode == 5) {
                    authorizationCode = queryFloatWindowMode();
                }
            }
            return authorizationCode;
        }

        /**
         * Returns 1 when the forbid-list provider has any row for this app's package and 2 when it
         * has none. A null cursor or an exception gives 3, which getAuthState treats as "ask the
         * next source".
         */
        private static int queryForbidBgFlag() {
            Cursor mCursor = null;
            try {
                Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist");
                AuthGuideConfig.appContext.getContentResolver();
                mCursor = MediaStoreHelper.query(RePlugin.getPluginContext(), uri, null, "pkgname" + "=?", new String[]{AuthGuideConfig.appContext.getPackageName()}, null);
                if (mCursor != null) {
                    final int count = mCursor.getCount();
                    if (count > 0) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            } catch (Exception ex) {
                Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return 3;
        }

        /**
         * Reads currentstate from the first matching row: 1 gives state 2, any other value gives
         * 1, and no row, a null cursor or an error gives 3.
         */
        private static int queryBgStartState() {
            Cursor mCursor = null;
            try {
                AuthGuideConfig.appContext.getContentResolver();
                Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps");
                String[] projection = {"currentstate"};
                String selection = "pkgname" + "=?";
                String[] sesectionArgs = {AuthGuideConfig.appContext.getPackageName()};
                mCursor = MediaStoreHelper.query(RePlugin.getPluginContext(), uri, projection, selection, sesectionArgs, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    int state = 1;
                    mCursor.moveToFirst();
                    final int bResult = mCursor.getInt(0);
                    if (bResult == 1) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                    return state;
                }
            } catch (Exception ex) {
                Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return 3;
        }

        /**
         * Returns the named column from the rows matching the pending package. When several rows
         * match, the loop keeps the last row's value, and "" comes back when nothing matches or
         * the query fails.
         */
        private static String queryStringColumn(String contentUri, String columnName) {
            String pkgName = "";
            Cursor mCursor = null;
            try {
                Uri uri = Uri.parse(contentUri);
                AuthGuideConfig.appContext.getContentResolver();
                String selection = "pkgname" + "=?";
                String[] selectionArgs = {AuthGuideConfig.pendingData};
                mCursor = MediaStoreHelper.query(RePlugin.getPluginContext(), uri, null, selection, selectionArgs, null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    do {
                        pkgName = mCursor.getString(mCursor.getColumnIndex(columnName));
                    } while (mCursor.moveToNext());
                }
            } catch (Exception ex) {
                Logger.e(AuthGuideConfig.TAG, ex.getMessage(), ex);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return pkgName;
        }

        /**
         * Tries the secure provider's currentlmode first and falls back to the permission
         * manager's currentmode only when the first is empty. The stored mode 0 gives 1, 1 gives
         * 2, and anything else or no value gives 3; for example "1" gives 2.
         */
        private static int queryFloatWindowMode() {
            String pkgName = null;
            pkgName = queryStringColumn("content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp", "currentlmode");
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = queryStringColumn("content://com.vivo.permissionmanager.provider.permission/float_window_apps", "currentmode");
            }
            if (TextUtils.isEmpty(pkgName)) {
                return 3;
            }
            int nMode = Integer.valueOf(pkgName);
            return nMode == 0 ? 1 : (nMode == 1 ? 2 : 3);
        }

        /**
         * Returns 2 when no _id is found for the pending package in the forbid list, and 1 when
         * one is.
         */
        private static int queryForbidOrNot() {
            if (TextUtils.isEmpty(queryStringColumn("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist", "_id"))) {
                return 2;
            }
            return 1;
        }
    }
}
