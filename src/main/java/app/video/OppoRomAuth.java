/*
 * Guides the user to OPPO/ColorOS permission screens and reports each guide's tip key to a
 * callback. detectRom must run first: it reads the ROM name and version into static fields, maps
 * the version prefix to osCode and, on 3.x, probes which safecenter activities resolve, storing
 * the package and class pairs in instance fields. loadPermissionMaps then builds the static
 * SafeSettings maps, which read osVersion and osCode. startAuthGuide picks a screen by auth code
 * and version prefix, launches it from the application context and calls onStateCallback.
 * getAuthDetail returns the matching tip key without launching anything, and isAuthGranted reports
 * whether the chosen screen can be reached. getAuthStatus combines system permission checks,
 * AppOps, bpm.xml and SafeProvider bit flags, saving most results in AuthResultStore.
 */
package app.video;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Builds on AuthGuideBase, whose openSettingsGuide, checkSystemPermission, canOpenUsageSettings
 * and canOpenNotificationListenerSettings it calls for several codes. Version fields are static
 * and shared across instances, while the probed activity targets are per instance.
 */
public class OppoRomAuth
  extends AuthGuideBase
{
	private static final String NOTIFICATION_PKG = "com.coloros.notificationmanager";
	private static final String SAFECENTER_PKG = "com.coloros.safecenter";
	private static final String COLOR_SAFECENTER_PKG = "com.color.safecenter";
	private static final String GUARD_ELF_PKG = "com.coloros.oppoguardelf";
	private static final String SETTINGS_PKG = "com.android.settings";
	private static final String LAUNCHER_PKG = "com.oppo.launcher";
	private static final String SHORTCUT_SETTINGS_ACTIVITY = "com.oppo.launcher.shortcut.ShortcutSettingsActivity";
	private static final String APP_DETAILS_ACTIVITY = "com.android.settings.applications.InstalledAppDetails";
	private static final String NOTIFICATION_DETAIL_ACTIVITY = "com.coloros.notificationmanager.AppDetailPreferenceActivity";
	private static final String POWER_APPS_BG_ACTIVITY = "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting";
	private static final String PERMISSION_TOP_ACTIVITY = "com.coloros.privacypermissionsentry.PermissionTopActivity";
	private static final String STARTUP_APP_LIST_ACTIVITY = "com.coloros.safecenter.startupapp.StartupAppListActivity";
	private static final String STARTUP_APP_LIST_ACTIVITY_ALT = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
	private static final String POWER_CONSUMPTION_ACTIVITY = "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity";
	private static final String PERMISSION_MANAGER_ACTIVITY = "com.coloros.safecenter.permission.PermissionManagerActivity";
	/**
	 * Suffixes that are appended to a safecenter package name to form a float-window list class;
	 * detectRom builds the same class names inline.
	 */
	private static final String FLOAT_WINDOW_LIST_ACTIVITY = ".permission.floatwindow.FloatWindowListActivity";
	private static final String SYS_FLOAT_WINDOW_LIST_ACTIVITY = ".sysfloatwindow.FloatWindowListActivity";
	private static final int DEFAULT_PROBE_CODE = 24;
	/**
	 * Set by detectRom from the ro.build.version.ota system property; stays empty until then or if
	 * that read fails.
	 */
	private static String otaVersion = "";
	/**
	 * Null until detectRom runs. Every branch in this class matches it by prefix with startsWith,
	 * so "7" matches any version beginning with 7, such as "7.1", and "6.0" does not match "6.1".
	 */
	private static String osVersion;
  /**
   * Set by detectRom from the version prefix: 401 to 403 for 3.0 to 3.2, and 404 to 410 for 5.0,
   * 5.1, 5.2, 6.0, 6.7, 7 and 6.1. It stays 0 when nothing matches. initMaps compares it with
   * AuthGuideState.getCount to choose server overrides.
   */
  private static int osCode;
	private static final int MODE_ENABLED = 1;
	private static final int MODE_DISABLED = 2;
	private String romName;
	/**
	 * detectRom sets 2 on the 3.x path and 1 for a 2.1 version, and leaves 0 otherwise.
	 * startAuthGuide, getAuthDetail and openPowerAppsActivityUpAndroidM test it for 2.
	 */
	private int authMode;
	/**
	 * Starts true. detectRom clears it for any version it does not map, and when it catches an
	 * exception.
	 */
	private boolean supported = true;
	/**
	 * Permission manager target found by detectRom on 3.x. It stays empty on other versions, or
	 * when neither safecenter package resolves.
	 */
	private String permissionPkg = "";
	private String permissionClass = "";
	private String autoStartPkg = "";
	private String autoStartClass = "";
	/**
	 * On 3.x the package is always com.coloros.safecenter, and the class is whichever of the two
	 * startup list activities resolves first. The class stays empty when neither resolves.
	 */
	private String startupPkg = "";
	private String startupClass = "";
	/**
	 * Float-window list target. It is filled only on 3.x, with the first of three candidates that
	 * resolves.
	 */
	private String floatWindowPkg = "";
	private String floatWindowClass = "";
 
  @Override
  public void loadPermissionMaps(List<AuthGuideState> states)
  {
    // Rebuilds both static maps from scratch. osVersion must already be set, because initMaps
    // calls startsWith on it.
    SafeSettings.initMaps(states);
    Iterator<Map.Entry<Integer, Integer>> iterator = SafeSettings.permissionLevels.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<Integer, Integer> entry = iterator.next();
      int i = entry.getKey();
      // Codes whose bit is -1 are forced to state 6. Any other code still in state 0 moves to 3,
      // and states already set are left alone. For example, on 5.1 code 26 maps to -1 and becomes
      // 6, while code 1 at state 0 becomes 3.
      if (entry.getValue() == -1)
      {
        AuthRegistry.setState(i, 6);
        continue;
      }
      if (AuthRegistry.getState(i) == 0) {
        AuthRegistry.setState(i, 3);
      }
    }
  }
  
  @Override
  public boolean detectRom()
  {
    // Both values are assigned before the try block; every later version decision in this class
    // reads osVersion.
    Pair<String, String> pair = RomInfo.getNameAndVersion();
    romName = pair.first;
    osVersion = pair.second;
    try
    {
      // The property is read inside the try, so a failure here also marks the ROM unsupported.
      otaVersion = RomInfo.getSystemProperty("ro.build.version.ota");
      // Versions outside 3.0 to 3.2 only get an osCode, and activity probing happens only on 3.x.
      // The tests are prefix checks in this fixed order, so a version such as "6.1.2" reaches the
      // 6.1 branch only after failing 6.0, 6.7 and 7.
      if ((!osVersion.startsWith("3.0")) && (!osVersion.startsWith("3.1")) && (!osVersion.startsWith("3.2")))
      {
    	  if (osVersion.startsWith("5.0")){
    		  osCode = 404;
    	  } else if (osVersion.startsWith("5.1")) {
	          osCode = 405;
	      } else if (osVersion.startsWith("5.2")) {
	          osCode = 406;
	      } else if (osVersion.startsWith("6.0")) {
	          osCode = 407;
	      } else if (osVersion.startsWith("6.7")) {
	          osCode = 408;
	      } else if (osVersion.startsWith("7")) {
	          osCode = 409;
	      } else if (osVersion.startsWith("6.1")) {
	          osCode = 410;
	      } else if ((RomInfo.matchesVersion(osVersion, "2.1")) || (osVersion.contains("2.1")))
        {
          authMode = 1;
          this.supported = false;
        }
        else
        {
          // Any version not matched by the chains above is unsupported, and osCode is left
          // unchanged.
          this.supported = false;
        }
      }
      else
      {
        // The 3.x path. Each candidate intent is checked with resolveActivity, and the first one
        // that resolves fills the matching fields.
        authMode = 2;
        PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
        Intent colorPermissionIntent = new Intent();
        colorPermissionIntent.setClassName("com.color.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
        Intent colorosPermissionIntent = new Intent();
        colorosPermissionIntent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
        // The com.color.safecenter package wins when both resolve; both candidates use the same
        // PermissionManagerActivity class name. If neither resolves, permissionPkg and
        // permissionClass stay empty.
        if (packageManager.resolveActivity(colorPermissionIntent, 0) != null)
        {
          this.permissionPkg = "com.color.safecenter";
          this.permissionClass = "com.coloros.safecenter.permission.PermissionManagerActivity";
        }
        else if (packageManager.resolveActivity(colorosPermissionIntent, 0) != null)
        {
          this.permissionPkg = "com.coloros.safecenter";
          this.permissionClass = "com.coloros.safecenter.permission.PermissionManagerActivity";
        }
        // The package is fixed before probing. The two class names are tried in order, and the
        // startupapp variant is preferred.
        this.startupPkg = "com.coloros.safecenter";
        Intent startupIntent = new Intent();
        startupIntent.setClassName(this.startupPkg, "com.coloros.safecenter.startupapp.StartupAppListActivity");
        Intent startupIntentAlt = new Intent();
        startupIntentAlt.setClassName(this.startupPkg, "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        if (packageManager.resolveActivity(startupIntent, 0) != null) {
          this.startupClass = "com.coloros.safecenter.startupapp.StartupAppListActivity";
        } else if (packageManager.resolveActivity(startupIntentAlt, 0) != null) {
          this.startupClass = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        }
        Intent colorFloatIntent = new Intent();
        colorFloatIntent.setClassName("com.color.safecenter", "com.color.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        Intent colorosFloatIntent = new Intent();
        colorosFloatIntent.setClassName("com.coloros.safecenter", "com.coloros.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        Intent colorosSysFloatIntent = new Intent();
        colorosSysFloatIntent.setClassName("com.coloros.safecenter", "com.coloros.safecenter" + ".sysfloatwindow.FloatWindowListActivity");
        // The three float-window candidates are tried in priority order: color.safecenter first,
        // then the coloros permission variant, then the sysfloatwindow one. If none resolves, the
        // float-window fields stay empty.
        if (packageManager.resolveActivity(colorFloatIntent, 0) != null)
        {
          this.floatWindowPkg = "com.color.safecenter";
          this.floatWindowClass = ("com.color.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        }
        else if (packageManager.resolveActivity(colorosFloatIntent, 0) != null)
        {
          this.floatWindowPkg = "com.coloros.safecenter";
          this.floatWindowClass = ("com.coloros.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        }
        else if (packageManager.resolveActivity(colorosSysFloatIntent, 0) != null)
        {
          this.floatWindowPkg = "com.coloros.safecenter";
          this.floatWindowClass = ("com.coloros.safecenter" + ".sysfloatwindow.FloatWindowListActivity");
        }
	    // osCode for 3.x is assigned only after probing, so an exception during probing leaves it
	    // unchanged.
	    if (osVersion.startsWith("3.0")) {
	        osCode = 401;
	    } else if (osVersion.startsWith("3.1")) {
	        osCode = 402;
	    } else if (osVersion.startsWith("3.2")) {
	        osCode = 403;
	    }
      }
    }
    catch (Exception e)
    {
    	Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      this.supported = false;
    }
    return this.supported;
  }
  
  @Override
  public boolean startAuthGuide(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "OPPORom.startAuthGuide()");
    try
    {
      // Each handled branch starts one activity (or, for code 82, only posts a tip) and returns
      // true. False means no guide was shown, or that an exception was caught below. For code 5,
      // versions 5.2, 6.x and 7 go to the safecenter top screen, 5.0 and 5.1 go to the app details
      // screen, and anything else goes through openFloatManage.
      if (authCode == 5)
      {
        if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
          openSystemManagerActivity(authCode, "authguide_float_tip_oppo_float_windows_5_2");
          return true;
        }
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
        {
          openAllowNotification(authCode, "authguide_float_tip_oppo_float_windows_5");
          return true;
        }
        // The literal 5 equals authCode on this branch, so the callback reports the same code.
        openFloatManage(5);
        return true;
      }
      if (authCode == 11)
      {
        // Every 5.x, 6.x and 7 version goes to the safecenter top screen with the autostart_5 tip.
        // Other versions use the probed startup list through openAutoStartManagementActivityV3.
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openSystemManagerActivity(authCode, "authguide_float_tip_oppo_autostart_5");
        	return true;
        }      
   		openAutoStartManagementActivityV3(authCode);
   		return true;
      }
      if (authCode == 12)
      {
        // 5.2 and later go to the general Settings screen. 5.1 and 5.0 use the background setting,
        // each with its own tip, and 3.x (authMode 2) uses the base tip. Any other version, for
        // example one with authMode 1, returns false without launching anything.
        if ((!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1")))
        {
          if (osVersion.startsWith("5.1"))
          {
            openPowerAppsBgSettingV3(authCode, "authguide_float_tip_oppo_background_5_1");
            return true;
          }
          if (osVersion.startsWith("5.0"))
          {
            openPowerAppsBgSettingV3(authCode, "authguide_float_tip_oppo_background_5");
            return true;
          }
          if (authMode == 2)
          {
            openPowerAppsBgSettingV3(authCode, "authguide_float_tip_oppo_background");
            return true;
          }
          return false;
        }
        openNormalSettings(authCode, "authguide_float_tip_oppo_background_5_2");
        return true;
      }
      if (authCode == 24)
      {
    	  // The base class handles this code, and its boolean result is returned unchanged.
    	  return super.openSettingsGuide(authCode, "authguide_float_tip_oppo_usage");
      }
      if (authCode == 28)
      {
        // Every listed version gets the app details screen with the v31 tip. Only versions outside
        // this list use the ColorOS notification manager activity.
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
		  openAllowNotification(authCode, "authguide_float_tip_oppo_allow_notification_v31");
		  return true;
        }
        else
        {
          openNotificationManager(authCode);
          return true;
        }
      }
      else if (authCode == 26)
      {
        // The same launcher shortcut screen is opened on both version groups; only the tip key
        // differs.
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
          openShortcutSettingsActivity(authCode, "authguide_float_tip_oppo_launcher_shortcut");
          return true;
        }
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
        {
          openShortcutSettingsActivity(authCode, "authguide_float_tip_oppo_launcher_shortcutv3");
          return true;
        }
        // Versions in neither group report true without starting any activity.
        return true;
      }
      else
      {
        if (authCode == 27)
        {
          // "7" is tested first because the v6 group below leaves it out. 5.0, 5.1 and 3.x fall
          // through to the plain key.
          if(osVersion.startsWith("7")){
        	  return super.openSettingsGuide(authCode, "authguide_float_tip_oppo_read_app_msg_v7");
          }else if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("6.1"))) {
            return super.openSettingsGuide(authCode, "authguide_float_tip_oppo_read_app_msg_v6");
          }
          return super.openSettingsGuide(authCode, "authguide_float_tip_oppo_read_app_msg");
        }
        if ((authCode == 43) || (authCode == 44))
        {
          // On 3.0 with the storage permission already granted, no guide is shown and false is
          // returned. Every other case opens the app details screen.
          if ((osVersion.startsWith("3.0")) && (isSdcardAuthGranted()))
          {
            return false;
          }
          openAllowNotification(authCode, "authguide_float_tip_oppo_read_and_write_sdcard_auth");
          return true;
        }
        if (authCode == 83)
        {
          // 5.2 and later get the safecenter top screen. 5.0 and 5.1 get app details, and 3.2 gets
          // the top screen with its own tip.
          if ((!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1")))
          {
            if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
            {
              openAllowNotification(authCode, "authguide_float_tip_oppo_secondary_launch_5");
              return true;
            }
            if (osVersion.startsWith("3.2"))
            {
              openSystemManagerActivity(authCode, "authguide_float_tip_oppo_secondary_launch_32");
              return true;
            }
          }
          else
          {
            openSystemManagerActivity(authCode, "authguide_float_tip_oppo_secondary_launch_5_2");
            return true;
          }
          // Versions outside all three groups, such as 3.0 or 3.1, reach this line and report true
          // without starting an activity.
          return true;
        }
        else if (authCode == 82)
        {
          // Only 3.0 posts the clean-lock tip. Other versions fall out of the chain and return
          // false.
          if (osVersion.startsWith("3.0")) {
            showCleanLockTip(authCode);
            return true;
          }
        } else {
        	// Remaining codes are looked up by their bit. A code missing from permissionLevels
        	// gives null, and unboxing that null for the comparison throws NullPointerException,
        	// which the catch below turns into false. A -1 bit also returns false.
        	if (SafeSettings.permissionLevels.get(authCode) != -1)
        	{
        		openNormalAuthSetting(authCode);
        		return true;
        	} 
        }
      } 
    }
    catch (Exception e)
    {
    	// Exceptions, including ActivityNotFoundException from a missing target activity, are
    	// logged. The method then returns false.
    	Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
    }
    return false;
  }
  
  @Override
  public String getAuthDetail(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "OPPORom.getAuthDetail()");
    // Uses the same code and version branches as startAuthGuide but launches nothing, and returns
    // an empty string after an exception. For some codes the key differs: code 12 on 5.1 returns
    // the _5 key here, while startAuthGuide passes the _5_1 key.
    String str = "authguide_float_tip_oppo_background";
    try
    {
      if (authCode == 5)
      {
        if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
			return "authguide_float_tip_oppo_float_windows_5_2";
        } 
		if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
        {
			return "authguide_float_tip_oppo_float_windows_5";
        } 
		// Reached only on versions outside the 5.x, 6.x and 7 groups. On 3.0 to 3.2 the
		// up_android_M key is returned whatever canJump says. Only other versions with a jumpable
		// target get the plain float_windows key, through str.
		boolean jumpLeagal = RomInfo.canJump(floatWindowPkg, floatWindowClass);
          if (AuthGuideConfig.debug) {
            Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
          if ((jumpLeagal) && (!osVersion.startsWith("3.0")) && (!osVersion.startsWith("3.1")) && (!osVersion.startsWith("3.2"))) {
            str = "authguide_float_tip_oppo_float_windows";
          } else {
            return "authguide_float_tip_oppo_float_windows_up_android_M";
          }
      }
      else if (authCode == 11)
      {
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
          return "authguide_float_tip_oppo_autostart_5";
        }
        // The check pairs permissionPkg with startupClass, as openAutoStartManagementActivityV3
        // does. 3.0 and 3.1 always get the up_android_M key, and 3.2 gets the plain key only when
        // the target is jumpable.
        boolean jumpLeagal = RomInfo.canJump(permissionPkg, startupClass);
          if (AuthGuideConfig.debug) {
            Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
        if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1"))) {
          return "authguide_float_tip_oppo_autostart_up_android_M";
        } else {
        	return "authguide_float_tip_oppo_autostart";
        }
      }
      else if (authCode == 12)
      {
        // canJump is evaluated before the version checks, so it runs even when the 5.2+ branch
        // returns without using it.
        boolean jumpLeagal = RomInfo.canJump("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
        if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
          return "authguide_float_tip_oppo_background_5_2";
        }
        if (osVersion.startsWith("5.1")) {
          if (!jumpLeagal) {
            return "authguide_float_tip_oppo_background_up_android_M";
          }
          return "authguide_float_tip_oppo_background_5";
        }
        if (osVersion.startsWith("5.0")) {
          if (!jumpLeagal) {
            return "authguide_float_tip_oppo_background_up_android_M";
          }
          return "authguide_float_tip_oppo_background";
        }
        // authMode 2 marks the 3.x path. Any other version yields an empty key.
        if (authMode == 2) {
          if (!jumpLeagal) {
            return "authguide_float_tip_oppo_background_up_android_M";
          }
          return "authguide_float_tip_oppo_background";
        }
        return "";
      }
      else
      {
        // Code 26 is handled after this block, in the lines following the closing brace.
        if (authCode != 26)
        {
          if (authCode == 28)
          {
            // Versions outside the listed ones get the notification manager key, and all listed
            // ones the v31 key, matching startAuthGuide's split.
            if ((!osVersion.startsWith("3.0")) && (!osVersion.startsWith("3.1")) && (!osVersion.startsWith("3.2")) && (!osVersion.startsWith("5.0")) && (!osVersion.startsWith("5.1")) && (!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1"))) {
              return "authguide_float_tip_oppo_allow_notification";
            }
            return "authguide_float_tip_oppo_allow_notification_v31";
          }
          if ((authCode == 43) || (authCode == 44))
          {
            // Returns empty when startAuthGuide would return false for the same case: 3.0 with the
            // storage permission already granted.
            if ((osVersion.startsWith("3.0")) && (isSdcardAuthGranted())) {
              return "";
            }
            return "authguide_float_tip_oppo_read_and_write_sdcard_auth";
          }
          if (authCode == 27){
            if(osVersion.startsWith("7")){
            	return "authguide_float_tip_oppo_read_app_msg_v7";
            } else if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("6.1"))) {
            	return "authguide_float_tip_oppo_read_app_msg_v6";
            }
            return "authguide_float_tip_oppo_read_app_msg";
          }
          if (authCode == 24){
            return "authguide_float_tip_oppo_usage";
          }
          if (authCode == 83)
          {
            if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
              return "authguide_float_tip_oppo_secondary_launch_5_2";
            }
            if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1"))) {
              return "authguide_float_tip_oppo_secondary_launch_5";
            }
            if (osVersion.startsWith("3.2")) {
              return "authguide_float_tip_oppo_secondary_launch_32";
            }
            // Versions without an 83 guide text, such as 3.0 or 3.1, get an empty key.
            return "";
          }
          // Every code without its own branch lands here, including 82. A jumpable permission
          // manager gives the generic key; otherwise getNormalAuthTip picks a key by permission
          // group and version.
          boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
          if (AuthGuideConfig.debug) {
              Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            }
            if (jumpLeagal)
            {
            	return "authguide_float_tip_oppo_normal_auth";
            }
            return getNormalAuthTip(authCode);
        }
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
          return "authguide_float_tip_oppo_launcher_shortcut";
        }
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2"))) {
          return "authguide_float_tip_oppo_launcher_shortcutv3";
        }
        // Code 26 on versions in neither group has no tip.
        return "";
      }
      // Reached only from the code 5 branch when the float-window target is jumpable on a version
      // outside 3.x. str then holds the float_windows key.
      return str;
    }
    catch (Exception e)
    {
      Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
    }
    return "";
  }
  
  // Tip shown when the permission manager cannot be opened directly; chosen by permission group and ROM version.
  private String getNormalAuthTip(int authCode)
  {
    // The three groups and their keys are the same ones openNormalAuthSetting uses when it falls
    // back to app details. So the tip returned here names the screen that method opens. For
    // example, code 34 on 6.7 returns the call_log_M_6_0 key.
    String str = null;
    if ((authCode == 4) || (authCode == 34))
    {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_call_log_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_call_log_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_call_log_3";
      }
    }
    else if ((authCode == 45) || (authCode == 47) || (authCode == 46) || (authCode == 1) || (authCode == 2) || (authCode == 16) || (authCode == 18) || (authCode == 14))
    {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_sms_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_sms_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_sms_3";
      }
    }
    else if ((authCode == 13) || (authCode == 6) || (authCode == 35) || (authCode == 36)) {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_phone_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_phone_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_phone_3";
      }
    }
    // Codes outside the three groups get a key chosen by version alone. For example, code 29 on
    // 6.1 gives normal_auth_up_android_M_6_0, and on 3.2 gives normal_auth_up_android_M.
    if (str == null)
    {
      if (osVersion.startsWith("5.2")) {
        return "authguide_float_tip_oppo_normal_auth_up_android_5_2";
      }
      if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        return "authguide_float_tip_oppo_normal_auth_up_android_M_6_0";
      }
      str = "authguide_float_tip_oppo_normal_auth_up_android_M";
    }
    return str;
  }
  
  @Override
  public boolean isAuthGranted(int authCode)
  {
    try
    {
      // Codes missing from permissionLevels are never granted. For the rest, a branch either
      // returns directly or sets a component on intent, and the final resolveActivity check
      // decides.
      if (SafeSettings.permissionLevels.containsKey(authCode))
      {
        PackageManager packageManager = AuthGuideConfig.appContext.getPackageManager();
        Intent intent = new Intent();
        if (authCode == 12)
        {
          // On 5.2 and later this code always counts as granted. On older versions, a jumpable
          // PowerAppsBgSetting also counts, and otherwise the power consumption screen must
          // resolve.
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            return true;
          }
          boolean jumpLeagal = RomInfo.canJump("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
          if (AuthGuideConfig.debug) {
        	  Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
          if (!jumpLeagal) {
              intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else {
              return true;
            }
        }
        else if (authCode == 5)
        {
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1"))) {
            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else {
        	  	boolean jumpLeagal = RomInfo.canJump(floatWindowPkg, floatWindowClass);
            	if (AuthGuideConfig.debug) {
            		Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            	}
            	// 3.0 to 3.2 always end up checking PermissionTopActivity. Only other versions
            	// with a jumpable float-window target return true directly.
            	if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
            	intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            	else return true;
          }
        }
        else if (authCode == 11)
        {
          if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else {
            boolean jumpLeagal = RomInfo.canJump(startupPkg, startupClass);
            if (AuthGuideConfig.debug) {
              Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            }
            // As in getAuthDetail, 3.0 and 3.1 always check PermissionTopActivity. 3.2 returns
            // true when the probed startup target is jumpable.
            if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1"))) {
              intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else {
              return true;
            }
          }
        }
        else if (authCode == 26)
        {
          // Versions outside the list set no component, so the getComponent check at the end
          // returns false for them.
          if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            intent.setClassName(
              "com.oppo.launcher",
              "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
          }
        }
        else if (authCode == 24){
          return super.canOpenUsageSettings();
        }
        else if (authCode == 27){
          return super.canOpenNotificationListenerSettings();
        }
        else if (authCode == 28)
        {
          if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else {
            intent.setClassName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
          }
        }
        else if ((authCode == 43) || (authCode == 44))
        {
          // Below API 23 the answer comes from isSdcardAuthGranted, and only on 3.0. From API 23
          // on, it depends only on whether the app details screen resolves.
          if (Build.VERSION.SDK_INT < 23) {
            return (osVersion.startsWith("3.0")) && (isSdcardAuthGranted());
          }
          intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        }
        else if (authCode == 82)
        {
          // True on 3.0 without any resolve check, because the guide there is a tip with no
          // activity.
          if (osVersion.startsWith("3.0")) {
            return true;
          }
          return false;
        }
        else if (authCode == 83)
        {
          // Versions other than 5.x, 6.x, 7 and 3.2 set no component and therefore report false.
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1"))) {
            intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else if (osVersion.startsWith("3.2")) {
        	  intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          }
        }
        else if ((SafeSettings.permissionLevels.containsKey(authCode)) && (SafeSettings.permissionLevels.get(authCode) != -1) && (AuthRegistry.getState(authCode) != 6))
        {
          boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
          if (AuthGuideConfig.debug) {
            Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
          if (jumpLeagal) {
            return true;
          }
          intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        }
        // getComponent is null when no branch set a class name, so such codes return false instead
        // of resolving an empty intent.
        if ((intent.getComponent() != null) && (packageManager.resolveActivity(intent, 0) != null)) {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      // Exceptions are logged only in debug builds of the config, and every failure reads as not
      // granted.
      if (AuthGuideConfig.debug) {
    	  Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      }
    }
    return false;
  }
  
  private void openAutoStartManagementActivityV2(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "openAutoStartManagementActivityV2()");
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "activity class name " + autoStartClass);
    }
    if (TextUtils.isEmpty(autoStartPkg))
    {
    	Logger.debug(AuthGuideConfig.TAG, "current auth not adapted and will not start activity");
      return;
    }
    Intent intent = new Intent();
    intent.setClassName(autoStartPkg, autoStartClass);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_autostart");
  }
  
  /**
   * Opens the safecenter top screen and reports msg with state 2. If the activity is missing,
   * startActivity throws ActivityNotFoundException before the callback runs, and startAuthGuide's
   * catch turns it into false.
   */
  private void openSystemManagerActivity(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openSystemManagerActivity()");
    Intent intent = new Intent();
    intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
    // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
    // application context, not on an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
  }
  
  /**
   * Handles code 11 on versions outside 5.x, 6.x and 7. 3.0 and 3.1 always fall back to the
   * safecenter top screen. Other versions open the probed startup list only when canJump accepts
   * it, and then report the plain autostart key.
   */
  private void openAutoStartManagementActivityV3(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "openAutoStartManagementActivityV3()");
    boolean jumpLeagal = RomInfo.canJump(permissionPkg, startupClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")))
    {
      openManagementActivityUpAndroidM(authCode, "authguide_float_tip_oppo_autostart_up_android_M");
      return;
    }
    Intent intent = new Intent();
    intent.setClassName(startupPkg, startupClass);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_autostart");
  }
  
  /**
   * The fallback that openFloatManage and openAutoStartManagementActivityV3 use when their probed
   * target is not usable. It always opens the safecenter top screen with the caller's tip key.
   */
  private void openManagementActivityUpAndroidM(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openManagementActivityUpAndroidM()");
    Intent intent = new Intent();
    intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
  }
  
  private void openNormalSettings(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openNormalSettings()");
    // The generic system Settings action has no per-app target, so the tip key carries the
    // instructions.
    Intent intent = new Intent("android.settings.SETTINGS");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
  }
  
  private void openPowerAppsBgSettingV3(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openPowerAppsBgSettingV3()");
    // When the target is jumpable, the background setting opens with the pending action and
    // package as extras, and msg is reported. Otherwise msg is dropped, and
    // openPowerAppsActivityUpAndroidM reports its own key.
    boolean jumpLeagal = RomInfo.canJump("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    if (jumpLeagal)
    {
      Intent intent = new Intent();
      intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
      intent.putExtra("title", AuthGuideConfig.pendingAction);
      intent.putExtra("pkgName", AuthGuideConfig.pendingData);
      intent.putExtra("isDotVisible", true);
      intent.putExtra("group", "others");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AuthGuideConfig.appContext.startActivity(intent);
      AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
      return;
    }
    openPowerAppsActivityUpAndroidM(authCode);
  }
  
  /**
   * Opens the power consumption screen. authMode 2, the 3.x path, gets the M2 tip variant, and
   * every other mode gets the plain up_android_M key.
   */
  private void openPowerAppsActivityUpAndroidM(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "openPowerAppsActivityUpAndroidM()");
    Intent intent = new Intent();
    intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    if (authMode == 2) {
      AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_background_up_android_M2");
    } else {
      AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_background_up_android_M");
    }
  }
  
  private void openFloatManage(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "openFloatManage()");
    // 3.0 to 3.2 always take the fallback screen. Other versions open the probed float-window list
    // when canJump accepts it, and report the float_windows key.
    boolean jumpLeagal = RomInfo.canJump(floatWindowPkg, floatWindowClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
    {
      openManagementActivityUpAndroidM(authCode, "authguide_float_tip_oppo_float_windows_up_android_M");
      return;
    }
    Intent intent = new Intent();
    intent.setClassName(floatWindowPkg, floatWindowClass);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    floatWindowClass.equals("com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_float_windows");
  }
  
  /**
   * A jumpable permission manager opens directly with the generic tip. Otherwise the app details
   * screen opens with a key chosen by group and version, the same table as getNormalAuthTip.
   */
  private void openNormalAuthSetting(int authCode)
  {
    Logger.debug(AuthGuideConfig.TAG, "openNormalAuthSetting()");
    boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    if (jumpLeagal)
    {
      Intent intent = new Intent();
      intent.setClassName(permissionPkg, permissionClass);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AuthGuideConfig.appContext.startActivity(intent);
      AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_normal_auth");
    }
    else
    {
      if ((authCode == 4) || (authCode == 34))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_call_log_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_call_log_M_6_0");
          return;
        }
        openAllowNotification(authCode, "authguide_float_tip_oppo_call_log_3");
        return;
      }
      if ((authCode == 45) || (authCode == 47) || (authCode == 46) || (authCode == 1) || (authCode == 2) || (authCode == 16) || (authCode == 18) || (authCode == 14))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_sms_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_sms_M_6_0");
          return;
        }
        openAllowNotification(authCode, "authguide_float_tip_oppo_sms_3");
        return;
      }
      if ((authCode == 6) || (authCode == 13) || (authCode == 35) || (authCode == 36))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_phone_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(authCode, "authguide_float_tip_oppo_phone_M_6_0");
          return;
        }
        openAllowNotification(authCode, "authguide_float_tip_oppo_phone_3");
        return;
      }
      // Codes outside the three groups use a version-only key. 3.x and 5.0 or 5.1 reach the last,
      // up_android_M, key.
      if (osVersion.startsWith("5.2"))
      {
        openAllowNotification(authCode, "authguide_float_tip_oppo_normal_auth_up_android_5_2");
        return;
      }
      if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
      {
        openAllowNotification(authCode, "authguide_float_tip_oppo_normal_auth_up_android_M_6_0");
        return;
      }
      openAllowNotification(authCode, "authguide_float_tip_oppo_normal_auth_up_android_M");
    }
  }
  
  /**
   * Opens the OPPO launcher shortcut settings with the caller's key. startAuthGuide picks that key
   * by version group.
   */
  private void openShortcutSettingsActivity(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openShortcutSettingsActivity()");
    Intent intent = new Intent();
    intent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
  }
  
  /**
   * Opens the system app-details screen for the pending package, whatever the code. Many guides
   * end here, so AuthGuideConfig.pendingData must hold the target package name before they run.
   */
  private void openAllowNotification(int authCode, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openAllowNotification()");
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", AuthGuideConfig.pendingData, null));
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, msg);
  }
  
  /**
   * Opens the ColorOS per-app notification screen with the pending action and package as extras,
   * and always reports the plain allow_notification key.
   */
  private void openNotificationManager(int authCode)
  {
    Intent intent = new Intent();
    intent.setAction("android.intent.action.MAIN");
    intent.setClassName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("app_name", AuthGuideConfig.pendingAction);
    intent.putExtra("pkg_name", AuthGuideConfig.pendingData);
    AuthGuideConfig.appContext.startActivity(intent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, authCode, "authguide_float_tip_oppo_allow_notification");
  }
  
  private void showCleanLockTip(int authCode)
  {
    // Only posts a tip, with state 4 rather than the 2 used by the activity launchers; no screen
    // is opened.
    AuthGuideConfig.onStateCallback.onStateChanged(4, authCode, "letv_vivo_oppo_miui_clean_lock_v1");
  }
  
  @Override
  public boolean isSupported(int authCode)
  {
    // A code is supported only when overrideLevels has an entry for it. That includes any code
    // added by matching server states.
    return SafeSettings.overrideLevels.containsKey(authCode);
  }
  
  @Override
  public int getPermissionLevel(int authCode)
  {
    // Server overrides may replace these levels. Codes with no entry get the default level 3.
    if (SafeSettings.overrideLevels.containsKey(authCode)) {
      return SafeSettings.overrideLevels.get(authCode);
    }
    return 3;
  }
  
  @Override
  public int getAuthStatus(int authCode)
  {
    // i starts as the registry state and is returned unless a check below replaces it. Codes 11,
    // 6, 82, 7, 8, 10, 15, 25, 26 and 83 return it at once without saving. Every other path saves
    // its result in AuthResultStore.
    int i = AuthRegistry.getState(authCode);
    int j;
    // This version list omits 5.1 and 6.1, so those versions take the per-code path below.
    // Elsewhere, from API 23 on, any code with a permission string in authPermissions is answered
    // by checkSystemPermission alone.
    if ((Build.VERSION.SDK_INT >= 23) && ((osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7"))) && (!TextUtils.isEmpty(AuthGuideBase.authPermissions.get(authCode))))
    {
      j = super.checkSystemPermission(authCode);
      AuthResultStore.save(authCode, j);
      return j;
    }
    // Both codes share one result, so both are saved whichever one was asked.
    if ((authCode == 44) || (authCode == 43))
    {
      j = super.checkSystemPermission(authCode);
      AuthResultStore.save(43, j);
      AuthResultStore.save(44, j);
      return j;
    }
    if (authCode == 5)
    {
      // A result of 3 falls through, and the registry state is saved and returned at the end.
      j = AppOpsHelper.checkOp(AuthGuideConfig.appContext, 24);
      if (j != 3)
      {
        AuthResultStore.save(authCode, j);
        return j;
      }
    }
    else if (authCode == 11)
    {
      return i;
    }
    else if (authCode == 28)
    {
      // As with code 5, a result of 3 falls back to the registry state.
      j = super.checkSystemPermission(authCode);
      if (j != 3)
      {
        AuthResultStore.save(authCode, j);
        return j;
      }
    }
    else
    {
      if (authCode == 6) {
        return i;
      }
      if (authCode == 82) {
        return i;
      }
      if (authCode == 7) {
        return i;
      }
      if (authCode == 8) {
        return i;
      }
      if (authCode == 10) {
        return i;
      }
      if (authCode == 15) {
        return i;
      }
      if (authCode == 25) {
        return i;
      }
      if (authCode == 26) {
        return i;
      }
      if (authCode == 83) {
        return i;
      }
      if (authCode == 12)
      {
        // checkBpmState gives 3 when bpm.xml is missing, empty or unreadable. In that case the
        // registry state is returned without saving.
        j = SafeSettings.checkBpmState();
        if (j != 3)
        {
          AuthResultStore.save(authCode, j);
          return j;
        }
        return i;
      }
      if ((authCode == 24) || (authCode == 27) || (authCode == 66) || (authCode == 71))
      {
        // For these codes the system check replaces the registry state, and the result is saved
        // below.
        i = super.checkSystemPermission(authCode);
      }
      else if (SafeSettings.permissionLevels.containsKey(authCode) && SafeSettings.permissionLevels.get(authCode) != -1)
      {
        // The permissionLevels value is the bit index. A set trust bit wins first and returns 1.
        // After that, accept, reject and prompt map to 1, 2 and 8; if none is set, i keeps the
        // registry state. For example, with trust's lowest bit clear and accept "16", code 9 (bit
        // 10) is not accepted but code 17 (bit 14) is not either, while bit 4 would be. Each flag
        // check runs its own provider query.
        j = SafeSettings.permissionLevels.get(authCode);
        if (SafeSettings.hasTrustFlag(j))
        {
          AuthResultStore.save(authCode, 1);
          return 1;
        }
        if (SafeSettings.hasAcceptFlag(j)) {
          i = 1;
        } else if (SafeSettings.hasRejectFlag(j)) {
          i = 2;
        } else if (SafeSettings.hasPromptFlag(j)) {
          i = 8;
        }
      }
    }
    AuthResultStore.save(authCode, i);
    return i;
  }
  
  @Override
  public boolean supportsSystemCheck(int authCode)
  {
    // This version list includes 6.1 but not 5.1. On versions not listed, only codes 66, 71, 43
    // and 44 qualify.
    return (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.1")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (authCode == 66) || (authCode == 71) || (authCode == 44) || (authCode == 43);
  }
  
  @Override
  public void processAuthAsRoot()
  {
    // No root path exists for this ROM; the call only logs.
    Logger.debug(AuthGuideConfig.TAG, "OPPORom.processAuthAsRoot() do nothing");
  }
  
  @Override
  public String getRomName()
  {
    return romName;
  }
  
  @Override
  public String getOsVersion()
  {
    return osVersion;
  }
  
  @Override
  public int getOsCode()
  {
    return osCode;
  }
  
  @Override
  public Boolean autoOpenAuth()
  {
    Logger.debug(AuthGuideConfig.TAG, "autoOpenAuth");
    // Returns the result of trying to add the pending package to the bpm.xml protected list.
    return changeProtectedSwitch();
  }
  
  private Boolean changeProtectedSwitch()
  {
    Logger.debug(AuthGuideConfig.TAG, "changeProtectedSwitch");
    try
    {
      // A null list means bpm.xml could not be read or parsed, and the method returns false
      // without writing.
      List<String> packages = SafeSettings.readProtectedPackages();
      if (packages != null)
      {
        boolean bool = packages.contains(AuthGuideConfig.pendingData);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "protectedOpen:" + bool);
        }
        // When the package is already listed, the method returns false and writes nothing.
        if (bool) {
          return false;
        }
        // The whole parsed list, plus the pending package, is written back. Only the p elements
        // are carried over.
        packages.add(AuthGuideConfig.pendingData);
        // If the file is not writable or writing fails, writeProtectedList throws
        // RuntimeException. The catch below logs it and returns false, so code 12 is saved as 1
        // only after a successful write.
        writeProtectedList(packages);
        AuthResultStore.save(12, 1);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "authCode 12 open success!");
        }
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
    }
    return false;
  }
  
  // Rewrites bpm.xml as <gs><p att="package"/>...</gs>.
  private void writeProtectedList(List<String> packages)
  {
    FileOutputStream outputStream = null;
    try
    {
      File file = new File(SafeSettings.BPM_FILE_PATH);
      if (AuthGuideConfig.debug) {
    	  Logger.debug(AuthGuideConfig.TAG, "file.canWrite():" + file.canWrite());
      }
      // When the file is not writable, nothing is written and an exception is thrown to the
      // caller.
      if (file.canWrite())
      {
        // Opening the stream truncates bpm.xml before the serializer writes the full list.
        outputStream = new FileOutputStream(file);
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(outputStream, "utf-8");
        // The encoding comes from setOutput; the second argument marks the document standalone.
        serializer.startDocument(null, true);
        serializer.startTag(null, "gs");
        Iterator<String> iterator = packages.iterator();
        while (iterator.hasNext())
        {
          String str = iterator.next();
          serializer.startTag(null, "p");
          serializer.attribute(null, "att", str);
          serializer.endTag(null, "p");
        }
        serializer.endTag(null, "gs");
        serializer.endDocument();
        return;
      }
      throw new IOException("bpm.xml is not writable");
    }
    catch (Exception e)
    {
      Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      // The exception is wrapped so that changeProtectedSwitch's catch sees the failure. The
      // finally block still closes the stream and ignores close errors.
      throw new RuntimeException(e);
    }
    finally
    {
      if (outputStream != null) {
        try
        {
          outputStream.close();
        }
        catch (Exception e) {}
      }
    }
  }
  
  /**
   * Static holder for the code-to-bit maps, the ColorOS SafeProvider flag readers and the bpm.xml
   * reader. All of its state is static and rebuilt by initMaps.
   */
  static class SafeSettings
  {
    /**
     * Provider tables queried by queryProviderString. pp_permission holds the accept, reject,
     * prompt and trust columns, and pp_float_window the allowed column.
     */
    public static final String PERMISSION_URI = "content://com.color.provider.SafeProvider/pp_permission";
    public static final String FLOAT_WINDOW_URI = "content://com.color.provider.SafeProvider/pp_float_window";
    public static final String VALUE_ACCEPT = "accept";
    public static final String VALUE_REJECT = "reject";
    public static final String VALUE_PROMPT = "prompt";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TRUST = "trust";
    public static final String COLUMN_ALLOWED = "allowed";
    /**
     * Null until initMaps runs. startAuthGuide, isAuthGranted, getAuthStatus and
     * loadPermissionMaps all read it.
     */
    public static Map<Integer, Integer> permissionLevels;
    /**
     * Feeds isSupported and getPermissionLevel. Server states for the current osCode may add codes
     * or replace entries.
     */
    public static Map<Integer, Integer> overrideLevels;
    /**
     * Resolves to /data/data_bpm/bpm.xml on Android. checkBpmState uses the same path as a
     * literal.
     */
    public static final String BPM_FILE_PATH = File.separator + "data" + File.separator +
      "data_bpm" + File.separator + "bpm.xml";
    public static String[] PROVIDER_COLUMNS = {
      "_id", "pkg_name", "accept", "reject", "prompt", "state", "trust", "call", "read_call", "write_call", "read_contacts", "write_contacts", "read_sms", "read_mms", "send_sms", "send_mms", "write_sms", "write_mms", "change_gprs_state", "change_wifi_state", "change_bt_state", "gps_location", "camera", "record_audio", "change_nfc_state" };
    public static String[] PERMISSION_NAMES = {
      "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS", "android.permission.READ_SMS", "android.permission.SEND_SMS", "android.permission.SEND_MMS", "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.NFC", "android.permission.WRITE_CALL_LOG", "android.permission.WRITE_CONTACTS", "android.permission.WRITE_SMS", "android.permission.WRITE_MMS", "android.permission.READ_MMS" };
    
    // permissionLevels maps an auth code to its bit in the SafeProvider flags (-1: not available);
    // overrideLevels holds per-code levels, overridable from the server states for this ROM code.
    public static void initMaps(List<AuthGuideState> states)
    {
      // New maps are made on every call, so overrides from an earlier states list do not carry
      // over.
      permissionLevels = new HashMap<Integer, Integer>();
      overrideLevels = new HashMap<Integer, Integer>();
      permissionLevels.put(1, 4);
      permissionLevels.put(2, 3);
      permissionLevels.put(3, 2);
      permissionLevels.put(4, 1);
      permissionLevels.put(5, 0);
      // Code 6 gets bit 1 and level 5 only on the listed versions; 5.1 and 6.1 are not among them
      // and get -1.
      if ((OppoRomAuth.osVersion.startsWith("3.1")) || (OppoRomAuth.osVersion.startsWith("3.2")) || (OppoRomAuth.osVersion.startsWith("5.0")) || (OppoRomAuth.osVersion.startsWith("5.2")) || (OppoRomAuth.osVersion.startsWith("6.0")) || (OppoRomAuth.osVersion.startsWith("6.7")) || (OppoRomAuth.osVersion.startsWith("7")))
      {
        permissionLevels.put(6, 1);
        overrideLevels.put(6, 5);
      }
      else
      {
        permissionLevels.put(6, -1);
      }
      permissionLevels.put(7, -1);
      permissionLevels.put(8, -1);
      permissionLevels.put(9, 10);
      permissionLevels.put(10, -1);
      permissionLevels.put(11, 1);
      permissionLevels.put(12, 1);
      permissionLevels.put(13, 0);
      permissionLevels.put(14, 5);
      permissionLevels.put(15, -1);
      permissionLevels.put(16, 17);
      permissionLevels.put(17, 14);
      permissionLevels.put(18, 15);
      permissionLevels.put(19, 9);
      permissionLevels.put(20, 11);
      permissionLevels.put(21, 7);
      permissionLevels.put(22, 8);
      permissionLevels.put(23, 16);
      permissionLevels.put(24, 0);
      permissionLevels.put(25, -1);
      // Code 26 is available only on 3.0 to 3.2, 5.0 and 5.2, and every other version gets -1.
      if ((!OppoRomAuth.osVersion.startsWith("3.0")) && (!OppoRomAuth.osVersion.startsWith("3.1")) && (!OppoRomAuth.osVersion.startsWith("3.2")) && (!OppoRomAuth.osVersion.startsWith("5.0")) && (!OppoRomAuth.osVersion.startsWith("5.2")))
      {
        permissionLevels.put(26, -1);
      }
      else
      {
        permissionLevels.put(26, 1);
        overrideLevels.put(26, 5);
      }
      permissionLevels.put(27, 0);
      permissionLevels.put(28, 1);
      
      permissionLevels.put(43, 1);
      permissionLevels.put(44, 1);
      
      permissionLevels.put(37, 1);
      permissionLevels.put(38, 1);
      permissionLevels.put(29, 1);
      permissionLevels.put(30, 1);
      permissionLevels.put(34, 1);
      permissionLevels.put(35, 1);
      permissionLevels.put(36, 1);
      
      permissionLevels.put(39, 1);
      
      permissionLevels.put(47, 1);
      permissionLevels.put(45, 1);
      permissionLevels.put(48, 1);
      permissionLevels.put(46, 1);
      
      permissionLevels.put(41, 1);
      permissionLevels.put(42, 1);
      
      // Code 82 has a bit only on 3.0, matching the only version where startAuthGuide shows its
      // tip.
      if (OppoRomAuth.osVersion.startsWith("3.0")) {
        permissionLevels.put(82, 1);
      } else {
    	  permissionLevels.put(82, -1);
      }
      // Code 83 has a real bit only on 3.2, 5.0, 5.2 and 7 versions.
      if ((OppoRomAuth.osVersion.startsWith("3.2")) || (OppoRomAuth.osVersion.startsWith("5.0")) || (OppoRomAuth.osVersion.startsWith("5.2")) || (OppoRomAuth.osVersion.startsWith("7")))
      {
        permissionLevels.put(83, 1);
        overrideLevels.put(83, 5);
      }
      else
      {
        permissionLevels.put(83, -1);
      }
      // The entries from here on apply on every version. 82 and 83 are put again unconditionally,
      // so isSupported reports them even where their bit is -1.
      overrideLevels.put(12, 5);
      overrideLevels.put(11, 5);
      overrideLevels.put(9, 8);
      overrideLevels.put(13, 8);
      overrideLevels.put(28, 5);
      overrideLevels.put(82, 5);
      overrideLevels.put(83, 5);
      
      overrideLevels.put(37, 5);
      overrideLevels.put(38, 5);
      overrideLevels.put(29, 5);
      overrideLevels.put(30, 5);
      
      overrideLevels.put(34, 5);
      overrideLevels.put(35, 5);
      overrideLevels.put(36, 5);
      
      overrideLevels.put(39, 5);
      
      overrideLevels.put(47, 5);
      overrideLevels.put(45, 5);
      overrideLevels.put(48, 5);
      overrideLevels.put(46, 5);
      
      overrideLevels.put(41, 5);
      overrideLevels.put(42, 5);
      if (states != null)
      {
        Iterator<AuthGuideState> stateIterator = states.iterator();
        while (stateIterator.hasNext())
        {
          AuthGuideState e = stateIterator.next();
          // Only states whose getCount equals osCode apply, and later entries overwrite earlier
          // ones. For example, two matching states that both set code 12 leave the second one's
          // value. A code present only in a state is added.
          if (e.getCount() == OppoRomAuth.osCode)
          {
            Iterator<Map.Entry<Integer, Integer>> entryIterator = e.getCodeMap().entrySet().iterator();
            while (entryIterator.hasNext())
            {
              Map.Entry<Integer, Integer> entry = entryIterator.next();
              int i = entry.getKey();
              int b = entry.getValue();
              overrideLevels.put(i, b);
            }
          }
        }
      }
    }
    
    // Reads a column of this package's row from the ColorOS SafeProvider; the last matching row wins.
    private static String queryProviderString(String uriString, String column)
    {
      // value starts empty, so no row, a null cursor or an exception all return "". A null column
      // value is returned as null, which TextUtils.isEmpty also treats as empty in the flag
      // checks.
      Object value = "";
      Cursor cursor = null;
      try
      {
        Uri uri = Uri.parse(uriString);
        AuthGuideConfig.appContext.getContentResolver();
        // The selection matches pkg_name against the pending package. The query goes through
        // MediaStoreHelper with the RePlugin plugin context.
        String str = "pkg_name='" + AuthGuideConfig.pendingData + "'";
        cursor = MediaStoreHelper.query(
         RePlugin.getPluginContext(), uri, null, str, null, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
          do
          {
            value = cursor.getString(cursor.getColumnIndex(column));
          } while (cursor.moveToNext());
        }
      }
      catch (Exception e)
      {
    	  Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      return (String)value;
    }
    
    private static boolean hasTrustFlag(int bitIndex)
    {
      // Only the lowest bit of trust is tested and bitIndex is not used, so one trust value
      // answers for every code. A non-numeric value throws NumberFormatException, which
      // getAuthStatus does not catch.
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "trust");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.parseInt(str) & 0x1) == 1;
      }
      return false;
    }
    
    /**
     * True when bit bitIndex of the accept value is set. The shift binds tighter than &, so this
     * reads as (v >> n) & 1. For example, accept "20" (binary 10100) gives true for n = 2 and n =
     * 4 and false for n = 1. An empty value reads as false, and a non-numeric one throws
     * NumberFormatException to the caller.
     */
    private static boolean hasAcceptFlag(int bitIndex)
    {
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "accept");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.parseInt(str) >> bitIndex & 0x1) == 1;
      }
      return false;
    }
    
    private static boolean hasRejectFlag(int bitIndex)
    {
      // Same bit test as hasAcceptFlag, applied to the reject column.
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "reject");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.parseInt(str) >> bitIndex & 0x1) == 1;
      }
      return false;
    }
    
    private static boolean hasPromptFlag(int bitIndex)
    {
      // Same bit test as hasAcceptFlag, applied to the prompt column.
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "prompt");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.parseInt(str) >> bitIndex & 0x1) == 1;
      }
      return false;
    }
    
    public static int queryFloatWindowState()
    {
      // allowed values 12, 8 and 13 map to 1, 2 and 6. An empty value or any other number gives 3,
      // and a non-numeric value throws NumberFormatException.
      String str = queryProviderString(
        "content://com.color.provider.SafeProvider/pp_float_window",
        "allowed");
      if (TextUtils.isEmpty(str)) {
        return 3;
      }
      int i = Integer.parseInt(str);
      if (i == 12) {
        return 1;
      }
      if (i == 8) {
        return 2;
      }
      if (i == 13) {
        return 6;
      }
      return 3;
    }
    
    // Parses bpm.xml; returns null when the file is unreadable, malformed or has no <gs> root.
    public static List<String> readProtectedPackages()
    {
      Logger.debug(AuthGuideConfig.TAG, "getBgfrozenPackNameList");
      boolean flag = false;
      List<String> list = null;
      InputStream inputStream = null;
      try
      {
        File file = new File(BPM_FILE_PATH);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "file.canRead():" + file.canRead());
        }
        // An unreadable file leaves flag false, and the method returns null after the finally
        // block.
        if (file.canRead())
        {
          XmlPullParser parser = Xml.newPullParser();
          list = new ArrayList<String>();
          inputStream = new FileInputStream(file);
          parser.setInput(inputStream, "UTF-8");
          // In XmlPullParser, event 1 is END_DOCUMENT and 2 is START_TAG. Start tags before gs are
          // skipped. After gs, each start tag must be p with exactly one attribute named att, or
          // null is returned. For example, a gs root holding p att a and p att b gives [a, b].
          for (int i = parser.getEventType(); i != 1; i = parser.next()) {
            if (i == 2)
            {
              if (!flag)
              {
                if (parser.getName().equals("gs")) {
                  flag = true;
                }
              }
              else
              {
                String str;
                if (!parser.getName().equals("p")) {
                  // Each early return still runs the finally block, which closes the stream.
                  return null;
                }
                if (parser.getAttributeCount() != 1) {
                  return null;
                }
                str = parser.getAttributeValue(null, "att");
                if (str == null) {
                  return null;
                }
                list.add(str);
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        return null;
      }
      finally
      {
        if (inputStream != null) {
          try
          {
            inputStream.close();
          }
          catch (Exception e) {}
        }
      }
      if (AuthGuideConfig.debug) {
        Logger.debug(AuthGuideConfig.TAG, "containGs:" + flag);
      }
      // Only a file that has a <gs> start tag yields a list, which may be empty. If parsing throws,
      // null is returned.
      if (flag) {
        return list;
      }
      return null;
    }
    
    public static int checkBpmState()
    {
      // Does a plain substring search on the file bytes, decoded with the platform default
      // charset. The result is 1 when the package name appears anywhere and 2 when it does not. A
      // name that sits inside a longer one, such as com.a inside com.ab, also counts. A missing or
      // empty file keeps 3.
      File file = new File("/data/data_bpm/bpm.xml");
      int state = 3;
      try
      {
        byte[] bytes = readFileBytes(file);
        if ((bytes != null) && (bytes.length != 0)) {
          String str = new String(bytes);
          if (str.contains(AuthGuideConfig.pendingData)) {
            state = 1;
          } else {
            state = 2;
          }
        }
      }
      catch (Exception e)
      {
        Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      }
      return state;
    }
    
    private static byte[] readFileBytes(File file)
    {
      // Returns null when the file cannot be opened. Read errors are printed, not thrown, and if
      // opening worked but reading failed, the allocated array is still returned.
      byte[] arr = null;
      FileInputStream inputStream = null;
      FileChannel channel = null;
      try
      {
        inputStream = new FileInputStream(file);
        channel = inputStream.getChannel();
        // The buffer is sized from the channel size cast to int, and one read call fills it.
        arr = new byte[(int)channel.size()];
        channel.read(ByteBuffer.wrap(arr));
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (channel != null) {
          try
          {
            channel.close();
          }
          catch (IOException e) {}
        }
        if (inputStream != null) {
          try
          {
            inputStream.close();
          }
          catch (IOException e) {}
        }
      }
      return arr;
    }
  }
}
