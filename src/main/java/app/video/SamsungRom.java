/*
 * Picks and opens the Samsung system screens where a user can grant this app's permissions, and
 * reports which tip goes with each screen. isAdapted calls loadVersions to read the Settings app
 * version and find an installed smart manager package, trims both versions, and stores the results
 * in fields that the static AdaptationTable also reads, so isAdapted should run before applyRules
 * builds the tables. applyRules turns the table into registry states. hasAuthActivity,
 * getAuthDetail and startAuthGuide then branch on the scheme number and the trimmed versions to
 * check, describe and open a screen. Each opener reports through the shared state callback after
 * starting its activity.
 */
package app.video;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungRom extends AuthGuideBase {
    private static final String smCnPackage = "com.samsung.android.sm_cn";
    private static final String smPackage = "com.samsung.android.sm";
    private static final String settingsPackage = "com.android.settings";
    private static final String capabilityPackage = "com.sec.android.app.capabilitymanager";
    private static final String autoRunActivity = "com.samsung.android.sm.ui.ram.AutoRunActivity";
    private static final String appDetailsActivity = "com.android.settings.applications.InstalledAppDetails";
    private static final String smDashboardActivity = "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity";
    private static final String cstyleDashboardActivity = "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity";
    /**
     * Holds the same class name as cstyleDashboardActivity, so manager versions 2, 3 and 4 of the
     * China package all open one dashboard.
     */
    private static final String cstyleBoardActivity = "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity";
    private static final String cmAppListActivity = "com.sec.android.app.cm.ui.CMApplicationListActivity";
    private static final String tag = AuthGuideConfig.TAG;
    private static final String tipAutostartSmCnV1 = "authguide_float_tip_samsung_autostart_sm_cn_v1";
    private static final String tipAutostartSmV16V2 = "authguide_float_tip_samsung_autostart_sm_v16_2";
    private static final String tipAutostartSmCnV3 = "authguide_float_tip_samsung_autostart_sm_cn_v3";
    private static final String tipAutostartSmV16 = "authguide_float_tip_samsung_autostart_sm_v16";
    private static final String tipAllowNotification = "authguide_float_tip_samsung_allow_notification";
    private static final String tipAllowNotification2 = "authguide_float_tip_samsung_allow_notification2";
    private static final String tipNormalAuthV5 = "authguide_float_tip_samsung_normal_auth_v5";
    private static final String tipNormalAuthV6 = "authguide_float_tip_samsung_normal_auth_v6";
    private static final String tipAllowNotification3 = "authguide_float_tip_samsung_allow_notification3";
    private static final String tipSdcardAuth = "authguide_float_tip_samsung_read_and_write_sdcard_auth";
    private static final String tipAllowNotificationV9 = "authguide_float_tip_samsung_allow_notification_v9";
    /**
     * Static so AdaptationTable can read it; it holds the raw versionName after loadVersions and
     * the trimmed major.minor form after isAdapted, for example 7.1.2 becomes 7.1.
     */
    private static String settingsVersion = "";
    /**
     * Static for the same reason; isAdapted sets it to true on a match and has no branch that sets
     * it back to false.
     */
    private static Boolean managerAdapted = false;
    /**
     * Stays 0 until isAdapted matches one of six settings versions; buildTables compares
     * AuthGuideState counts against it.
     */
    private static int settingsVersionCode = 0;

    /**
     * Result of the last isAdapted call: true when either the settings version or the manager
     * version is supported.
     */
    private boolean adapted = true;
    /**
     * Trimmed to the major number by isAdapted, so 4.1.02 becomes 4.
     */
    private String managerVersion = "";
    private Boolean settingsAdapted = false;
    /**
     * Stays empty when neither manager package is installed, which sends the scheme 11 branches to
     * the smPackage paths.
     */
    private String managerPackage = "";

    /**
     * Rebuilds the tables from the given list. Each scheme whose primary rule is -1 then gets
     * registry state 6, which the general branches of startAuthGuide and hasAuthActivity treat as
     * not openable. Schemes still at state 0 move to state 3, and schemes in any other state keep
     * it.
     */
    @Override
    public void applyRules(List<AuthGuideState> list) {
        AdaptationTable.buildTables(list);
        for (Map.Entry<Integer, Integer> entry : AdaptationTable.primaryRules.entrySet()) {
            int key = entry.getKey();
            if (entry.getValue() == -1) {
                AuthRegistry.setState(key, 6);
            } else if (AuthRegistry.getState(key) == 0) {
                AuthRegistry.setState(key, 3);
            }
        }
    }

    /**
     * Reads the versions, cuts them down, and sets adapted when either app version is in its
     * supported list. It also maps the settings version to settingsVersionCode, so getVersionCode
     * and buildTables see 0 until this has run.
     */
    @Override
    public boolean isAdapted() {
        loadVersions();
        // Splits on literal dots, since split takes a regex.
        String[] managerParts = managerVersion.split("\\.");
        String[] settingsParts = settingsVersion.split("\\.");
        // Only the major number of the manager version is kept: 16.2.01 gives 16, and a name with
        // no dot is kept whole.
        if (managerParts.length >= 2) {
            managerVersion = managerParts[0];
        }
        // Settings keeps major.minor, so 8.0.0 gives 8.0. A versionName of just 9 splits to one
        // part and stays 9, so a 9.0 name would not match the 9 checks below.
        if (settingsParts.length >= 2) {
            settingsVersion = settingsParts[0] + "." + settingsParts[1];
        }
        // 5.0 is matched with contains, unlike the other versions, so this check and every later
        // contains check also accept trimmed names such as 15.0.
        if (settingsVersion.contains("5.0") || "5.1".equals(settingsVersion) || "6.0".equals(settingsVersion) || "7.0".equals(settingsVersion)
                || "7.1".equals(settingsVersion) || "8.0".equals(settingsVersion) || "9".equals(settingsVersion)) {
            settingsAdapted = true;
        }
        // Supported manager versions differ per package: 5 and 16 for the global package, and 1 to
        // 4 and 16 for the China package.
        if ("com.samsung.android.sm".equals(managerPackage)) {
            if ("5".equals(managerVersion) || "16".equals(managerVersion)) {
                managerAdapted = true;
            }
        }
        if ("com.samsung.android.sm_cn".equals(managerPackage)) {
            if ("1".equals(managerVersion) || "2".equals(managerVersion) || "3".equals(managerVersion) || "4".equals(managerVersion)
                    || "16".equals(managerVersion)) {
                managerAdapted = true;
            }
        }
        // Either app being supported is enough here. The two flags stay separate because
        // startAuthGuide returns managerAdapted for scheme 11 and settingsAdapted for the general
        // schemes.
        if (settingsAdapted || Boolean.TRUE.equals(managerAdapted)) {
            adapted = true;
        } else {
            adapted = false;
        }

        if (AuthGuideConfig.debug) {
            Logger.debug(tag, "managerAppAdapted:" + managerAdapted + " settingsAppAdapted:" + settingsAdapted + " isAdapted:" + adapted);
            Logger.debug(tag, "managerAppVersion:" + managerVersion + " settingsAppVersion:" + settingsVersion);
        }
        // Version 5.0 has no code here, so on 5.0 settingsVersionCode keeps its earlier value,
        // which is 0 on a first call.
        if ("5.1".equals(settingsVersion)) {
            settingsVersionCode = 801;
        } else if ("6.0".equals(settingsVersion)) {
            settingsVersionCode = 802;
        } else if ("7.0".equals(settingsVersion)) {
            settingsVersionCode = 803;
        } else if ("7.1".equals(settingsVersion)) {
            settingsVersionCode = 804;
        } else if ("8.0".equals(settingsVersion)) {
            settingsVersionCode = 805;
        } else if ("9".equals(settingsVersion)) {
            settingsVersionCode = 806;
        }
        return adapted;
    }

    /**
     * Opens the screen for one scheme and returns whether a guide was shown. Scheme 11 goes to the
     * manager's auto start screen, 24 and 27 to base screens with a fixed tip, 28 to notification
     * settings, 43 and 44 to storage access, and all others to the general app permission screen.
     */
    @Override
    public boolean startAuthGuide(int scheme) {
        Logger.debug(tag, "SamSungRom.startAuthGuide()");
        // Each branch assigns status only after its opener returns, so an exception from
        // startActivity leaves it false and the catch below returns false.
        boolean status = false;
        try {
            if (scheme != 11) {
                if (scheme == 24) {
                    status = super.startGuideWithTip(scheme, "authguide_float_tip_samsung_data_useable");
                } else if (scheme == 27) {
                    status = super.startGuideWithTip(scheme, "authguide_float_tip_samsung_notification");
                } else if (scheme == 28) {
                    // On 9 the standard app notification settings action is used; other versions
                    // open the installed app details screen with a tip chosen by version.
                    if ("8.0".equals(settingsVersion)) {
                        openAppDetails(scheme, tipAllowNotification3);
                    } else if ("9".equals(settingsVersion)) {
                        openAppNotificationSettings(scheme, tipAllowNotificationV9);
                    } else if (settingsVersion.contains("5.0")) {
                        openAppDetails(scheme, tipAllowNotification);
                    } else {
                        openAppDetails(scheme, tipAllowNotification2);
                    }
                    // Reported true even when the version matched none of the checks, since the
                    // last else still opens app details.
                    status = true;
                } else if (scheme != 43 && scheme != 44) {
                    // State 6 was set by applyRules for schemes whose primary rule is -1, so no
                    // screen is opened.
                    if (AuthRegistry.getState(scheme) == 6) {
                        status = false;
                    } else {
                        openNormalAuth(scheme);
                        // openNormalAuth opens nothing when settingsAdapted is false, so returning
                        // the flag reports whether a screen was started.
                        status = this.settingsAdapted;
                    }
                } else {
                    // On a 5.0 settings app with storage access already granted, no screen is
                    // needed and false is returned.
                    if (settingsVersion.contains("5.0") && isSdcardAccessGranted()) {
                        status = false;
                    } else {
                        openAllowNotification4(scheme);
                        status = true;
                    }
                }
            } else {
                openAutoStart(scheme);
                // openAutoStart is guarded by the same flag, so the return value matches whether
                // the dashboard was opened.
                status = managerAdapted;
            }
        } catch (Exception ex) {
            Logger.error(tag, ex.getMessage(), ex);
        }
        return status;
    }

    /**
     * Returns the tip key that the matching opener would report for the scheme, without opening
     * anything. An empty string means no guide applies, and an exception also leaves the empty
     * result.
     */
    @Override
    public String getAuthDetail(int scheme) {
        Logger.debug(tag, "SamSungRom.getAuthDetail()");
        String result = "";
        try {
            if (scheme != 11) {
                if (scheme != 24) {
                    if (scheme == 27) {
                        result = "authguide_float_tip_samsung_notification";
                    } else if (scheme == 28) {
                        if ("8.0".equals(settingsVersion)) {
                            result = tipAllowNotification3;
                        } else if ("9".equals(settingsVersion)) {
                            result = tipAllowNotificationV9;
                        } else if (settingsVersion.contains("5.0")) {
                            result = tipAllowNotification;
                        } else {
                            result = tipAllowNotification2;
                        }
                    } else if (scheme != 43 && scheme != 44) {
                        if (!this.settingsAdapted) {
                            result = "";
                        } else if (settingsVersion.equals("6.0") || settingsVersion.equals("7.0") || settingsVersion.equals("7.1") || settingsVersion.equals("8.0") || "9".equals(settingsVersion)) {
                            result = tipNormalAuthV6;
                        } else {
                            result = tipNormalAuthV5;
                        }
                    } else {
                        // Mirrors startAuthGuide: the tip is empty when a 5.0 settings app already
                        // has storage access.
                        if (settingsVersion.contains("5.0") && isSdcardAccessGranted()) {
                            result = "";
                        } else {
                            result = tipSdcardAuth;
                        }
                    }
                } else {
                    result = "authguide_float_tip_samsung_data_useable";
                }
            } else {
                if (!managerAdapted) {
                    result = "";
                } else {
                    Intent ei = new Intent();
                    ei.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // China package tips follow its major version. Versions 16 and 2 share one
                    // tip, 3 and 4 share another, and any other version gets none. The global
                    // package gets one tip for every version.
                    if (smCnPackage.equals(managerPackage)) {
                        if ("1".equals(managerVersion)) {
                            result = tipAutostartSmCnV1;
                        } else if ("16".equals(managerVersion)) {
                            result = tipAutostartSmV16V2;
                        } else if ("2".equals(managerVersion)) {
                            result = tipAutostartSmV16V2;
                        } else if ("3".equals(managerVersion) || "4".equals(managerVersion)) {
                            result = tipAutostartSmCnV3;
                        } else {
                            result = "";
                        }
                    } else {
                        result = tipAutostartSmV16;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(tag, ex.getMessage(), ex);
        }
        return result;
    }

    /**
     * Checks whether the screen the scheme would open can be resolved, by setting an explicit
     * component and asking the package manager. Schemes not in primaryRules give false. A call
     * made before applyRules has built the table also gives false, because the null map throws and
     * the exception is caught.
     */
    @Override
    public boolean hasAuthActivity(int scheme) {
        try {
            if (!AdaptationTable.primaryRules.containsKey(scheme)) {
                return false;
            } else {
                PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
                Intent mint = new Intent();
                // For the China package with an unlisted major version no component is set, so the
                // check at the end returns false.
                if (scheme == 11) {
                    if (smCnPackage.equals(managerPackage)) {
                        if ("1".equals(managerVersion)) {
                            mint.setClassName(smCnPackage, autoRunActivity);
                        } else if ("16".equals(managerVersion)) {
                            mint.setClassName(smCnPackage, smDashboardActivity);
                        } else if ("2".equals(managerVersion)) {
                            mint.setClassName(smCnPackage, cstyleDashboardActivity);
                        } else if ("3".equals(managerVersion) || "4".equals(managerVersion)) {
                            mint.setClassName(smCnPackage, cstyleDashboardActivity);
                        }
                    } else {
                        mint.setClassName(smPackage, smDashboardActivity);
                    }
                } else if (scheme == 24) {
                    return super.hasDataUsageActivity();
                } else if (scheme == 27) {
                    return super.hasNotificationActivity();
                } else if (scheme == 28) {
                    // Versions outside the supported list have no known notification screen, so
                    // false is returned at once.
                    if (!settingsVersion.contains("5.0") && !"5.1".equals(settingsVersion) && !"6.0".equals(settingsVersion)
                        && !"7.0".equals(settingsVersion) && !"7.1".equals(settingsVersion) && !"8.0".equals(settingsVersion) && !"9".equals(settingsVersion)) {
                        return false;
                    }

                    mint.setClassName(settingsPackage, appDetailsActivity);
                } else if (scheme == 43 || scheme == 44) {
                    // Below Android M no component is checked; the answer comes from the 5.0
                    // storage check alone.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        return settingsVersion.contains("5.0") && isSdcardAccessGranted();
                    } else {
                        mint.setClassName(settingsPackage, appDetailsActivity);
                    }
                } else if (scheme == 82) {
                    return false;
                } else if (AdaptationTable.primaryRules.containsKey(scheme)) {
                    int rule = AdaptationTable.primaryRules.get(scheme);
                    if (rule != -1 && AuthRegistry.getState(scheme) != 6 && this.settingsAdapted) {
                        if (settingsVersion.equals("6.0") || settingsVersion.equals("7.0") || settingsVersion.equals("7.1") || settingsVersion.equals("8.0") || "9".equals(settingsVersion)) {
                            mint.setClassName(settingsPackage, appDetailsActivity);
                        } else {
                            // Reached for the 5.0 and 5.1 names, which use the capability
                            // manager's app list as openNormalAuth does.
                            mint.setClassName(capabilityPackage, cmAppListActivity);
                        }
                    }
                }
                // True only when a component was set and the package manager can resolve an
                // activity for it.
                if (mint.getComponent() != null && packageManager.resolveActivity(mint, 0) != null) return true;
                else return false;
            }
        } catch (Exception ex) {
            if (AuthGuideConfig.debug)
                Logger.error(AuthGuideConfig.TAG, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Opens the system notification settings for the package named in AuthGuideConfig.pendingData,
     * then reports state 2 with the given tip. The callback is skipped if startActivity throws.
     */
    private void openAppNotificationSettings(int scheme, String detail) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AuthGuideConfig.pendingData);
        intent.putExtra("android.intent.extra.CHANNEL_ID", AuthGuideConfig.appContext.getApplicationInfo().uid);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, scheme, detail);
    }

    /**
     * Opens the smart manager screen and reports the tip that matches it. The component and tip
     * follow the same version table as getAuthDetail and hasAuthActivity, and nothing happens when
     * managerAdapted is false.
     */
    private void openAutoStart(int scheme) {
        if (this.managerAdapted) {
            Intent intent = new Intent();
            String strAuthDetail = "";
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (smCnPackage.equals(managerPackage)) {
                if ("1".equals(managerVersion)) {
                    intent.setClassName(smCnPackage, autoRunActivity);
                    strAuthDetail = tipAutostartSmCnV1;
                } else if ("16".equals(managerVersion)) {
                    intent.setClassName(smCnPackage, smDashboardActivity);
                    strAuthDetail = tipAutostartSmV16V2;
                } else if ("2".equals(managerVersion)) {
                    intent.setClassName(smCnPackage, cstyleBoardActivity);
                    strAuthDetail = tipAutostartSmV16V2;
                } else if ("3".equals(managerVersion) || "4".equals(managerVersion)) {
                    intent.setClassName(smCnPackage, cstyleDashboardActivity);
                    strAuthDetail = tipAutostartSmCnV3;
                }
            } else {
                intent.setClassName(smPackage, smDashboardActivity);
                strAuthDetail = tipAutostartSmV16;
            }
            AuthGuideConfig.appContext.startActivity(intent);
            AuthGuideConfig.onStateCallback.onStateChanged(2, scheme, strAuthDetail);
        }
    }

    /**
     * Opens the installed app details screen by explicit component, passing the target package in
     * a package extra rather than a data URI, then reports the tip.
     */
    private void openAppDetails(int scheme, String detail) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(settingsPackage, appDetailsActivity);
        intent.putExtra("package", AuthGuideConfig.pendingData);
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, scheme, detail);
    }

    /**
     * Sends the user to the screen where ordinary permissions are granted; nothing is opened or
     * reported when settingsAdapted is false.
     */
    private void openNormalAuth(int scheme) {
        if (this.settingsAdapted) {
            Intent italnt = new Intent();
            // Defaults to the V6 tip, which the 6.0 to 8.0 and 9 branches keep; only the fallback
            // switches to V5.
            String detail = tipNormalAuthV6;
            italnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (settingsVersion.equals("6.0") || settingsVersion.equals("7.0") || settingsVersion.equals("7.1") || settingsVersion.equals("8.0")) {
                italnt.setClassName(settingsPackage, appDetailsActivity);
                italnt.putExtra("package", AuthGuideConfig.pendingData);
            } else if ("9".equals(settingsVersion)) {
                italnt.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                italnt.addCategory(Intent.CATEGORY_DEFAULT);
                String packageName = AuthGuideConfig.pendingData;
                italnt.setData(Uri.parse("package:" + packageName));
            } else {
                // Reached for the 5.0 and 5.1 names, the remaining versions that set
                // settingsAdapted.
                italnt.setClassName(capabilityPackage, cmAppListActivity);
                detail = tipNormalAuthV5;
            }
            AuthGuideConfig.appContext.startActivity(italnt);
            AuthGuideConfig.onStateCallback.onStateChanged(2, scheme, detail);
        }
    }

    /**
     * Opens the app details screen for storage access on schemes 43 and 44, and reports the
     * storage tip whichever path was taken.
     */
    private void openAllowNotification4(int scheme) {
        Logger.debug(tag, "openAllowNotification()");
        Intent intent = new Intent();

        // Version 9 uses the standard details action with a package: URI; other versions use the
        // explicit component with a package extra, as openNormalAuth does.
        if ("9".equals(settingsVersion)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String packageName = AuthGuideConfig.pendingData;
            intent.setData(Uri.parse("package:" + packageName));
        } else {
            intent.setClassName(settingsPackage, appDetailsActivity);
            intent.putExtra("package", AuthGuideConfig.pendingData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AuthGuideConfig.appContext.startActivity(intent);
        AuthGuideConfig.onStateCallback.onStateChanged(2, scheme, tipSdcardAuth);

    }

    /**
     * A scheme is listed only when buildTables gave it a level. Scheme 28 gets one only on
     * supported settings versions, and 11 only when managerAdapted.
     */
    @Override
    public boolean isListed(int scheme) {
        return AdaptationTable.secondaryRules.containsKey(scheme);
    }

    /**
     * Falls back to level 3 for schemes without a level. With the default table, scheme 6 gives 2,
     * scheme 11 gives 5 when managerAdapted, and scheme 5 gives 3, unless an AuthGuideState item
     * overrode them.
     */
    @Override
    public int getAuthLevel(int scheme) {
        int level = 3;
        if (AdaptationTable.secondaryRules.containsKey(scheme)) {
            level = AdaptationTable.secondaryRules.get(scheme);
        }
        return level;
    }

    /**
     * Checks the live state for schemes that can be checked and saves it; any other scheme gets
     * its registry state unchanged.
     */
    @Override
    public int resolveAuthState(int scheme) {
        int state = AuthRegistry.getState(scheme);
        // From Android M on, any scheme with a permission name in the base map is checked
        // directly, ahead of the special cases below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String setting = AuthGuideBase.permissionNames.get(scheme);
            if (!TextUtils.isEmpty(setting)) {
                state = super.checkState(scheme);
                AuthResultStore.save(scheme, state);
                return state;
            }
        }
        // 43 and 44 share one check, and the result is saved under both keys so the two stay
        // equal.
        if (scheme == 43 || scheme == 44) {
            state = super.checkState(scheme);
            AuthResultStore.save(43, state);
            AuthResultStore.save(44, state);
        } else if (scheme == 28) {
            // On 8.0 and 9 no check is made and the registry state is returned as it is.
            if ("8.0".equals(settingsVersion) || "9".equals(settingsVersion)) {
                return state;
            }
            int checked = super.checkState(scheme);
            // A check result of 3 is not saved; the registry state is returned instead.
            if (checked != 3) {
                AuthResultStore.save(scheme, checked);
                return checked;
            }
        } else if (scheme == 24 || scheme == 27) {
            state = super.checkState(scheme);
            AuthResultStore.save(scheme, state);
        }

        return state;
    }

    /**
     * Reads the Settings app's versionName, then scans installed packages for the first global or
     * China smart manager package and reads its versionName. If the Settings app cannot be found,
     * the exception is caught before the scan, so the settings and manager fields all keep their
     * earlier values.
     */
    private void loadVersions() {
        try {
            PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
            PackageInfo settingsPackageInfo = packageManager.getPackageInfo(settingsPackage, 0);
            settingsVersion = settingsPackageInfo.versionName;
            if (AuthGuideConfig.debug) Logger.debug(tag, "settings version:" + settingsPackageInfo.versionName);

            List<PackageInfo> picklist = packageManager.getInstalledPackages(0);
            if (picklist != null) {
                for (int i = 0; i < picklist.size(); i++) {
                    PackageInfo pack = picklist.get(i);
                    String packageString = pack.packageName;
                    Boolean load = false;
                    if (smPackage.equals(packageString)) {
                        load = true;
                        managerPackage = smPackage;
                    } else if (smCnPackage.equals(packageString)) {
                        load = true;
                        managerPackage = smCnPackage;
                    }
                    if (load) {
                        PackageInfo smartManagerPackageInfo = packageManager.getPackageInfo(managerPackage, 0);
                        managerVersion = smartManagerPackageInfo.versionName;
                        if (AuthGuideConfig.debug)
                            Logger.debug(tag, "installer version:" + smartManagerPackageInfo.versionName);
                        // The scan stops at the first match, so if both packages are installed,
                        // whichever the package manager lists first wins.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error(tag, ex.getMessage(), ex);
        }
    }

    /**
     * Returns the trimmed form only after isAdapted has run; before that it is empty or the raw
     * versionName.
     */
    @Override
    public String getSettingsVersion() {
        return settingsVersion;
    }

    /**
     * 0 until isAdapted maps a settings version; 5.0 and unsupported versions keep the previous
     * value.
     */
    @Override
    public int getVersionCode() {
        return settingsVersionCode;
    }

    @Override
    public Boolean isSpecialRom() {
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getRomName() {
        return "samsung";
    }

    @Override
    public boolean isGuideAvailable(int scheme) {
        return true;
    }

    /**
     * Static per-scheme rule tables built from the outer class's static version fields. Each
     * buildTables call replaces them, and they stay null until the first call.
     */
    static class AdaptationTable {
        // scheme -> 1 when the guide is adapted, -1 when it is not
        public static Map<Integer, Integer> primaryRules;
        // scheme -> dialog accuracy level
        public static Map<Integer, Integer> secondaryRules;

        /**
         * Fills primaryRules with fixed entries plus entries that depend on managerAdapted and the
         * settings version, and fills secondaryRules with default levels. AuthGuideState items
         * whose count equals settingsVersionCode may then overwrite levels.
         */
        public static void buildTables(List<AuthGuideState> result) {
            primaryRules = new HashMap<Integer, Integer>();
            secondaryRules = new HashMap<Integer, Integer>();

            primaryRules.put(1, 1);
            primaryRules.put(2, 1);
            primaryRules.put(3, 1);
            primaryRules.put(4, 1);
            primaryRules.put(5, -1);

            primaryRules.put(6, 1);

            primaryRules.put(7, -1);
            primaryRules.put(8, -1);

            primaryRules.put(9, 1);
            primaryRules.put(10, -1);


            // Depends on managerAdapted, so isAdapted must already have run for the auto start
            // scheme to be enabled.
            if (managerAdapted)
                primaryRules.put(11, 1);
            else
                primaryRules.put(11, -1);

            primaryRules.put(12, -1);
            primaryRules.put(13, 1);
            primaryRules.put(14, 1);
            primaryRules.put(15, 1);
            primaryRules.put(16, 1);
            primaryRules.put(17, 1);
            primaryRules.put(18, 1);
            primaryRules.put(19, 1);
            primaryRules.put(20, 1);

            primaryRules.put(21, -1);
            primaryRules.put(22, -1);

            primaryRules.put(23, 1);
            primaryRules.put(24, 1);

            primaryRules.put(25, -1);
            primaryRules.put(26, -1);

            primaryRules.put(27, 1);

            // Uses the same supported list as isAdapted; scheme 28 also gets a level only on these
            // versions.
            if (settingsVersion.contains("5.0") || "5.1".equals(settingsVersion) || "6.0".equals(settingsVersion)
                || "7.0".equals(settingsVersion) || "7.1".equals(settingsVersion) || "8.0".equals(settingsVersion) || "9".equals(settingsVersion)) {
                primaryRules.put(28, 1);
                secondaryRules.put(28, 4);

            } else {
                primaryRules.put(28, -1);
            }

            primaryRules.put(43, 1);
            primaryRules.put(44, 1);
            primaryRules.put(82, -1);
            primaryRules.put(83, -1);


            // The schemes in this block exist only when the settings version is exactly 9. On
            // other versions they are absent, so hasAuthActivity returns false for them.
            if ("9".equals(settingsVersion)) {
                primaryRules.put(37, 1);
                primaryRules.put(38, 1);
                primaryRules.put(29, 1);
                primaryRules.put(30, 1);
                primaryRules.put(34, 1);
                primaryRules.put(35, 1);
                primaryRules.put(36, 1);
                primaryRules.put(39, 1);
                primaryRules.put(47, 1);
                primaryRules.put(45, 1);
                primaryRules.put(48, 1);
                primaryRules.put(46, 1);
                primaryRules.put(41, 1);
                primaryRules.put(42, 1);
            }

            secondaryRules.put(1, 4);
            secondaryRules.put(2, 4);
            secondaryRules.put(3, 4);
            secondaryRules.put(4, 4);
            secondaryRules.put(9, 4);

            if (managerAdapted)
                secondaryRules.put(11, 5);

            secondaryRules.put(13, 4);
            secondaryRules.put(14, 4);
            secondaryRules.put(15, 4);
            secondaryRules.put(16, 4);
            secondaryRules.put(17, 4);
            secondaryRules.put(18, 4);
            secondaryRules.put(19, 4);
            secondaryRules.put(20, 4);
            secondaryRules.put(23, 4);

            secondaryRules.put(6, 2);
            if ("9".equals(settingsVersion)) {
                secondaryRules.put(37, 5);
                secondaryRules.put(38, 5);
                secondaryRules.put(29, 5);
                secondaryRules.put(30, 5);
                secondaryRules.put(34, 5);
                secondaryRules.put(35, 5);
                secondaryRules.put(36, 5);
                secondaryRules.put(39, 5);
                secondaryRules.put(47, 5);
                secondaryRules.put(45, 5);
                secondaryRules.put(48, 5);
                secondaryRules.put(46, 5);
                secondaryRules.put(41, 5);
                secondaryRules.put(42, 5);
            }

            // A null list keeps the defaults. Otherwise each matching item overwrites levels key
            // by key, later items win, and they may add keys that have no primary rule. While
            // settingsVersionCode is still 0, items with a count of 0 match.
            if (result == null) return;
            for (AuthGuideState item : result) {
                if (item.getCount() == settingsVersionCode) {
                    Map<Integer, Integer> codeMap = item.getCodeMap();
                    for (Map.Entry<Integer, Integer> entry : codeMap.entrySet()) {
                        int key = entry.getKey();
                        int value = entry.getValue();
                        secondaryRules.put(key, value);
                    }
                }
            }
        }
    }
}
