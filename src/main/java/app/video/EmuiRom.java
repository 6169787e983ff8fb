/*
 * Adapts the permission guide to Huawei EMUI devices: it reads the ROM version, sorts it into a
 * group and a numeric code, and then decides for each auth type which system screen to open, which
 * tip key to report and how to read the current state. detectRomVersion must run first, because
 * romGroup and romCode are static fields that syncStates, StateMaps.initMaps and every group
 * switch below read; until then both are 0, which matches no group. syncStates rebuilds the shared
 * StateMaps tables and marks some auth types virtual, and the guide, detail and activity-check
 * methods consult stateMap to decide whether a type is handled at all. States are read from app
 * ops, NotificationManager or a reflective Huawei call and cached through AuthResultStore. When a
 * settings screen is opened, the result is reported back through AuthGuideConfig.onStateCallback.
 */
package app.video;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 对于华为Emui Rom，支持使用类判断和API进行权限操作.
 */
public class EmuiRom extends AuthGuideBase {
    /**
     * Explicit component names inside SYSTEM_MANAGER_PACKAGE. hasAuthActivity resolves the same
     * names that the open* methods launch, so a change to one target must be mirrored in the
     * other, or the check and the launch will disagree.
     */
    private static final String ADD_VIEW_MONITOR_ACTIVITY = "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity";
    private static final String PERMISSION_MAIN_ACTIVITY = "com.huawei.permissionmanager.ui.MainActivity";
    private static final String PROTECT_ACTIVITY = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    /**
     * Holds the same class name as PERMISSION_MAIN_ACTIVITY, so the EMUI 9 and EMUI 9.1/10
     * floating-window paths land on one screen and differ only in the tip key they report.
     */
    private static final String FLOAT_WINDOW_PERMISSION_ACTIVITY = "com.huawei.permissionmanager.ui.MainActivity";
    private static final String MAIN_SCREEN_ACTIVITY = "com.huawei.systemmanager.mainscreen.MainScreenActivity";
    /**
     * Group ids are only ever compared for equality, never ordered, so their numbers need not
     * follow version order (EMUI 4 is 1, EMUI 3 is 3). The default value 0 matches none of them.
     */
    private static final int ROM_EMUI_3 = 3;
    private static final int ROM_EMUI_4 = 1;
    private static final int ROM_EMUI_5 = 2;
    private static final int ROM_EMUI_8 = 4;
    private static final int ROM_EMUI_9 = 5;
    private static final int ROM_EMUI_9_1 = 6;
    private static final int ROM_EMUI_10 = 7;
    /**
     * Static, so one detectRomVersion call sets them for every instance and for the static
     * StateMaps.initMaps. romGroup selects the branch family in each switch, and romCode selects
     * which AuthGuideState entries apply.
     */
    private static int romGroup;
    private static int romCode;
    /**
     * Permission flag queried through the Huawei StubController
     */
    private static final int HW_PERMISSION_FLAG = 0x1000000;
    /**
     * Value in the state map for an auth type that is only virtual on this rom
     */
    private static final int VIRTUAL_AUTH = -1;
    private static final int PACKAGE_FLAG = 1;
    private static final int UNPACKAGE_FLAG = 2;
    /**
     * App-ops operation number handed to AppOpsHelper.checkOp when the state of auth type 5 is
     * read.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    /**
     * Package for every explicit intent here except INSTALLED_APP_DETAILS_ACTIVITY, which lives in
     * SETTINGS_PACKAGE.
     */
    private static final String SYSTEM_MANAGER_PACKAGE = "com.huawei.systemmanager";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String INSTALLED_APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
    private static final String BOOTSTART_ACTIVITY = "com.huawei.systemmanager.optimize.bootstart.BootStartActivity";
    private static final String STARTUP_APP_CONTROL_ACTIVITY = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
    private static final String STARTUP_NORMAL_APP_LIST_ACTIVITY = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
    /**
     * Raw name and version from RomInfo, stored unchanged and returned by getRomName and
     * getRomVersion.
     */
    private String romName;
    private String romVersion;
    /**
     * Starts true, is only ever set to false in detectRomVersion, and becomes that method's return
     * value.
     */
    private boolean isSupported = true;

    /**
     * 根据huawei的不同ROM版本进行判断, 同步权限状态
     *
     * @param states 接入方sdk现有权限集合
     */
    @Override
    public void syncStates(List<AuthGuideState> states) {
        // Rebuilds both tables from the current romGroup and romCode, so detectRomVersion must
        // already have run. Otherwise the group-dependent entries take the branches used when no
        // group matches.
        StateMaps.initMaps(states);
        // Each key is handled on its own, so the HashMap iteration order does not affect the
        // result.
        Iterator<Map.Entry<Integer, Integer>> iterator = StateMaps.stateMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Integer> entry = iterator.next();
            int authType = entry.getKey();
            // Virtual types are pinned to registry state 6 on every sync, whatever the registry
            // held before. hasAuthActivity later treats state 6 as having no screen.
            if (entry.getValue() == VIRTUAL_AUTH) {//虚拟权限
                AuthRegistry.setState(authType, 6);
                continue;
            }
            // Only an unset registry state (0) is replaced by 3. A state already recorded, such as
            // 1 from an earlier check, survives the sync.
            if (AuthRegistry.getState(authType) == 0) {
                AuthRegistry.setState(authType, 3);
            }
        }
    }

    @Override
    public boolean detectRomVersion() {
        // The pair's first element is the ROM name and its second is the version string that is
        // parsed below.
        Pair<String, String> pair = RomInfo.getRomInfo();
        romName = pair.first;
        romVersion = pair.second;
        try {
            // Versions shorter than three characters, such as "9" or "10", cannot hold a
            // major.minor pair and are rejected before any parsing.
            if (TextUtils.isEmpty(romVersion) || romVersion.length() < 3) {
                isSupported = false;
            } else {
                // Starts as the full string, so a version without a dot is compared whole.
                String shortVersion = romVersion;
                // Keeps only major.minor: "9.1.0" splits into 9, 1 and 0 and becomes "9.1", which
                // then maps to EMUI 9.1 with code 208.
                String[] versions = romVersion.split("\\.");
                if (versions.length >= 2) {
                    shortVersion = versions[0] + "." + versions[1];
                }
                // This is a lexicographic range from "4.0" up to, but not including, "5.0". For
                // example, "4.1" passes both tests and maps to EMUI 4 with code 201. "10.0" fails
                // the first test because '1' sorts before '4', so it is caught by its own equals
                // branch further down.
                if ("4.0".compareTo(shortVersion) <= 0 && "5.0".compareTo(shortVersion) > 0) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version >= 4.0");
                    romGroup = ROM_EMUI_4;
                    romCode = 201;
                } else if (shortVersion.equals("5.0")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 5.0");
                    romGroup = ROM_EMUI_5;
                    romCode = 202;
                } else if (shortVersion.equals("5.1")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 5.1");
                    romGroup = ROM_EMUI_5;
                    romCode = 204;
                } else if (shortVersion.equals("8.0")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 8.0");
                    romGroup = ROM_EMUI_8;
                    romCode = 205;
                } else if (shortVersion.equals("8.1")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 8.1");
                    romGroup = ROM_EMUI_8;
                    romCode = 206;
                } else if (shortVersion.equals("9.0")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 9.0");
                    romGroup = ROM_EMUI_9;
                    romCode = 207;
                } else if (shortVersion.equals("9.1")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 9.1");
                    romGroup = ROM_EMUI_9_1;
                    romCode = 208;
                } else if ("3.1".compareTo(shortVersion) == 0) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version 3.1");
                    romGroup = ROM_EMUI_3;
                    romCode = 203;
                } else if (shortVersion.equals("8.2")) {
                    Logger.debug(AuthGuideConfig.TAG, "EMUI Rom version == 8.2");
                    romGroup = ROM_EMUI_8;
                    romCode = 209;
                } else if (shortVersion.equals("10.0")) {
                    romGroup = ROM_EMUI_10;
                    romCode = 210;
                } else {
                    isSupported = false;
                }
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            isSupported = false;
        }
        return isSupported;
    }

    @Override
    public void clearState() {
    }

    /**
     * Every auth type is reported as supported here. Whether a type is actually handled is decided
     * by stateMap and by the switches in startAuthGuide and hasAuthActivity.
     */
    @Override
    public boolean isSupportedOperation(int authType) {
        return true;
    }

    /**
     * 通过华为 StubController 反射查询权限选择
     */
    public int queryHwPermission(int flag) {
        // StubController is looked up by name at run time, so there is no compile-time dependency
        // on it. Any reflection or invocation failure is logged and yields -1.
        Class<?> clazz = null;
        Object response = null;
        try {
            clazz = Class.forName("com.huawei.hsm.permission.StubController");
            Method method = clazz.getDeclaredMethod("holdForGetPermissionSelection", int.class, int.class, int.class, String.class);
            // The method is static, so the receiver is null. Its arguments are the flag, this
            // app's uid, the current process id and a null string.
            response = method.invoke(null, flag,
                    AppOpsHelper.getUid(AuthGuideConfig.appContext.getApplicationContext()),
                    android.os.Process.myPid(), null);

            // Only an Integer result is returned as-is. Any other type, a null result or an
            // exception gives -1.
            if (response != null && response instanceof Integer) {
                return (Integer) response;
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Collapses the StubController answer into three outcomes: 1 and 2 pass through, while -1 (a
     * failed query) or any other value becomes 3, which getAuthState treats as no answer.
     */
    public int queryDefaultPermission() {
        try {
            int hwPermission = queryHwPermission(HW_PERMISSION_FLAG);
            if (1 == hwPermission) {
                return 1;
            } else if (2 == hwPermission) {
                return 2;
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return 3;
    }


    @Override
    public int getAuthState(int authType) {
        // The registry value is the fallback, returned whenever none of the specific sources below
        // gives an answer.
        int state = AuthRegistry.getState(authType);
        //如果6.0以上使用通用接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !TextUtils.isEmpty(AuthGuideBase.permissionNames.get(authType))) {
            // On Android 6.0 and later, any type with a registered permission name is answered by
            // app ops and cached. This check comes before every per-type rule below, so those
            // rules apply only to types without a name, or to older releases.
            int appOpsState = super.queryAppOpsState(authType);
            AuthResultStore.saveState(authType, appOpsState);
            return appOpsState;
        }
        // Types 43 and 44 share one app-ops reading, stored under both keys, so checking either
        // one refreshes the other.
        if (authType == 44 || authType == 43) {
            //读写sdcard共用一个状态
            state = super.queryAppOpsState(authType);
            AuthResultStore.saveState(43, state);
            AuthResultStore.saveState(44, state);
        } else if (authType == 24 || authType == 27) {
            // Types 24 and 27 are always read from app ops and cached, whatever value comes back.
            state = super.queryAppOpsState(authType);
            AuthResultStore.saveState(authType, state);
        } else if (authType == 5) {
            // On EMUI 10, type 5 skips the app-ops check and returns the registry value without
            // caching it.
            if (romGroup == ROM_EMUI_10) {
                return state;
            }
            int opState = AppOpsHelper.checkOp(AuthGuideConfig.appContext, OP_SYSTEM_ALERT_WINDOW);
            // A checkOp result of 3 is not cached, and the method falls through to the registry
            // value instead.
            if (opState != 3) {
                AuthResultStore.saveState(authType, opState);
                return opState;
            }
        } else if (authType == 28) {
            // On Android N and later with EMUI 8 or newer,
            // NotificationManager.areNotificationsEnabled decides, mapping true to 1 and false to
            // 2. Other groups and older releases use app ops instead.
            int notificationState;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (romGroup == ROM_EMUI_8 || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                    NotificationManager notificationManager = (NotificationManager) AuthGuideConfig.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationState = notificationManager.areNotificationsEnabled() ? 1 : 2;
                } else {
                    notificationState = super.queryAppOpsState(authType);
                }
            } else {
                notificationState = super.queryAppOpsState(authType);
            }
            // As with type 5, a result of 3 is not cached, and the registry value is returned
            // instead.
            if (notificationState != 3) {
                AuthResultStore.saveState(authType, notificationState);
                return notificationState;
            }
        } else if (authType == 26
                && StateMaps.stateMap.containsKey(authType) && StateMaps.stateMap.get(authType) != VIRTUAL_AUTH) {
            // Only reached for type 26 when it is mapped and not virtual, which per initMaps means
            // EMUI 4, 5, 8, 9, 9.1 and 10. For example, a StubController answer of 2 is cached and
            // returned, while a failed query gives 3 and the registry value wins.
            int defaultState = queryDefaultPermission();
            if (defaultState != 3) {
                AuthResultStore.saveState(authType, defaultState);
                return defaultState;
            }
        }
        return state;
    }

    /**
     * Opens the system manager's protected-app screen, then reports state 2 with a tip chosen by
     * group. Groups other than 3, 4 and 5 get an empty tip. The callback fires only after
     * startActivity returns, so a failed launch reports nothing.
     */
    private void openBackgroundProtectActivity2(int authType) {
        Logger.debug(AuthGuideConfig.TAG, "openBackgroundProtectActivity()");
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, PROTECT_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        String tip = "";
        if (romGroup == ROM_EMUI_5) {
            tip = "authguide_float_tip_huawei_protect_app_v5";
        } else if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_3) {
            tip = "authguide_float_tip_huawei_protect_app_v4";
        }
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, tip);
    }

    /**
     * Opens the standard application-details settings page for the package in
     * AuthGuideConfig.pendingData, passed as a package: URI built by Uri.fromParts. startAuthGuide
     * uses it for types 7, 26, 28, 43 and 44 and for its default permission branch, not only for
     * notifications.
     */
    private void openAllowNotification2(int authType, String tip) {
        Logger.debug(AuthGuideConfig.TAG, "openAllowNotification()");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", AuthGuideConfig.pendingData, null));
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, tip);
    }

    /**
     * Opens the system manager's permission main screen; only the generic permission branch on
     * EMUI 3 uses it.
     */
    private void openNormalAuthSetting2(int authType, String tip) {
        Logger.debug(AuthGuideConfig.TAG, "openNormalAuthSetting()");
        Intent intent = new Intent();
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, tip);
    }

    @Override
    public boolean startAuthGuide(int authType) {
        Logger.debug(AuthGuideConfig.TAG, "EMUIRom.startAuthGuide()");
        // Every case that breaks reaches hasAuth = true. Cases that return false mean this group
        // has no guide for the type. An exception, such as a target activity that does not exist
        // on the device, is logged and also yields false.
        boolean hasAuth = false;
        try {
            switch (authType) {
                case 5://悬浮窗
                    // For the floating window, EMUI 9 and EMUI 9.1/10 both open the permission
                    // main screen, each with its own tip. All other groups open the add-view
                    // monitor.
                    if (romGroup == ROM_EMUI_9) {
                        openFloatWindowsV9Activity(authType);
                    } else if (romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        openFloatWindowsActivity(authType);
                    } else {
                        openFloatWindowsV91Activity(authType);
                    }
                    break;
                case 7:
                    openAllowNotification2(7, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                    break;
                case 24:
                    // Types 24 and 27 use the base class's generic guide and return its result
                    // directly, so hasAuth is never set for them.
                    return super.openAuthGuide(authType, "authguide_float_tip_huawei_usage_operation1");
                case 11://自启动
                    // Autostart target by group: EMUI 3 opens the boot-start screen, EMUI 8 the
                    // startup app control, EMUI 9/9.1/10 the main screen, and anything else,
                    // including no detected group, the startup normal app list.
                    if (romGroup == ROM_EMUI_3) {
                        openBootStartActivity(authType);
                    } else if (romGroup == ROM_EMUI_8) {
                        openAutostartV8Activity(authType);
                    } else if (romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        openStartupList(authType, "authguide_float_tip_huawei_autostart");
                    } else {
                        openAutostartV9Activity(authType);
                    }
                    break;
                case 12://受保护应用
                    // There is no protect-app screen on EMUI 8 and later; initMaps marks type 12
                    // virtual for these same groups.
                    if (romGroup == ROM_EMUI_8 || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        return false;
                    }
                    openBackgroundProtectActivity2(authType);
                    break;
                case 43:
                case 44://读写sdcard
                    openAllowNotification2(authType, "authguide_float_tip_huawei_read_and_write_sdcard_auth");
                    break;
                case 82:
                    // Type 82 opens no screen; it only reports callback state 4 together with a
                    // tip key.
                    showCleanLockTip(authType);
                    break;
                case 83:
                    // Only EMUI 5 has a guide for type 83, matching initMaps, which maps 83 as
                    // non-virtual only there.
                    if (romGroup == ROM_EMUI_5) {
                        openStartupList(authType, "authguide_float_tip_huawei_secondary_launch");
                    } else {
                        return false;
                    }
                    break;
                case 26:
                    if (romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        openAllowNotification2(26, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                    } else {
                        openAllowNotification2(26, "authguide_float_tip_huawei_short_cut_v9");
                    }
                    break;
                case 27:
                    return super.openAuthGuide(authType, "authguide_float_tip_huawei_notification");
                case 28://通知
                    // EMUI 8 shares the V4_V5 tip key, and a ROM with no detected group returns
                    // false.
                    if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_8) {
                        openAllowNotification2(authType, "authguide_float_tip_huawei_allow_notification_V4_V5");
                    } else if (romGroup == ROM_EMUI_3) {
                        openAllowNotification2(authType, "authguide_float_tip_huawei_allow_notification_V3");
                    } else if (romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        openAllowNotification2(authType, "authguide_float_tip_huawei_allow_notification_V9");
                    } else {
                        return false;
                    }
                    break;
                default:
                    // Generic types open app details on EMUI 4/5/8/9/9.1/10 and the permission
                    // manager on EMUI 3. Unmapped or virtual types return false without opening
                    // anything.
                    if (StateMaps.stateMap.containsKey(authType) && StateMaps.stateMap.get(authType) != VIRTUAL_AUTH) {
                        if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_8) {
                            openAllowNotification2(authType, "authguide_float_tip_huawei_normal_auth_v4_v5_v8");
                        } else if (romGroup == ROM_EMUI_3) {
                            openNormalAuthSetting2(authType, "authguide_float_tip_huawei_normal_auth_v3");
                        } else if (romGroup == ROM_EMUI_9) {
                            // On EMUI 9, types 4 and 34, and any type whose title in authTitles is
                            // "SMS", get dedicated tip keys.
                            if (4 == authType || 34 == authType) {
                                openAllowNotification2(authType, "authguide_float_tip_huawei_normal_auth_v9_call_log");
                            } else if ("SMS".equals(authTitles.get(authType))) {
                                openAllowNotification2(authType, "authguide_float_tip_huawei_normal_auth_v9_sms");
                            } else {
                                openAllowNotification2(authType, "authguide_float_tip_huawei_normal_auth_v9");
                            }
                        } else if (romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                            openAllowNotification2(authType, "authguide_float_tip_huawei_normal_auth_v9");
                        }
                    } else {
                        return hasAuth;
                    }
                    break;
            }
            hasAuth = true;
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return hasAuth;
    }

    @Override
    public String getAuthDetail(int authType) {
        Logger.debug(AuthGuideConfig.TAG, "EMUIRom.getAuthDetail()");
        // Starts as the autostart tip, so type 11 keeps it unchanged on groups other than 8, 9,
        // 9.1 and 10. The empty complexTip is returned for any type this group has no guide for,
        // and also after an exception.
        String tip = "authguide_float_tip_huawei_autostart";
        String complexTip = "";
        try {
            // The keys for types 5, 11, 12, 26 and 28 follow the same group rules as
            // startAuthGuide, so a change to one switch needs the same change in the other.
            switch (authType) {
                case 5:
                    if (romGroup == ROM_EMUI_9) {
                        tip = "authguide_float_tip_huawei_float_windows_v9";
                    } else if (romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        tip = "authguide_float_tip_huawei_float_windows";
                    } else {
                        tip = "authguide_float_tip_huawei_float_windows_v9_1";
                    }
                    break;
                case 7:
                    return "authguide_float_tip_huawei_normal_auth_v4_v5_v8";
                case 24:
                    tip = "authguide_float_tip_huawei_usage_operation1";
                    break;
                case 83:
                    // Returns empty outside EMUI 5, just as startAuthGuide returns false there.
                    if (romGroup != ROM_EMUI_5) {
                        return complexTip;
                    }
                    tip = "authguide_float_tip_huawei_secondary_launch";
                    break;
                case 11:
                    if (romGroup != ROM_EMUI_3) {
                        if (romGroup == ROM_EMUI_8) {
                            tip = "authguide_float_tip_huawei_autostart_v8";
                        } else if (romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                            tip = "authguide_float_tip_huawei_autostart_v9";
                        }
                    }
                    break;
                case 12:
                    // From EMUI 8 on, and for a ROM with no group, type 12 has no tip, because
                    // initMaps makes it virtual or no screen exists.
                    if (romGroup == ROM_EMUI_8 || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        return complexTip;
                    }
                    if (romGroup == ROM_EMUI_5) {
                        tip = "authguide_float_tip_huawei_protect_app_v5";
                    } else if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_3) {
                        tip = "authguide_float_tip_huawei_protect_app_v4";
                    } else {
                        return complexTip;
                    }
                    break;
                case 43:
                case 44:
                    tip = "authguide_float_tip_huawei_read_and_write_sdcard_auth";
                    break;
                case 26:
                    if (romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        return "authguide_float_tip_huawei_normal_auth_v4_v5_v8";
                    }
                    tip = "authguide_float_tip_huawei_short_cut_v9";
                    break;
                case 27:
                    tip = "authguide_float_tip_huawei_notification";
                    break;
                case 28:
                    if (romGroup == ROM_EMUI_3) {
                        tip = "authguide_float_tip_huawei_allow_notification_V3";
                    } else if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_8) {
                        tip = "authguide_float_tip_huawei_allow_notification_V4_V5";
                    } else if (romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        tip = "authguide_float_tip_huawei_allow_notification_V9";
                    } else {
                        return complexTip;
                    }
                    break;
                default:
                    // For generic types, EMUI 4/5/8 return their key directly, while EMUI 3 and
                    // EMUI 9 onward go through complexTip; with no group the result is empty.
                    if (romGroup == ROM_EMUI_3) {
                        tip = "authguide_float_tip_huawei_normal_auth_v3";
                    } else if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_8) {
                        return "authguide_float_tip_huawei_normal_auth_v4_v5_v8";
                    } else if (romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        tip = "authguide_float_tip_huawei_normal_auth_v9";
                    } else {
                        return complexTip;
                    }
                    break;
            }
            complexTip = tip;
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return complexTip;
    }

    @Override
    public Boolean isSupportedByDefault() {
        return false;
    }

    @Override
    public boolean hasAuthActivity(int authType) {
        try {
            // Unmapped types return false at once. Mapped types get an explicit component that
            // must resolve through PackageManager. The exceptions are 24 and 27, which defer to
            // the base checks, and 82, which needs no screen and always returns true.
            if (StateMaps.stateMap.containsKey(authType)) {
                PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
                Intent intent = new Intent();
                // The autostart target follows exactly the same group split as the one
                // startAuthGuide launches.
                if (authType == 11) {
                    if (romGroup == ROM_EMUI_3) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, BOOTSTART_ACTIVITY);
                    } else if (romGroup == ROM_EMUI_8) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, STARTUP_APP_CONTROL_ACTIVITY);
                    } else if (romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);
                    } else {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, MAIN_SCREEN_ACTIVITY);
                    }
                } else if (authType == 83) {
                    if (romGroup != ROM_EMUI_5) {
                        return false;
                    }
                    intent.setClassName(SYSTEM_MANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);
                } else if (authType == 5) {
                    if (romGroup == ROM_EMUI_9) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    } else if (romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, ADD_VIEW_MONITOR_ACTIVITY);
                    } else {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    }
                } else if (authType == 12) {
                    if (romGroup == ROM_EMUI_8 || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        return false;
                    }
                    intent.setClassName(SYSTEM_MANAGER_PACKAGE, PROTECT_ACTIVITY);
                } else if (authType == 24) {
                    return super.hasUsageAccessActivity();
                } else if (authType == 27) {
                    return super.hasNotificationAccessActivity();
                } else if (authType == 28) {
                    // For type 28 a component is set only for a known group. With romGroup 0 the
                    // intent has no component, so the check below returns false.
                    if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_3 || romGroup == ROM_EMUI_8
                            || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                    }
                } else if (authType == 82) {
                    return true;
                } else if (StateMaps.stateMap.containsKey(authType) && (StateMaps.stateMap.get(authType) != VIRTUAL_AUTH)
                        && AuthRegistry.getState(authType) != 6) {
                    // Reached only for non-virtual types whose registry state is not 6. The target
                    // follows the same group split as the default branch of startAuthGuide.
                    if (romGroup == ROM_EMUI_4 || romGroup == ROM_EMUI_5 || romGroup == ROM_EMUI_8 || romGroup == ROM_EMUI_9 || romGroup == ROM_EMUI_9_1 || romGroup == ROM_EMUI_10) {
                        intent.setClassName(SETTINGS_PACKAGE, INSTALLED_APP_DETAILS_ACTIVITY);
                    } else if (romGroup == ROM_EMUI_3) {
                        intent.setClassName(SYSTEM_MANAGER_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    }
                }
                // resolveActivity with flags 0 confirms that an activity exists for the explicit
                // component without launching it, so a system manager screen absent on the device
                // reads as no guide.
                if (intent.getComponent() != null && packageManager.resolveActivity(intent, 0) != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Errors are logged only when AuthGuideConfig.debug is set, and in either case they
            // count as no activity.
            if (AuthGuideConfig.debug) {
                Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    @Override
    public boolean isInBackupMap(int authType) {
        // Looks only at the table built by the last initMaps call, including the per-ROM
        // configuration overrides.
        return StateMaps.backupStateMap.containsKey(authType);
    }

    @Override
    public int getBackupState(int authType) {
        // A mapped type returns its configured value; for example, type 5 gives 5 unless an
        // AuthGuideState for this romCode overrides it. An unmapped type returns 3.
        if (StateMaps.backupStateMap.containsKey(authType)) {
            return StateMaps.backupStateMap.get(authType);
        }
        return 3;
    }


    @Override
    public String getRomName() {
        return romName;
    }

    @Override
    public String getRomVersion() {
        return romVersion;
    }

    @Override
    public int getRomCode() {
        // Stays 0 until detectRomVersion matches a version.
        return romCode;
    }

    /**
     * add user view
     *
     * @param authType
     */
    private void openFloatWindowsActivity(int authType) {
        // Used for groups other than EMUI 9, 9.1 and 10. Opens the add-view monitor and reports
        // state 2 with the generic floating-window tip.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, ADD_VIEW_MONITOR_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_float_windows");
    }

    /**
     * 权限管理界面
     *
     * @param authType
     */
    private void openFloatWindowsV9Activity(int authType) {
        // EMUI 9 path. The 9.1/10 variant below opens the same class and differs only in its tip
        // key.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, FLOAT_WINDOW_PERMISSION_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_float_windows_v9");
    }

    private void openFloatWindowsV91Activity(int authType) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, FLOAT_WINDOW_PERMISSION_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_float_windows_v9_1");
    }

    /**
     * 跳到启动管理
     *
     * @param authType
     * @param tip
     */
    private void openStartupList(int authType, String tip) {
        // Shared by autostart on groups without a dedicated screen and by type 83 on EMUI 5; each
        // caller passes its own tip.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, STARTUP_NORMAL_APP_LIST_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, tip);
    }

    /**
     * 华为8自启动方式
     *
     * @param authType
     */
    private void openAutostartV8Activity(int authType) {
        // EMUI 8 autostart goes to the startup app control screen rather than to the startup list.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, STARTUP_APP_CONTROL_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_autostart_v8");
    }

    private void openAutostartV9Activity(int authType) {
        // EMUI 9, 9.1 and 10 have no dedicated autostart target here, so the system manager's main
        // screen opens with the v9 autostart tip.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, MAIN_SCREEN_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_autostart_v9");
    }

    private void openBootStartActivity(int authType) {
        // Reached only for autostart on EMUI 3.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(SYSTEM_MANAGER_PACKAGE, BOOTSTART_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, authType, "authguide_float_tip_huawei_autostart");
    }

    private void showCleanLockTip(int authType) {
        // Groups other than 3 and 4, including EMUI 5 and later and no group at all, get the v1
        // key, while EMUI 3 and 4 get v2. State 4 is reported and no activity starts, so
        // startAuthGuide counts the type as handled.
        if (romGroup != ROM_EMUI_3 && romGroup != ROM_EMUI_4) {
            AuthGuideConfig.onStateCallback.onStateChanged(4, authType, "huawei_clean_lock_v1");
        } else {
            AuthGuideConfig.onStateCallback.onStateChanged(4, authType, "huawei_clean_lock_v2");
        }
    }

    /**
     * Holds two static tables shared by every method above. stateMap says which auth types exist
     * on this ROM (1 for active, VIRTUAL_AUTH for virtual), and backupStateMap holds fallback
     * values per type. syncStates must run before any lookup, because both fields are null until
     * the first initMaps.
     */
    static class StateMaps {
        public static Map<Integer, Integer> stateMap;
        public static Map<Integer, Integer> backupStateMap;

        public static void initMaps(List<AuthGuideState> states) {
            // Fresh map objects are built on every call, so entries from an earlier ROM detection
            // or configuration never carry over, and a reference kept from before a sync still
            // points at the old data.
            stateMap = new HashMap<>();
            backupStateMap = new HashMap<>();
            //-1:虚拟权限
            stateMap.put(1, 1);
            stateMap.put(2, 1);
            stateMap.put(3, 1);
            stateMap.put(4, 1);
            stateMap.put(5, 1);
            stateMap.put(6, 1);
            // Types 8, 10, 15, 18, 23 and 25 are virtual on every group, so syncStates always pins
            // them to state 6.
            stateMap.put(8, VIRTUAL_AUTH);
            stateMap.put(9, 1);
            stateMap.put(10, VIRTUAL_AUTH);
            stateMap.put(11, 1);
            stateMap.put(31, 1);
            // Type 12 is active only below EMUI 8, which matches the false returns in
            // startAuthGuide and hasAuthActivity for newer groups.
            if (romGroup != ROM_EMUI_8 && romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                stateMap.put(12, 1);
            } else {
                stateMap.put(12, VIRTUAL_AUTH);
            }
            stateMap.put(13, 1);
            stateMap.put(14, 1);
            stateMap.put(15, VIRTUAL_AUTH);
            stateMap.put(16, 1);
            stateMap.put(17, 1);
            stateMap.put(18, VIRTUAL_AUTH);
            stateMap.put(19, 1);
            stateMap.put(20, 1);
            stateMap.put(21, 1);
            stateMap.put(22, 1);
            stateMap.put(23, VIRTUAL_AUTH);
            stateMap.put(24, 1);
            stateMap.put(25, VIRTUAL_AUTH);
            stateMap.put(27, 1);
            stateMap.put(28, 1);
            stateMap.put(43, 1);
            stateMap.put(44, 1);
            // Traced by group: EMUI 4 or 5 makes 26 and 7 active, with backups 5 and 4. EMUI
            // 8/9/9.1/10 makes only 26 active (backup 5) and leaves 7 virtual. EMUI 3, or no
            // detected group, makes both virtual.
            if (romGroup != ROM_EMUI_5 && romGroup != ROM_EMUI_4) {
                if (romGroup != ROM_EMUI_8 && romGroup != ROM_EMUI_9 && romGroup != ROM_EMUI_9_1 && romGroup != ROM_EMUI_10) {
                    stateMap.put(26, VIRTUAL_AUTH);
                    stateMap.put(7, VIRTUAL_AUTH);
                } else {
                    stateMap.put(26, 1);
                    backupStateMap.put(26, 5);
                    stateMap.put(7, VIRTUAL_AUTH);
                }
            } else {
                stateMap.put(26, 1);
                stateMap.put(7, 1);
                backupStateMap.put(26, 5);
                backupStateMap.put(7, 4);
            }
            stateMap.put(82, 1);
            // Type 83 is active, with backup value 5, only on EMUI 5.
            if (romGroup == ROM_EMUI_5) {
                stateMap.put(83, 1);
                backupStateMap.put(83, 5);
            } else {
                stateMap.put(83, VIRTUAL_AUTH);
            }
            stateMap.put(37, 1);
            stateMap.put(38, 1);
            stateMap.put(29, 1);
            stateMap.put(30, 1);
            stateMap.put(34, 1);
            stateMap.put(35, 1);
            stateMap.put(36, 1);
            stateMap.put(39, 1);
            stateMap.put(47, 1);
            stateMap.put(45, 1);
            stateMap.put(48, 1);
            stateMap.put(46, 1);
            stateMap.put(41, 1);
            stateMap.put(42, 1);

            // Default backup values. A type not listed anywhere here, such as 24 or 43, makes
            // getBackupState return 3 unless a configuration entry adds it.
            backupStateMap.put(1, 8);
            backupStateMap.put(2, 8);
            backupStateMap.put(3, 8);
            backupStateMap.put(4, 8);
            backupStateMap.put(5, 5);
            backupStateMap.put(6, 4);
            backupStateMap.put(9, 8);
            backupStateMap.put(11, 5);
            backupStateMap.put(12, 5);
            backupStateMap.put(13, 8);
            backupStateMap.put(14, 8);
            backupStateMap.put(16, 8);
            backupStateMap.put(17, 8);
            backupStateMap.put(19, 8);
            backupStateMap.put(20, 8);
            backupStateMap.put(21, 8);
            backupStateMap.put(22, 8);
            backupStateMap.put(28, 4);
            backupStateMap.put(82, 5);
            backupStateMap.put(31, 8);
            backupStateMap.put(37, 5);
            backupStateMap.put(38, 5);
            backupStateMap.put(29, 5);
            backupStateMap.put(30, 5);
            backupStateMap.put(34, 5);
            backupStateMap.put(35, 5);
            backupStateMap.put(36, 5);
            backupStateMap.put(39, 5);
            backupStateMap.put(47, 5);
            backupStateMap.put(45, 5);
            backupStateMap.put(48, 5);
            backupStateMap.put(46, 5);
            backupStateMap.put(41, 5);
            backupStateMap.put(42, 5);

            // Configuration is applied last, so an AuthGuideState whose getCount equals romCode
            // overrides the defaults above key by key. For example, on EMUI 8.1 (code 206), an
            // entry with count 206 that maps 11 to 7 changes getBackupState(11) from 5 to 7.
            // Entries carrying any other code are skipped.
            if (states != null) {
                for (AuthGuideState state : states) {
                    if (state.getCount() == romCode) {//只采用当前rom的配置
                        Map<Integer, Integer> codeMap = state.getCodeMap();
                        for (Map.Entry<Integer, Integer> entry : codeMap.entrySet()) {
                            int authType = entry.getKey();
                            int value = entry.getValue();
                            backupStateMap.put(authType, value);
                        }
                    }
                }
            }
        }
    }
}
