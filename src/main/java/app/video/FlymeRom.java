/*
 * Guides the user to the ROM's settings screens where an app permission, named by an integer op,
 * can be granted, and reports the current grant state of each op. detectRom parses the ROM version
 * into static major and minor fields and a ROM code. loadRules then builds the OpTables maps from
 * those fields and the caller's rules and seeds AuthRegistry, so detectRom must run first and
 * loadRules before any per-op query. For each op, startAuthGuide picks a page by version and
 * launches it, getAuthDetail returns a tip key by the same kind of branching, and hasAuthPage
 * checks whether that kind of page resolves on the device. getState combines the AuthRegistry
 * value with live system, app-ops and secure-settings queries and passes results to
 * AuthResultStore.save; the version fields are static, so every instance shares them.
 */
package app.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Uses the base class's openSystemGuide, hasUsageAccessPage, hasNotificationAccessPage,
 * querySystemState and permissionByOp for the ops that go through platform pages rather than the
 * ROM's own activities.
 */
public class FlymeRom extends AuthGuideBase {
    /**
     * Result codes of queryShortcutState, compared in queryPackageState; -1 also stands for a
     * missing package, a missing manifest entry or an exception.
     */
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_ALLOWED = 1;
    private static final int STATE_IGNORED = 2;
    private static final int STATE_DENIED = 0;
    /**
     * App-ops code passed to AppOpsHelper.checkOp for op 5 in getState, and also stored as op 5's
     * statusByOp value.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;
    private static final String INSTALL_SHORTCUT_PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";
    /**
     * Passed through queryPackageState as the op number in the secure-settings key that
     * readAppOpsMode reads.
     */
    private static final int PERMISSION_FLAGS = 59;
    private static final String MEIZU_SAFE_PACKAGE = "com.meizu.safe";
    private static final String APP_SEC_ACTIVITY = "com.meizu.safe.security.AppSecActivity";
    private static final String APP_POWER_MANAGER_ACTIVITY = "com.meizu.safe.powerui.AppPowerManagerActivity";
    private static final String POWER_APP_PERMISSION_ACTIVITY = "com.meizu.safe.powerui.PowerAppPermissionActivity";
    private static final String PERMISSION_MAIN_ACTIVITY = "com.meizu.safe.permission.PermissionMainActivity";
    private static final String SMART_BG_ACTIVITY = "com.meizu.safe.permission.SmartBGActivity";
    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
    private static final String LOG_TAG = AuthGuideConfig.TAG;
    /**
     * Set by detectRom only for major 6 with a minor above 6, that is 6.7 and 6.8; when true, ops
     * 24 and 26 get no guide, no detail tip, no page and a -1 status.
     */
    private static Boolean legacyFlyme = false;
    /**
     * Static and shared by all instances; they stay -1 until detectRom parses a version string
     * containing a dot, and every version check below reads them.
     */
    private static int versionMajor = -1;
    private static int versionMinor = -1;
    /**
     * Set by detectRom from the version pair and matched against AuthGuideState.getCount() in
     * OpTables.initTables to pick caller rules; left unchanged (0 initially) for unsupported
     * versions.
     */
    private static int romCode = 0;
    private String romName;
    private String versionString;
    /**
     * Cleared by detectRom when the version matches no ROM code; nothing sets it back to true.
     */
    private boolean supported = true;

    public int getVersionMajor() {
        return versionMajor;
    }

    @Override
    public void loadRules(List<AuthGuideState> rules) {
        // initTables reads versionMajor, versionMinor, legacyFlyme and romCode, so detectRom has
        // to run before this call.
        OpTables.initTables(rules);
        Iterator it = OpTables.statusByOp.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, Integer> entry = (Entry) it.next();
            int op = entry.getKey();
            // Ops with status -1 have no guide and get registry state 6; other ops keep their
            // state unless it is 0, which becomes 3. For example op 7 always becomes 6, while op
            // 12 left at 0 becomes 3.
            if (entry.getValue() == -1) {
                AuthRegistry.setState(op, 6);
            } else if (AuthRegistry.getState(op) == 0) {
                AuthRegistry.setState(op, 3);
            }
        }
    }

    @Override
    public boolean detectRom() {
        // pair.first is the ROM name and pair.second the version text.
        Pair pair = RomInfo.getRomInfo();
        this.romName = (String) pair.first;
        this.versionString = (String) pair.second;
        // Only the first character of the second dotted part becomes the minor: "6.2.1" gives 6
        // and 2, "7.10" gives 7 and 1. A string without a dot leaves both at their previous values
        // (-1 initially), and a non-numeric part makes parseInt throw NumberFormatException out of
        // this method.
        if (this.versionString.contains(".")) {
            String[] versionInfo = this.versionString.split("\\.");
            if (versionInfo.length >= 2) {
                versionMajor = Integer.parseInt(versionInfo[0]);
                versionMinor = Integer.parseInt(versionInfo[1].substring(0, 1));
                // With a one-digit minor this holds only for 6.7 and 6.8.
                if (versionMajor < 7 && versionMajor > 5 && versionMinor > 6) {
                    legacyFlyme = true;
                }
            }
        }
        if (AuthGuideConfig.debug) {
            Logger.debug(LOG_TAG, "versionCode " + versionMajor);
            Logger.debug(LOG_TAG, "subver " + versionMinor);
        }
        // Each supported pair maps to one ROM code, checked in this order; for example 6.7 gives
        // 503 and 7.3 gives 510. 6.4 to 6.6, 6.9, 7.2, 7.4 to 7.7, 7.9 and any major other than 5
        // to 8 match nothing and mark the ROM unsupported.
        if (versionMajor == 5) {
            romCode = 500;
        } else if (versionMajor == 6 && versionMinor <= 2) {
            romCode = 504;
        } else if (versionMajor == 6 && versionMinor == 7) {
            romCode = 503;
        } else if (versionMajor == 6 && versionMinor == 8) {
            romCode = 505;
        } else if (versionMajor == 6 && versionMinor == 3) {
            romCode = 506;
        } else if (versionMajor == 7 && versionMinor == 0) {
            romCode = 507;
        } else if (versionMajor == 7 && versionMinor == 8) {
            romCode = 508;
        } else if (versionMajor == 7 && versionMinor == 1) {
            romCode = 509;
        } else if (versionMajor == 7 && versionMinor == 3) {
            romCode = 510;
        } else if (versionMajor == 8) {
            romCode = 511;
        } else {
            this.supported = false;
        }
        return this.supported;
    }

    /**
     * Opens the page that fits op and the parsed version and reports it through onStateCallback
     * with state 2 and a tip key. Returns true whenever the switch ends in break, including when
     * nothing was opened (op 43/44 already accessible) or only a state was reported (op 82).
     * Returns false where a branch returns false, or when a launch throws, since the catch leaves
     * started false. Ops 24 and 27 return openSystemGuide's own result.
     */
    @Override
    public boolean startAuthGuide(int op) {
        Logger.debug(LOG_TAG, "FlymeRom.startAuthGuide()");
        boolean started = false;
        try {
            switch (op) {
                // The nested negations resolve to: 6.0 to 6.3, 6.7 and 6.8 open the main
                // permission page with the v67 tip; 7.0, 7.1, 7.3 and 7.8 open app details through
                // openAllowNotificationSettings; any major 8 uses openAppDetails; every other
                // version falls through to openAppSecurity.
                case 5:
                    if (versionMajor != 6 || (versionMinor != 0 && versionMinor != 1)) {
                        if (versionMajor != 6 || (versionMinor != 2 && versionMinor != 3 && versionMinor != 7 && versionMinor != 8)) {
                            if (versionMajor != 7 || (versionMinor != 0 && versionMinor != 1 && versionMinor != 8 && versionMinor != 3)) {
                                if (versionMajor == 8) {
                                    openAppDetails(op, "authguide_float_tip_meizu_float_window_v8");
                                    break;
                                }
                                openAppSecurity(op, "authguide_float_tip_meizu_float_window");
                                break;
                            }
                            openAllowNotificationSettings(op, "authguide_float_tip_meizu_float_window_v70");
                            break;
                        }
                        openMainPermissionPage(op, "authguide_float_tip_meizu_float_window_v67");
                        break;
                    }
                    openMainPermissionPage(op, "authguide_float_tip_meizu_float_window_v67");
                    break;
                // Only major 5, 7.3 and major 8 have a page for op 11; other versions return false
                // without opening anything.
                case 11:
                    if (versionMajor == 5) {
                        openAppSecurity(op, "authguide_float_tip_meizu_autostart2");
                        break;
                    } else if (versionMajor == 7 && versionMinor == 3) {
                        openAllowNotificationSettings(op, "authguide_float_tip_meizu_autostart_v73");
                        break;
                    } else if (versionMajor == 8) {
                        openSmartBgPage(op, "authguide_float_tip_meizu_power_management_V67V7");
                        break;
                    } else {
                        return false;
                    }
                // Major 5 goes through openPowerManager with its own fixed tip; the listed 6.x and
                // 7.x versions and all of major 8 share the background page and tip; the rest
                // return false.
                case 12:
                    if (versionMajor == 5) {
                        openPowerManager(op);
                        break;
                    } else if (versionMajor == 6 && versionMinor <= 1) {
                        openSmartBgPage(op, "authguide_float_tip_meizu_power_management_V67V7");
                        break;
                    } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                        openSmartBgPage(op, "authguide_float_tip_meizu_power_management_V67V7");
                        break;
                    } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        openSmartBgPage(op, "authguide_float_tip_meizu_power_management_V67V7");
                        break;
                    } else if (versionMajor == 8) {
                        openSmartBgPage(op, "authguide_float_tip_meizu_power_management_V67V7");
                        break;
                    } else {
                        return false;
                    }
                // Delegates to the base-class system guide; legacy versions have no guide for this
                // op.
                case 24:
                    if (legacyFlyme) {
                        return false;
                    }
                    return super.openSystemGuide(op, "authguide_float_tip_meizu_usage");
                // Same branching as op 5, except that 6.7 and 6.8 are not listed with 6.2 and 6.3
                // and so would fall to openAppSecurity; legacyFlyme has already returned false for
                // exactly those two.
                case 26:
                    if (legacyFlyme) {
                        return false;
                    }
                    if (versionMajor == 6 && (versionMinor == 0 || versionMinor == 1)) {
                        openMainPermissionPage(op, "authguide_float_tip_meizu_short_cut_auth_v63");
                        break;
                    }
                    if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3)) {
                        openMainPermissionPage(op, "authguide_float_tip_meizu_short_cut_auth_v63");
                        break;
                    }
                    if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        openAllowNotificationSettings(op, "authguide_float_tip_meizu_short_cut_auth_v70");
                        break;
                    }
                    if (versionMajor == 8) {
                        openAppDetails(op, "authguide_float_tip_meizu_short_cut_auth_v70");
                        break;
                    }
                    openAppSecurity(op, "authguide_float_tip_meizu_short_cut_auth");
                    break;
                case 27:
                    return super.openSystemGuide(op, "authguide_float_tip_meizu_notification");
                // Same version branching as op 5, with the allow_notification tip keys.
                case 28:
                    if (versionMajor != 6 || (versionMinor != 0 && versionMinor != 1)) {
                        if (versionMajor != 6 || (versionMinor != 2 && versionMinor != 3 && versionMinor != 7 && versionMinor != 8)) {
                            if (versionMajor != 7 || (versionMinor != 0 && versionMinor != 1 && versionMinor != 8 && versionMinor != 3)) {
                                if (versionMajor == 8) {
                                    openAppDetails(op, "authguide_float_tip_meizu_allow_notification_auth_v8");
                                    break;
                                }
                                openAppSecurity(op, "authguide_float_tip_meizu_allow_notification");
                                break;
                            }
                            openAllowNotificationSettings(op, "authguide_float_tip_meizu_allow_notification_auth_v70");
                            break;
                        }
                        openMainPermissionPage(op, "authguide_float_tip_meizu_allow_notification_auth_v67");
                        break;
                    }
                    openMainPermissionPage(op, "authguide_float_tip_meizu_allow_notification_auth_v67");
                    break;
                // With 6.2 below API 23 and storage already accessible, nothing is opened, yet the
                // method still returns true. Otherwise the branches mirror op 5 without its
                // openAppSecurity fallback, so 6.0, 6.1 and major 5 return false.
                case 43:
                case 44:
                    if (versionMajor == 6 && versionMinor == 2 && Build.VERSION.SDK_INT < 23 && hasExternalStorageAccess()) {
                        // Already accessible, nothing to open
                        break;
                    } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                        openMainPermissionPage(op, "authguide_float_tip_meizu_external_storage_auth_v67");
                        break;
                    } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        openAllowNotificationSettings(op, "authguide_float_tip_meizu_external_storage_auth_v70");
                        break;
                    } else if (versionMajor == 8) {
                        openAppDetails(op, "authguide_float_tip_meizu_external_storage_auth_v8");
                        break;
                    } else {
                        return false;
                    }
                // Only major 5 has a page for op 71.
                case 71:
                    if (versionMajor == 5) {
                        openAppSecurity(op, "authguide_float_tip_meizu_write_settings");
                        break;
                    }
                    return false;
                // Reports state 4 for op 82 without opening any page.
                case 82:
                    reportCleanLock(op);
                    break;
                // Ops whose registry state is 6, such as those loadRules marked for status -1, get
                // no guide. Otherwise the branching matches op 5, except that major 8 picks a tip
                // per op through openSmsOrPhoneGuide.
                default:
                    if (AuthRegistry.getState(op) != 6) {
                        if (versionMajor != 6 || (versionMinor != 0 && versionMinor != 1)) {
                            if (versionMajor != 6 || (versionMinor != 2 && versionMinor != 3 && versionMinor != 7 && versionMinor != 8)) {
                                if (versionMajor != 7 || (versionMinor != 0 && versionMinor != 1 && versionMinor != 8 && versionMinor != 3)) {
                                    if (versionMajor == 8) {
                                        openSmsOrPhoneGuide(op);
                                        break;
                                    }
                                    openAppSecurity(op, "authguide_float_tip_meizu_normal_auth");
                                    break;
                                }
                                openAllowNotificationSettings(op, "authguide_float_tip_meizu_normal_auth_v70");
                                break;
                            }
                            openMainPermissionPage(op, "authguide_float_tip_meizu_normal_auth_v67");
                            break;
                        }
                        openMainPermissionPage(op, "authguide_float_tip_meizu_normal_auth_v67");
                        break;
                    }
                    return false;
            }
            // Reached only through a break, so every break counts as started.
            started = true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
        return started;
    }

    /**
     * Called only for major 8. Every op opens the standard app details page, and only the tip key
     * differs: sms, contact or phone for the listed ops, and normal_auth_v8 for the rest.
     */
    private void openSmsOrPhoneGuide(int op) {
        switch (op) {
            case 1:
            case 2:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 3:
                openAppDetails(op, "authguide_float_tip_meizu_contact_v8");
                return;
            case 4:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 6:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 13:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 14:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 16:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 17:
                openAppDetails(op, "authguide_float_tip_meizu_contact_v8");
                return;
            case 18:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 29:
                openAppDetails(op, "authguide_float_tip_meizu_contact_v8");
                return;
            case 34:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 35:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 36:
                openAppDetails(op, "authguide_float_tip_meizu_phone_v8");
                return;
            case 45:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 46:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            case 47:
                openAppDetails(op, "authguide_float_tip_meizu_sms_v8");
                return;
            default:
                openAppDetails(op, "authguide_float_tip_meizu_normal_auth_v8");
                return;
        }
    }

    /**
     * Picks a tip key by op and version with much the same branching as startAuthGuide, without
     * opening anything, or returns an empty string where no guide exists. An exception also yields
     * the empty string, because result is assigned only after the switch.
     */
    @Override
    public String getAuthDetail(int op) {
        Logger.debug(LOG_TAG, "FlymeRom.getAuthDetail()");
        // The starting value is the tip op 26 keeps on 7.0, 7.1, 7.3, 7.8 and any major 8, where
        // that case simply breaks.
        String tip = "authguide_float_tip_meizu_short_cut_auth_v70";
        String result = "";
        try {
            switch (op) {
                case 5:
                    if ((versionMajor == 6 && (versionMinor == 0 || versionMinor == 1))
                            || (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8))) {
                        return "authguide_float_tip_meizu_float_window_v67";
                    }
                    tip = versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)
                            ? "authguide_float_tip_meizu_float_window_v70"
                            : versionMajor == 8 ? "authguide_float_tip_meizu_float_window_v8"
                            : "authguide_float_tip_meizu_float_window";
                    break;
                // Returns an empty string for the versions where startAuthGuide returns false for
                // op 11.
                case 11:
                    if (versionMajor == 5) {
                        tip = "authguide_float_tip_meizu_autostart2";
                    } else if (versionMajor == 7 && versionMinor == 3) {
                        tip = "authguide_float_tip_meizu_autostart_v73";
                    } else if (versionMajor == 8) {
                        return "authguide_float_tip_meizu_power_management_V67V7";
                    } else {
                        return result;
                    }
                    break;
                case 12:
                    // Matches the fixed tip that openPowerManager reports.
                    if (versionMajor == 5) {
                        tip = "authguide_float_tip_meizu_power_management";
                        break;
                    }
                    if ((versionMajor == 6 && versionMinor <= 1)
                            || (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8))
                            || (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3))
                            || versionMajor == 8) {
                        return "authguide_float_tip_meizu_power_management_V67V7";
                    }
                    return result;
                case 24:
                    if (legacyFlyme) {
                        return "";
                    }
                    tip = "authguide_float_tip_meizu_usage";
                    break;
                case 26:
                    if (legacyFlyme) {
                        return "";
                    }
                    if ((versionMajor == 6 && (versionMinor == 0 || versionMinor == 1))
                            || (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3))) {
                        return "authguide_float_tip_meizu_short_cut_auth_v63";
                    }
                    // Flyme 7 and 8 keep the v70 tip set above
                    if ((versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3))
                            || versionMajor == 8) {
                        break;
                    }
                    tip = "authguide_float_tip_meizu_short_cut_auth";
                    break;
                case 27:
                    tip = "authguide_float_tip_meizu_notification";
                    break;
                case 28:
                    if ((versionMajor == 6 && (versionMinor == 0 || versionMinor == 1))
                            || (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8))) {
                        return "authguide_float_tip_meizu_allow_notification_auth_v67";
                    }
                    tip = versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)
                            ? "authguide_float_tip_meizu_allow_notification_auth_v70"
                            : versionMajor == 8 ? "authguide_float_tip_meizu_allow_notification_auth_v8"
                            : "authguide_float_tip_meizu_allow_notification";
                    break;
                case 43:
                case 44:
                    // Mirrors the already-accessible case of startAuthGuide, but returns an empty
                    // string here rather than a tip.
                    if (versionMajor == 6 && versionMinor == 2 && Build.VERSION.SDK_INT < 23 && hasExternalStorageAccess()) {
                        return result;
                    }
                    if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                        tip = "authguide_float_tip_meizu_external_storage_auth_v67";
                    } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        tip = "authguide_float_tip_meizu_external_storage_auth_v70";
                    } else if (versionMajor == 8) {
                        tip = "authguide_float_tip_meizu_external_storage_auth_v8";
                    } else {
                        return result;
                    }
                    break;
                case 71:
                    if (versionMajor != 5) {
                        return result;
                    }
                    tip = "authguide_float_tip_meizu_write_settings";
                    break;
                // Every op not listed above, op 82 included, gets a normal_auth tip chosen by
                // version alone.
                default:
                    if ((versionMajor == 6 && (versionMinor == 0 || versionMinor == 1))
                            || (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8))) {
                        return "authguide_float_tip_meizu_normal_auth_v67";
                    }
                    tip = versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)
                            ? "authguide_float_tip_meizu_normal_auth_v70"
                            : versionMajor == 8 ? "authguide_float_tip_meizu_normal_auth_v8"
                            : "authguide_float_tip_meizu_normal_auth";
                    break;
            }
            // Reached only by the breaks; the returns inside the switch skip it.
            result = tip;
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Builds an explicit intent for the page that matches op and version and reports whether
     * PackageManager resolves it. Ops 24 and 27 defer to the base class, op 82 is always true, and
     * a version with no page leaves the intent without a component, which gives false. Exceptions
     * are logged only in debug mode and return the current found value.
     */
    @Override
    public boolean hasAuthPage(int op) {
        boolean found = false;
        try {
            PackageManager pm = AuthGuideConfig.appContext.getPackageManager();
            Intent intent = new Intent();
            if (op == 11) {
                if (versionMajor == 5) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                } else if (versionMajor == 7 && versionMinor == 3) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else if (versionMajor == 8) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                }
            } else if (op == 12) {
                // Tries the same two activities in the same order as openPowerManager and returns
                // true as soon as the first one resolves.
                if (versionMajor == 5) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_APP_PERMISSION_ACTIVITY);
                    if (pm.resolveActivity(intent, 0) != null) {
                        return true;
                    }
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_POWER_MANAGER_ACTIVITY);
                } else if (versionMajor == 6 && versionMinor <= 1) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                } else if (versionMajor == 8) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
                }
            } else if (op == 5) {
                if (versionMajor == 6 && (versionMinor == 0 || versionMinor == 1)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else if (versionMajor == 8) {
                    intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                } else {
                    intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                }
            } else if (op == 24) {
                if (legacyFlyme) {
                    return false;
                }
                return super.hasUsageAccessPage();
            } else if (op == 27) {
                return super.hasNotificationAccessPage();
            } else {
                if (op == 82) {
                    return true;
                }
                if (op == 26) {
                    if (legacyFlyme) {
                        return false;
                    }
                    if (versionMajor == 6 && (versionMinor == 0 || versionMinor == 1)) {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3)) {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                    } else if (versionMajor == 8) {
                        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                    } else {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                    }
                } else if (op == 43 || op == 44) {
                    if ((versionMajor != 5 && (versionMajor != 6 || versionMinor != 0)) && (versionMajor != 6 || versionMinor != 2 || Build.VERSION.SDK_INT >= 23)) {
                        found = false;
                    } else {
                        found = true;
                    }
                    if (!found || !hasExternalStorageAccess()) {
                        if (Build.VERSION.SDK_INT < 23 || versionMajor != 6 || (versionMinor != 2 && versionMinor != 3 && versionMinor != 7 && versionMinor != 8)) {
                            if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                                intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                            } else if (versionMajor != 8) {
                                return false;
                            } else {
                                intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                            }
                        } else {
                            intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                        }
                    } else {
                        return true;
                    }
                } else if (OpTables.statusByOp.containsKey(op) && OpTables.statusByOp.get(op) != -1 && AuthRegistry.getState(op) != 6) {
                    if (versionMajor == 6 && (versionMinor == 0 || versionMinor == 1)) {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    } else if (versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
                    } else if (versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) {
                        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                    } else if (versionMajor == 8) {
                        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
                    } else {
                        intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
                    }
                }
            }
            // getComponent is null when no branch named an activity, which keeps found false.
            if (intent.getComponent() != null && pm.resolveActivity(intent, 0) != null) {
                found = true;
            }
        } catch (Exception e) {
            if (AuthGuideConfig.debug) {
                Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
            }
        }
        return found;
    }

    /**
     * Only reports state 4 with a fixed tip; nothing is launched.
     */
    private void reportCleanLock(int op) {
        AuthGuideConfig.onStateCallback.onState(4, op, "flyme_clean_lock_v1");
    }

    /**
     * Like each open method below, reports state 2 with the tip only after startActivity returns.
     * A launch that throws therefore reports nothing and propagates to startAuthGuide's catch.
     */
    private void openMainPermissionPage(int op, String tip) {
        Intent intent = new Intent();
        // Intent.FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, PERMISSION_MAIN_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, tip);
    }

    /**
     * Names the settings app's installed-app details activity by explicit class and passes
     * pendingData under the "package" extra.
     */
    private void openAllowNotificationSettings(int op, String tip) {
        Logger.debug(LOG_TAG, "openAllowNotification()");
        Intent intent = new Intent();
        intent.setClassName(SETTINGS_PACKAGE, APP_DETAILS_ACTIVITY);
        intent.putExtra("package", AuthGuideConfig.pendingData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, tip);
    }

    /**
     * Uses the platform's application details action with a package: URI built from pendingData,
     * instead of naming an activity class.
     */
    private void openAppDetails(int op, String tip) {
        Logger.debug(LOG_TAG, "openApplicationDetailsSettings()");
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", AuthGuideConfig.pendingData, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, tip);
    }

    /**
     * Prefers the power app permission activity and falls back to the power manager activity; when
     * neither resolves, it returns without launching or reporting.
     */
    private void openPowerManager(int op) {
        PackageManager pm = AuthGuideConfig.appContext.getPackageManager();
        Intent intent = new Intent();
        intent.setClassName(MEIZU_SAFE_PACKAGE, POWER_APP_PERMISSION_ACTIVITY);
        if (pm.resolveActivity(intent, 0) == null) {
            intent.setClassName(MEIZU_SAFE_PACKAGE, APP_POWER_MANAGER_ACTIVITY);
            if (pm.resolveActivity(intent, 0) == null) {
                return;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, "authguide_float_tip_meizu_power_management");
    }

    /**
     * Opens the background activity with no package extra.
     */
    private void openSmartBgPage(int op, String tip) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, SMART_BG_ACTIVITY);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, tip);
    }

    /**
     * Passes pendingData under the "packageName" extra, unlike the "package" extra that
     * openAllowNotificationSettings uses.
     */
    private void openAppSecurity(int op, String tip) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(MEIZU_SAFE_PACKAGE, APP_SEC_ACTIVITY);
        intent.putExtra("packageName", AuthGuideConfig.pendingData);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onState(2, op, tip);
    }

    /**
     * Maps the shortcut state to the codes getState uses: denied 0 gives 1, allowed 1 gives 2, and
     * ignored 2 gives 2 on major 8 and 8 elsewhere. A result of -1, any other value or an
     * exception gives 3, which getState treats as a cue to fall back to the registry state.
     */
    public int queryPackageState(String packageName) {
        try {
            int shortcutState = queryShortcutState(AuthGuideConfig.appContext.getApplicationContext(), packageName, PERMISSION_FLAGS);
            if (STATE_DENIED == shortcutState) {
                return 1;
            }
            if (STATE_ALLOWED == shortcutState) {
                return 2;
            }
            if (STATE_IGNORED == shortcutState) {
                return versionMajor == 8 ? STATE_IGNORED : 8;
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return 3;
    }

    /**
     * Returns -1 when the package is not found, requests no permissions or does not request the
     * shortcut permission, and 0 when the ROM reports no shortcut support. The flags argument is
     * the op number used in readAppOpsMode's key, not a PackageManager flag.
     */
    public int queryShortcutState(Context context, String packageName, int flags) {
        int result = -1;
        try {
            // 4096 is PackageManager.GET_PERMISSIONS, which requestedPermissions needs in order to
            // be filled in; a missing package throws NameNotFoundException, which the catch below
            // handles.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 4096);
            if (info != null && info.requestedPermissions != null) {
                String[] perms = info.requestedPermissions;
                // When support is off, this returns 0 for any package with requested permissions,
                // whether or not it asks for the shortcut permission.
                if (!isShortcutPermissionSupported()) {
                    return 0;
                }
                if (containsPermission(perms, INSTALL_SHORTCUT_PERMISSION)) {
                    result = readAppOpsMode(context, flags, packageName);
                }
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return result;
    }

    // Flyme exposes shortcut permission support through a hidden static field
    private boolean isShortcutPermissionSupported() {
        // Any failure gives false: a missing class or field (caught as Throwable, so linkage
        // errors are covered too), a null value or a non-Boolean value.
        try {
            Class FlymePermissionManagerClass = Class.forName("meizu.security.FlymePermissionManager");
            Field field = FlymePermissionManagerClass.getDeclaredField("SUPPORT_SHORTCUT_PERMISSION");
            field.setAccessible(true);
            // The field is static, so the object passed to get is ignored.
            Object value = field.get(FlymePermissionManagerClass);
            if (value == null || !(value instanceof Boolean)) {
                return false;
            }
            return ((Boolean) value).booleanValue();
        } catch (Throwable t) {
            Logger.error(AuthGuideConfig.TAG, t.getMessage(), t);
        }
        return false;
    }

    /**
     * Matches when the target permission contains a requested entry as a substring, not only on
     * equality; empty entries are skipped because contains("") is always true. A null or empty
     * array, or an empty target, gives false.
     */
    private boolean containsPermission(String[] perms, String permission) {
        if (!TextUtils.isEmpty(permission) && perms != null && perms.length > 0) {
            for (String perm : perms) {
                if (!TextUtils.isEmpty(perm) && permission.contains(perm)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Flyme stores per-package op modes in secure settings as "<package>_op_<op>"
    private int readAppOpsMode(Context context, int flags, String packageName) {
        context.getSystemService(Context.APP_OPS_SERVICE);
        // With flags 59 and package com.example.app, the key is "com.example.app_op_59".
        String key = packageName + "_op_" + flags;
        ContentResolver contentResolver = context.getContentResolver();
        int result = 2;
        // A missing key reads as 2. Mode 3 maps to 1, mode 4 maps to 0, and every other mode, the
        // default included, maps to 2; these are the STATE_ALLOWED, STATE_DENIED and STATE_IGNORED
        // values that queryPackageState compares against.
        int mode = Settings.Secure.getInt(contentResolver, key, 2);
        if (mode == 3) {
            result = 1;
        } else if (mode == 4) {
            result = 0;
        }
        return result;
    }

    /**
     * Defined by a default entry in defaultByOp, so it depends on loadRules having run; for
     * example op 11 is unsupported on 6.x and on 7.x other than 7.3.
     */
    @Override
    public boolean isSupported(int op) {
        return OpTables.defaultByOp.containsKey(op);
    }

    /**
     * Returns the table default, possibly overridden by a caller rule whose count matched romCode,
     * or 3 for an op without one.
     */
    @Override
    public int getDefaultState(int op) {
        if (OpTables.defaultByOp.containsKey(op)) {
            return OpTables.defaultByOp.get(op);
        }
        return 3;
    }

    /**
     * Tries live sources before the AuthRegistry value. On API 23 or later with 6.2, 6.3, 6.7,
     * 6.8, 7.0, 7.1, 7.3, 7.8 or any major 8, an op with a non-empty permissionByOp entry is
     * queried from the system and saved.
     */
    @Override
    public int getState(int op) {
        int state = AuthRegistry.getState(op);
        if (Build.VERSION.SDK_INT >= 23 && ((versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) || ((versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) || versionMajor == 8))) {
            if (!TextUtils.isEmpty(AuthGuideBase.permissionByOp.get(op))) {
                int state2 = super.querySystemState(op);
                AuthResultStore.save(op, state2);
                return state2;
            }
        }
        // 43 and 44 share one query, and both are saved with its result.
        if (op == 44 || op == 43) {
            int state3 = super.querySystemState(op);
            AuthResultStore.save(43, state3);
            AuthResultStore.save(44, state3);
            return state3;
        } else if ((legacyFlyme || op != 24) && op != 27 && op != 66 && op != 71) {
            int tmpState;
            if (op == 5) {
                // Checks app-ops code 24 for the app itself through AppOpsHelper.
                int state4 = AppOpsHelper.checkOp(AuthGuideConfig.appContext, OP_SYSTEM_ALERT_WINDOW);
                if (state4 != 3) {
                    AuthResultStore.save(op, state4);
                    return state4;
                }
            } else if (!legacyFlyme && op == 26) {
                tmpState = queryPackageState(AuthGuideConfig.appContext.getPackageName());
                if (tmpState != 3) {
                    AuthResultStore.save(op, tmpState);
                    return tmpState;
                }
            } else if (op == 28) {
                tmpState = super.querySystemState(op);
                if (tmpState != 3) {
                    AuthResultStore.save(op, tmpState);
                    return tmpState;
                }
            }
        } else {
            // Ops 27, 66, 71 and non-legacy 24 are always queried and saved.
            int state5 = super.querySystemState(op);
            // Major 5 reports op 66 as 6, whatever the system says.
            if (versionMajor == 5 && op == 66) {
                state5 = 6;
            }
            AuthResultStore.save(op, state5);
            state = state5;
        }
        return state;
    }

    /**
     * True for 6.2, 6.3, 6.7, 6.8, 7.0, 7.1, 7.3, 7.8 and any major 8 whatever the op, and for op
     * 71 on any version. Op 66 is true on every other version except major 5, and all else is
     * false; for example 6.0 gives true for op 66 and false for op 5.
     */
    @Override
    public boolean needsAuth(int op) {
        if ((versionMajor == 6 && (versionMinor == 2 || versionMinor == 3 || versionMinor == 7 || versionMinor == 8)) || ((versionMajor == 7 && (versionMinor == 0 || versionMinor == 1 || versionMinor == 8 || versionMinor == 3)) || versionMajor == 8 || op == 71)) {
            return true;
        }
        if (op == 66) {
            return versionMajor != 5;
        }
        return false;
    }

    @Override
    public String getRomName() {
        return this.romName;
    }

    @Override
    public String getVersionString() {
        return this.versionString;
    }

    @Override
    public int getRomCode() {
        return romCode;
    }

    @Override
    public Boolean isNewRom() {
        return false;
    }

    @Override
    public void reset() {
    }

    /**
     * Holds the two op tables the outer class reads; both are null until initTables runs and are
     * replaced with new maps on every call.
     */
    static class OpTables {
        /**
         * Per op, -1 marks an op without a guide: loadRules sets its registry state to 6 and
         * hasAuthPage finds no page for it. Outside that test the values are not read in this
         * class.
         */
        public static Map<Integer, Integer> statusByOp;
        /**
         * Default state per op; its key set is what isSupported reports.
         */
        public static Map<Integer, Integer> defaultByOp;

        public static void initTables(List<AuthGuideState> rules) {
            statusByOp = new HashMap();
            defaultByOp = new HashMap();
            statusByOp.put(1, 20);
            statusByOp.put(2, 14);
            statusByOp.put(3, 4);
            statusByOp.put(4, 6);
            statusByOp.put(5, OP_SYSTEM_ALERT_WINDOW);
            statusByOp.put(6, 1);
            statusByOp.put(7, -1);
            statusByOp.put(8, -1);
            statusByOp.put(9, 26);
            statusByOp.put(10, -1);
            // Op 11 gets a status only for majors 5 to 8, with -1 on 6 and 7; unsupported majors
            // leave it out.
            if (versionMajor == 5 || versionMajor == 8) {
                statusByOp.put(11, 1);
            } else if (versionMajor == 6 || versionMajor == 7) {
                statusByOp.put(11, -1);
            }
            statusByOp.put(12, 1);
            statusByOp.put(13, 13);
            statusByOp.put(14, 20);
            statusByOp.put(15, 6);
            statusByOp.put(16, 18);
            statusByOp.put(17, 5);
            statusByOp.put(18, 15);
            statusByOp.put(19, 1);
            statusByOp.put(20, 27);
            statusByOp.put(21, 10);
            statusByOp.put(22, 39);
            statusByOp.put(23, 18);
            // Legacy versions, 6.7 and 6.8, mark ops 24 and 26 as having no guide.
            if (legacyFlyme) {
                statusByOp.put(24, -1);
            } else {
                statusByOp.put(24, 1);
            }
            statusByOp.put(25, -1);
            if (legacyFlyme) {
                statusByOp.put(26, -1);
            } else {
                statusByOp.put(26, 1);
            }
            statusByOp.put(27, 1);
            statusByOp.put(28, 1);
            statusByOp.put(43, 1);
            statusByOp.put(44, 1);
            statusByOp.put(66, 1);
            statusByOp.put(82, 1);
            statusByOp.put(83, -1);
            // These fourteen extra ops are added only on 7.3 and any major 8, here and in
            // defaultByOp below.
            if ((versionMajor == 7 && versionMinor == 3) || versionMajor == 8) {
                statusByOp.put(37, 1);
                statusByOp.put(38, 1);
                statusByOp.put(29, 1);
                statusByOp.put(30, 1);
                statusByOp.put(34, 1);
                statusByOp.put(35, 1);
                statusByOp.put(36, 1);
                statusByOp.put(39, 1);
                statusByOp.put(47, 1);
                statusByOp.put(45, 1);
                statusByOp.put(48, 1);
                statusByOp.put(46, 1);
                statusByOp.put(41, 1);
                statusByOp.put(42, 1);
            }
            defaultByOp.put(1, 8);
            defaultByOp.put(2, 8);
            defaultByOp.put(3, 8);
            defaultByOp.put(4, 8);
            defaultByOp.put(5, 5);
            defaultByOp.put(6, 4);
            defaultByOp.put(9, 8);
            // The op 11 default is 4 on 5.0 and 5.1, and 5 on other 5.x, 7.3 and major 8; other
            // versions have no default, so isSupported(11) is false there.
            if (versionMajor == 5) {
                if (versionMinor == 0 || versionMinor == 1) {
                    defaultByOp.put(11, 4);
                } else {
                    defaultByOp.put(11, 5);
                }
            } else if (versionMajor == 7 && versionMinor == 3) {
                defaultByOp.put(11, 5);
            } else if (versionMajor == 8) {
                defaultByOp.put(11, 5);
            }
            // The op 12 default is 4 on 5.0 and 5.1 and 5 on all other versions.
            if (versionMajor == 5 && (versionMinor == 0 || versionMinor == 1)) {
                defaultByOp.put(12, 4);
            } else {
                defaultByOp.put(12, 5);
            }
            defaultByOp.put(13, 8);
            defaultByOp.put(14, 8);
            defaultByOp.put(16, 8);
            defaultByOp.put(17, 8);
            defaultByOp.put(18, 8);
            defaultByOp.put(19, 8);
            defaultByOp.put(20, 8);
            defaultByOp.put(21, 8);
            defaultByOp.put(22, 8);
            defaultByOp.put(23, 8);
            defaultByOp.put(28, 4);
            defaultByOp.put(82, 5);
            if ((versionMajor == 7 && versionMinor == 3) || versionMajor == 8) {
                defaultByOp.put(37, 5);
                defaultByOp.put(38, 5);
                defaultByOp.put(29, 5);
                defaultByOp.put(30, 5);
                defaultByOp.put(34, 5);
                defaultByOp.put(35, 5);
                defaultByOp.put(36, 5);
                defaultByOp.put(39, 5);
                defaultByOp.put(47, 5);
                defaultByOp.put(45, 5);
                defaultByOp.put(48, 5);
                defaultByOp.put(46, 5);
                defaultByOp.put(41, 5);
                defaultByOp.put(42, 5);
            }
            // Caller rules override defaults only when their count equals romCode; for example a
            // rule with count 503 applies on 6.7. A later matching rule overwrites an earlier one
            // for the same op, and a rule can add ops that the table lacks, which makes
            // isSupported true for them.
            if (rules != null) {
                for (AuthGuideState state : rules) {
                    if (state.getCount() == FlymeRom.romCode) {
                        for (Entry<Integer, Integer> entry : state.getCodeMap().entrySet()) {
                            int key = entry.getKey();
                            int value = entry.getValue();
                            defaultByOp.put(key, value);
                        }
                    }
                }
            }
        }
    }
}
