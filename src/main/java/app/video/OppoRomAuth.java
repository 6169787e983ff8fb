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
	private static final String FLOAT_WINDOW_LIST_ACTIVITY = ".permission.floatwindow.FloatWindowListActivity";
	private static final String SYS_FLOAT_WINDOW_LIST_ACTIVITY = ".sysfloatwindow.FloatWindowListActivity";
	private static final int DEFAULT_PROBE_CODE = 24;
	private static String otaVersion = "";
	private static String osVersion;
  private static int osCode;
	private static final int MODE_ENABLED = 1;
	private static final int MODE_DISABLED = 2;
	private String romName;
	private int authMode;
	private boolean supported = true;
	private String permissionPkg = "";
	private String permissionClass = "";
	private String autoStartPkg = "";
	private String autoStartClass = "";
	private String startupPkg = "";
	private String startupClass = "";
	private String floatWindowPkg = "";
	private String floatWindowClass = "";
 
  @Override
  public void loadPermissionMaps(List<AuthGuideState> states)
  {
    // initMaps reads osVersion and osCode, so this must run after detectRom.
    SafeSettings.initMaps(states);
    Iterator<Map.Entry<Integer, Integer>> iterator = SafeSettings.permissionLevels.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<Integer, Integer> localEntry = iterator.next();
      int i = ((Integer)localEntry.getKey()).intValue();
      // Codes the ROM lacks (-1) are forced to state 6 even if a state was already set. Other
      // codes move from 0 to 3, and any non-zero state is left unchanged.
      if (((Integer)localEntry.getValue()).intValue() == -1)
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
    // osVersion and osCode are static, shared by every instance and by SafeSettings. A null
    // version makes the first startsWith throw, and the catch turns that into unsupported.
    Pair<String, String> localPair = RomInfo.getNameAndVersion();
    romName = ((String)localPair.first);
    osVersion = ((String)localPair.second);
    try
    {
      otaVersion = RomInfo.getSystemProperty("ro.build.version.ota");
      // Versions are matched by prefix, so "5.1" also covers "5.10" and "7" covers anything
      // starting with 7. Versions 5.x to 7 get codes 404 to 410, keep authMode 0 and leave the
      // activity fields empty; only 3.0 to 3.2 probe activities. For example, "5.1.2" gives osCode
      // 405.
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
          this.supported = false;
        }
      }
      else
      {
        // authMode 2 marks the 3.x family. Each field set below stays empty unless one of its
        // candidate activities resolves.
        authMode = 2;
        PackageManager localPackageManager = AuthGuideConfig.appContext.getPackageManager();
        Intent localIntent1 = new Intent();
        localIntent1.setClassName("com.color.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
        Intent localIntent2 = new Intent();
        localIntent2.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
        // com.color.safecenter is tried before com.coloros.safecenter; the first package that
        // resolves wins.
        if (localPackageManager.resolveActivity(localIntent1, 0) != null)
        {
          this.permissionPkg = "com.color.safecenter";
          this.permissionClass = "com.coloros.safecenter.permission.PermissionManagerActivity";
        }
        else if (localPackageManager.resolveActivity(localIntent2, 0) != null)
        {
          this.permissionPkg = "com.coloros.safecenter";
          this.permissionClass = "com.coloros.safecenter.permission.PermissionManagerActivity";
        }
        this.startupPkg = "com.coloros.safecenter";
        Intent localIntent4 = new Intent();
        localIntent4.setClassName(this.startupPkg, "com.coloros.safecenter.startupapp.StartupAppListActivity");
        Intent localIntent6 = new Intent();
        localIntent6.setClassName(this.startupPkg, "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        if (localPackageManager.resolveActivity(localIntent4, 0) != null) {
          this.startupClass = "com.coloros.safecenter.startupapp.StartupAppListActivity";
        } else if (localPackageManager.resolveActivity(localIntent6, 0) != null) {
          this.startupClass = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
        }
        Intent localIntent8 = new Intent();
        localIntent8.setClassName("com.color.safecenter", "com.color.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        Intent localIntent10 = new Intent();
        localIntent10.setClassName("com.coloros.safecenter", "com.coloros.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        Intent localIntent12 = new Intent();
        localIntent12.setClassName("com.coloros.safecenter", "com.coloros.safecenter" + ".sysfloatwindow.FloatWindowListActivity");
        // Three float-window candidates in priority order; the first one that resolves sets both
        // package and class.
        if (localPackageManager.resolveActivity(localIntent8, 0) != null)
        {
          this.floatWindowPkg = "com.color.safecenter";
          this.floatWindowClass = ("com.color.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        }
        else if (localPackageManager.resolveActivity(localIntent10, 0) != null)
        {
          this.floatWindowPkg = "com.coloros.safecenter";
          this.floatWindowClass = ("com.coloros.safecenter" + ".permission.floatwindow.FloatWindowListActivity");
        }
        else if (localPackageManager.resolveActivity(localIntent12, 0) != null)
        {
          this.floatWindowPkg = "com.coloros.safecenter";
          this.floatWindowClass = ("com.coloros.safecenter" + ".sysfloatwindow.FloatWindowListActivity");
        }
	    // osCode is set only after probing, so an exception while probing leaves the earlier
	    // osCode and marks the ROM unsupported.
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
  
  /**
   * Returns true when a settings screen was opened or a tip was sent, and false when nothing was
   * shown. A code absent from permissionLevels makes get return null at the final branch; the
   * catch logs the exception and false is returned.
   */
  @Override
  public boolean startAuthGuide(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "OPPORom.startAuthGuide()");
    try
    {
      if (paramInt == 5)
      {
        // Float windows: 5.2 and later use the central permission screen, 5.0 and 5.1 the app
        // details page, and 3.x goes through openFloatManage.
        if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
          openSystemManagerActivity(paramInt, "authguide_float_tip_oppo_float_windows_5_2");
          return true;
        }
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
        {
          openAllowNotification(paramInt, "authguide_float_tip_oppo_float_windows_5");
          return true;
        }
        openFloatManage(5);
        return true;
      }
      if (paramInt == 11)
      {
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openSystemManagerActivity(paramInt, "authguide_float_tip_oppo_autostart_5");
        	return true;
        }      
   		openAutoStartManagementActivityV3(paramInt);
   		return true;
      }
      if (paramInt == 12)
      {
        // Background running: 5.2 and later only open general settings. 5.0, 5.1 and 3.x try the
        // power app screen, and any other version returns false.
        if ((!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1")))
        {
          if (osVersion.startsWith("5.1"))
          {
            openPowerAppsBgSettingV3(paramInt, "authguide_float_tip_oppo_background_5_1");
            return true;
          }
          if (osVersion.startsWith("5.0"))
          {
            openPowerAppsBgSettingV3(paramInt, "authguide_float_tip_oppo_background_5");
            return true;
          }
          if (authMode == 2)
          {
            openPowerAppsBgSettingV3(paramInt, "authguide_float_tip_oppo_background");
            return true;
          }
          return false;
        }
        openNormalSettings(paramInt, "authguide_float_tip_oppo_background_5_2");
        return true;
      }
      if (paramInt == 24)
      {
    	  return super.openSettingsGuide(paramInt, "authguide_float_tip_oppo_usage");
      }
      if (paramInt == 28)
      {
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
		  openAllowNotification(paramInt, "authguide_float_tip_oppo_allow_notification_v31");
		  return true;
        }
        else
        {
          openNotificationManager(paramInt);
          return true;
        }
      }
      else if (paramInt == 26)
      {
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
          openShortcutSettingsActivity(paramInt, "authguide_float_tip_oppo_launcher_shortcut");
          return true;
        }
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
        {
          openShortcutSettingsActivity(paramInt, "authguide_float_tip_oppo_launcher_shortcutv3");
          return true;
        }
        // No version matched: nothing is opened, yet true is still returned.
        return true;
      }
      else
      {
        if (paramInt == 27)
        {
          if(osVersion.startsWith("7")){
        	  return super.openSettingsGuide(paramInt, "authguide_float_tip_oppo_read_app_msg_v7");
          }else if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("6.1"))) {
            return super.openSettingsGuide(paramInt, "authguide_float_tip_oppo_read_app_msg_v6");
          }
          return super.openSettingsGuide(paramInt, "authguide_float_tip_oppo_read_app_msg");
        }
        if ((paramInt == 43) || (paramInt == 44))
        {
          // On 3.0, storage access that isSdcardAuthGranted reports as granted opens nothing and
          // returns false.
          if ((osVersion.startsWith("3.0")) && (isSdcardAuthGranted()))
          {
            return false;
          }
          openAllowNotification(paramInt, "authguide_float_tip_oppo_read_and_write_sdcard_auth");
          return true;
        }
        if (paramInt == 83)
        {
          if ((!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1")))
          {
            if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
            {
              openAllowNotification(paramInt, "authguide_float_tip_oppo_secondary_launch_5");
              return true;
            }
            if (osVersion.startsWith("3.2"))
            {
              openSystemManagerActivity(paramInt, "authguide_float_tip_oppo_secondary_launch_32");
              return true;
            }
          }
          else
          {
            openSystemManagerActivity(paramInt, "authguide_float_tip_oppo_secondary_launch_5_2");
            return true;
          }
          return true;
        }
        else if (paramInt == 82)
        {
          // Only 3.0 shows the clean-lock tip; other versions fall through to return false.
          if (osVersion.startsWith("3.0")) {
            showCleanLockTip(paramInt);
            return true;
          }
        } else {
        	if (SafeSettings.permissionLevels.get(Integer.valueOf(paramInt)).intValue() != -1)
        	{
        		openNormalAuthSetting(paramInt);
        		return true;
        	} 
        }
      } 
    }
    catch (Exception localException)
    {
    	Logger.error(AuthGuideConfig.TAG, localException.getMessage(), localException);
    }
    return false;
  }
  
  /**
   * Returns the tip key for the screen shown for this code and version. An empty string means no
   * tip, and any exception also gives one.
   */
  @Override
  public String getAuthDetail(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "OPPORom.getAuthDetail()");
    String str = "authguide_float_tip_oppo_background";
    try
    {
      if (paramInt == 5)
      {
        if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
			return "authguide_float_tip_oppo_float_windows_5_2";
        } 
		if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")))
        {
			return "authguide_float_tip_oppo_float_windows_5";
        } 
		// Only a resolvable float window list outside 3.x sets str instead of returning, and that
		// value leaves through the return after the if chain.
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
      else if (paramInt == 11)
      {
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
          return "authguide_float_tip_oppo_autostart_5";
        }
        // Checks permissionPkg with startupClass, the same pair openAutoStartManagementActivityV3
        // tests, so the tip agrees with the screen it falls back to.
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
      else if (paramInt == 12)
      {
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
        // Inverted test: code 26 skips this block and reaches the launcher shortcut keys below.
        // Every other code not matched inside ends at the permission manager check.
        if (paramInt != 26)
        {
          if (paramInt == 28)
          {
            if ((!osVersion.startsWith("3.0")) && (!osVersion.startsWith("3.1")) && (!osVersion.startsWith("3.2")) && (!osVersion.startsWith("5.0")) && (!osVersion.startsWith("5.1")) && (!osVersion.startsWith("5.2")) && (!osVersion.startsWith("6.0")) && (!osVersion.startsWith("6.7")) && (!osVersion.startsWith("7")) && (!osVersion.startsWith("6.1"))) {
              return "authguide_float_tip_oppo_allow_notification";
            }
            return "authguide_float_tip_oppo_allow_notification_v31";
          }
          if ((paramInt == 43) || (paramInt == 44))
          {
            if ((osVersion.startsWith("3.0")) && (isSdcardAuthGranted())) {
              return "";
            }
            return "authguide_float_tip_oppo_read_and_write_sdcard_auth";
          }
          if (paramInt == 27){
            if(osVersion.startsWith("7")){
            	return "authguide_float_tip_oppo_read_app_msg_v7";
            } else if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("6.1"))) {
            	return "authguide_float_tip_oppo_read_app_msg_v6";
            }
            return "authguide_float_tip_oppo_read_app_msg";
          }
          if (paramInt == 24){
            return "authguide_float_tip_oppo_usage";
          }
          if (paramInt == 83)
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
            return "";
          }
          boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
          if (AuthGuideConfig.debug) {
              Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            }
            if (jumpLeagal)
            {
            	return "authguide_float_tip_oppo_normal_auth";
            }
            return getNormalAuthTip(paramInt);
        }
        if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
          return "authguide_float_tip_oppo_launcher_shortcut";
        }
        if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2"))) {
          return "authguide_float_tip_oppo_launcher_shortcutv3";
        }
        return "";
      }
      return str;
    }
    catch (Exception e)
    {
      Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
    }
    return "";
  }
  
  // Tip shown when the permission manager cannot be opened directly; chosen by permission group and ROM version.
  private String getNormalAuthTip(int paramInt)
  {
    String str = null;
    // Codes are grouped by tip family: call log (4, 34), SMS (45, 47, 46, 1, 2, 16, 18, 14) and
    // phone (13, 6, 35, 36). Anything else gets the generic key chosen below.
    if ((paramInt == 4) || (paramInt == 34))
    {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_call_log_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_call_log_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_call_log_3";
      }
    }
    else if ((paramInt == 45) || (paramInt == 47) || (paramInt == 46) || (paramInt == 1) || (paramInt == 2) || (paramInt == 16) || (paramInt == 18) || (paramInt == 14))
    {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_sms_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_sms_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_sms_3";
      }
    }
    else if ((paramInt == 13) || (paramInt == 6) || (paramInt == 35) || (paramInt == 36)) {
      if (osVersion.startsWith("5.2")) {
        str = "authguide_float_tip_oppo_phone_5_2";
      } else if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
        str = "authguide_float_tip_oppo_phone_M_6_0";
      } else {
        str = "authguide_float_tip_oppo_phone_3";
      }
    }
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
  
  /**
   * True here means the guide has a reachable screen, or nothing left to do, for this code; it
   * does not mean the permission is held. Most branches only set an intent, and the result is
   * whether that intent resolves. Codes absent from permissionLevels, and exceptions, give false.
   */
  @Override
  public boolean isAuthGranted(int paramInt)
  {
    try
    {
      if (SafeSettings.permissionLevels.containsKey(paramInt))
      {
        PackageManager localPackageManager = AuthGuideConfig.appContext.getPackageManager();
        Intent localIntent = new Intent();
        if (paramInt == 12)
        {
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            return true;
          }
          boolean jumpLeagal = RomInfo.canJump("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
          if (AuthGuideConfig.debug) {
        	  Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
          if (!jumpLeagal) {
              localIntent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else {
              return true;
            }
        }
        else if (paramInt == 5)
        {
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1"))) {
            localIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else {
        	  	boolean jumpLeagal = RomInfo.canJump(floatWindowPkg, floatWindowClass);
            	if (AuthGuideConfig.debug) {
            		Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            	}
            	// Unbraced if/else: the next line is the if body, and a resolvable list on other
            	// versions returns true.
            	if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
            	localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            	else return true;
          }
        }
        else if (paramInt == 11)
        {
          if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else {
            boolean jumpLeagal = RomInfo.canJump(startupPkg, startupClass);
            if (AuthGuideConfig.debug) {
              Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
            }
            if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1"))) {
              localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
            } else {
              return true;
            }
          }
        }
        else if (paramInt == 26)
        {
          if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            localIntent.setClassName(
              "com.oppo.launcher",
              "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
          }
        }
        else if (paramInt == 24){
          return super.canOpenUsageSettings();
        }
        else if (paramInt == 27){
          return super.canOpenNotificationListenerSettings();
        }
        else if (paramInt == 28)
        {
          if ((osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            localIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else {
            localIntent.setClassName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
          }
        }
        else if ((paramInt == 43) || (paramInt == 44))
        {
          // Before API 23, storage counts only when the ROM is 3.0 and isSdcardAuthGranted reports
          // true.
          if (Build.VERSION.SDK_INT < 23) {
            return (osVersion.startsWith("3.0")) && (isSdcardAuthGranted());
          }
          localIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        }
        else if (paramInt == 82)
        {
          if (osVersion.startsWith("3.0")) {
            return true;
          }
          return false;
        }
        else if (paramInt == 83)
        {
          if ((osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1"))) {
            localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          } else if ((osVersion.startsWith("5.0")) || (osVersion.startsWith("5.1"))) {
            localIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
          } else if (osVersion.startsWith("3.2")) {
        	  localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
          }
        }
        else if ((SafeSettings.permissionLevels.containsKey(paramInt)) && (SafeSettings.permissionLevels.get(Integer.valueOf(paramInt)).intValue() != -1) && (AuthRegistry.getState(paramInt) != 6))
        {
          boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
          if (AuthGuideConfig.debug) {
            Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
          }
          if (jumpLeagal) {
            return true;
          }
          localIntent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        }
        // The component is null when no branch set a class. Testing it first keeps those cases
        // false rather than resolving an empty intent.
        if ((localIntent.getComponent() != null) && (localPackageManager.resolveActivity(localIntent, 0) != null)) {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      if (AuthGuideConfig.debug) {
    	  Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
      }
    }
    return false;
  }
  
  private void openAutoStartManagementActivityV2(int paramInt)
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
    Intent localIntent = new Intent();
    localIntent.setClassName(autoStartPkg, autoStartClass);
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_autostart");
  }
  
  private void openSystemManagerActivity(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openSystemManagerActivity()");
    Intent localIntent = new Intent();
    localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
    // FLAG_ACTIVITY_NEW_TASK (268435456) is required because startActivity is called on the
    // application context, not on an Activity.
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
  }
  
  private void openAutoStartManagementActivityV3(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "openAutoStartManagementActivityV3()");
    boolean jumpLeagal = RomInfo.canJump(permissionPkg, startupClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    // Falls back to the central permission screen when the startup list does not resolve, and
    // always on 3.0 and 3.1.
    if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")))
    {
      openManagementActivityUpAndroidM(paramInt, "authguide_float_tip_oppo_autostart_up_android_M");
      return;
    }
    Intent localIntent = new Intent();
    localIntent.setClassName(startupPkg, startupClass);
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_autostart");
  }
  
  private void openManagementActivityUpAndroidM(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openManagementActivityUpAndroidM()");
    Intent localIntent = new Intent();
    localIntent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
  }
  
  private void openNormalSettings(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openNormalSettings()");
    Intent localIntent = new Intent("android.settings.SETTINGS");
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
  }
  
  private void openPowerAppsBgSettingV3(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openPowerAppsBgSettingV3()");
    boolean jumpLeagal = RomInfo.canJump("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    if (jumpLeagal)
    {
      Intent localIntent = new Intent();
      localIntent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
      // Extras for the power app screen: title from pendingAction, package from pendingData.
      localIntent.putExtra("title", AuthGuideConfig.pendingAction);
      localIntent.putExtra("pkgName", AuthGuideConfig.pendingData);
      localIntent.putExtra("isDotVisible", true);
      localIntent.putExtra("group", "others");
      localIntent.setFlags(268435456);
      AuthGuideConfig.appContext.startActivity(localIntent);
      AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
      return;
    }
    openPowerAppsActivityUpAndroidM(paramInt);
  }
  
  private void openPowerAppsActivityUpAndroidM(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "openPowerAppsActivityUpAndroidM()");
    Intent localIntent = new Intent();
    localIntent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    // authMode 2, the 3.x family, gets its own tip key.
    if (authMode == 2) {
      AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_background_up_android_M2");
    } else {
      AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_background_up_android_M");
    }
  }
  
  private void openFloatManage(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "openFloatManage()");
    boolean jumpLeagal = RomInfo.canJump(floatWindowPkg, floatWindowClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    // On every 3.x version, and whenever the float window list does not resolve, the central
    // permission screen is opened instead.
    if ((!jumpLeagal) || (osVersion.startsWith("3.0")) || (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")))
    {
      openManagementActivityUpAndroidM(paramInt, "authguide_float_tip_oppo_float_windows_up_android_M");
      return;
    }
    Intent localIntent = new Intent();
    localIntent.setClassName(floatWindowPkg, floatWindowClass);
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    floatWindowClass.equals("com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_float_windows");
  }
  
  private void openNormalAuthSetting(int paramInt)
  {
    Logger.debug(AuthGuideConfig.TAG, "openNormalAuthSetting()");
    boolean jumpLeagal = RomInfo.canJump(permissionPkg, permissionClass);
    if (AuthGuideConfig.debug) {
    	Logger.debug(AuthGuideConfig.TAG, "jumpLeagal:" + jumpLeagal);
    }
    // When the permission manager does not resolve, the app details page opens with a tip chosen
    // by code group and version.
    if (jumpLeagal)
    {
      Intent localIntent = new Intent();
      localIntent.setClassName(permissionPkg, permissionClass);
      localIntent.setFlags(268435456);
      AuthGuideConfig.appContext.startActivity(localIntent);
      AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_normal_auth");
    }
    else
    {
      if ((paramInt == 4) || (paramInt == 34))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_call_log_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_call_log_M_6_0");
          return;
        }
        openAllowNotification(paramInt, "authguide_float_tip_oppo_call_log_3");
        return;
      }
      if ((paramInt == 45) || (paramInt == 47) || (paramInt == 46) || (paramInt == 1) || (paramInt == 2) || (paramInt == 16) || (paramInt == 18) || (paramInt == 14))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_sms_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_sms_M_6_0");
          return;
        }
        openAllowNotification(paramInt, "authguide_float_tip_oppo_sms_3");
        return;
      }
      if ((paramInt == 6) || (paramInt == 13) || (paramInt == 35) || (paramInt == 36))
      {
        if (osVersion.startsWith("5.2"))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_phone_5_2");
          return;
        }
        if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
        {
        	openAllowNotification(paramInt, "authguide_float_tip_oppo_phone_M_6_0");
          return;
        }
        openAllowNotification(paramInt, "authguide_float_tip_oppo_phone_3");
        return;
      }
      if (osVersion.startsWith("5.2"))
      {
        openAllowNotification(paramInt, "authguide_float_tip_oppo_normal_auth_up_android_5_2");
        return;
      }
      if ((osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (osVersion.startsWith("6.1")))
      {
        openAllowNotification(paramInt, "authguide_float_tip_oppo_normal_auth_up_android_M_6_0");
        return;
      }
      openAllowNotification(paramInt, "authguide_float_tip_oppo_normal_auth_up_android_M");
    }
  }
  
  private void openShortcutSettingsActivity(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openShortcutSettingsActivity()");
    Intent localIntent = new Intent();
    localIntent.setClassName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
    localIntent.setFlags(268435456);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
  }
  
  private void openAllowNotification(int paramInt, String msg)
  {
    Logger.debug(AuthGuideConfig.TAG, "openAllowNotification()");
    Intent localIntent = new Intent();
    localIntent.setFlags(268435456);
    // Opens the system app-details page for the pending package through a package: URI.
    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    localIntent.setData(Uri.fromParts("package", AuthGuideConfig.pendingData, null));
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, msg);
  }
  
  private void openNotificationManager(int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setAction("android.intent.action.MAIN");
    localIntent.setClassName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
    localIntent.setFlags(268435456);
    // Passes the app name and package from the pending request to the notification detail screen.
    localIntent.putExtra("app_name", AuthGuideConfig.pendingAction);
    localIntent.putExtra("pkg_name", AuthGuideConfig.pendingData);
    AuthGuideConfig.appContext.startActivity(localIntent);
    AuthGuideConfig.onStateCallback.onStateChanged(2, paramInt, "authguide_float_tip_oppo_allow_notification");
  }
  
  /**
   * Sends state 4 with the tip key instead of opening any screen.
   */
  private void showCleanLockTip(int paramInt)
  {
    AuthGuideConfig.onStateCallback.onStateChanged(4, paramInt, "letv_vivo_oppo_miui_clean_lock_v1");
  }
  
  @Override
  public boolean isSupported(int paramInt)
  {
    // Presence in overrideLevels alone decides support; the stored level is not checked.
    return SafeSettings.overrideLevels.containsKey(Integer.valueOf(paramInt));
  }
  
  @Override
  public int getPermissionLevel(int paramInt)
  {
    // Codes without an override entry default to level 3.
    if (SafeSettings.overrideLevels.containsKey(Integer.valueOf(paramInt))) {
      return SafeSettings.overrideLevels.get(Integer.valueOf(paramInt)).intValue();
    }
    return 3;
  }
  
  @Override
  public int getAuthStatus(int paramInt)
  {
    int i = AuthRegistry.getState(paramInt);
    int j;
    // On API 23 and later, for these version prefixes, any code with a permission name in
    // authPermissions is answered by the system check and stored before any code-specific branch
    // below runs. Prefix matching means "3.1" also takes "3.10".
    if ((Build.VERSION.SDK_INT >= 23) && ((osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7"))) && (!TextUtils.isEmpty((String)AuthGuideBase.authPermissions.get(paramInt))))
    {
      j = super.checkSystemPermission(paramInt);
      AuthResultStore.save(paramInt, j);
      return j;
    }
    // The two codes share one check, and the result is stored under both so a later read of either
    // gives the same value.
    if ((paramInt == 44) || (paramInt == 43))
    {
      j = super.checkSystemPermission(paramInt);
      AuthResultStore.save(43, j);
      AuthResultStore.save(44, j);
      return j;
    }
    // Code 5 reads app-op 24. A result of 3 is not stored here; it falls through and the registry
    // state is stored instead. Code 28 below works the same way with the system check.
    if (paramInt == 5)
    {
      j = AppOpsHelper.checkOp(AuthGuideConfig.appContext, 24);
      if (j != 3)
      {
        AuthResultStore.save(paramInt, j);
        return j;
      }
    }
    else if (paramInt == 11)
    {
      // These codes return the registry state as it stands and skip AuthResultStore, unlike every
      // other path through this method.
      return i;
    }
    else if (paramInt == 28)
    {
      j = super.checkSystemPermission(paramInt);
      if (j != 3)
      {
        AuthResultStore.save(paramInt, j);
        return j;
      }
    }
    else
    {
      if (paramInt == 6) {
        return i;
      }
      if (paramInt == 82) {
        return i;
      }
      if (paramInt == 7) {
        return i;
      }
      if (paramInt == 8) {
        return i;
      }
      if (paramInt == 10) {
        return i;
      }
      if (paramInt == 15) {
        return i;
      }
      if (paramInt == 25) {
        return i;
      }
      if (paramInt == 26) {
        return i;
      }
      if (paramInt == 83) {
        return i;
      }
      // Code 12 follows bpm.xml: listed gives 1, present but not listed gives 2. With no file
      // content (3), the registry state is returned without being stored.
      if (paramInt == 12)
      {
        j = SafeSettings.checkBpmState();
        if (j != 3)
        {
          AuthResultStore.save(paramInt, j);
          return j;
        }
        return i;
      }
      // These codes take the system check result and store it even when it is 3.
      if ((paramInt == 24) || (paramInt == 27) || (paramInt == 66) || (paramInt == 71))
      {
        i = super.checkSystemPermission(paramInt);
      }
      else if (SafeSettings.permissionLevels.containsKey(Integer.valueOf(paramInt)) && SafeSettings.permissionLevels.get(Integer.valueOf(paramInt)).intValue() != -1)
      {
        // Provider precedence: a trust flag wins outright and is stored as 1. After that the order
        // is accept (1), then reject (2), then prompt (8), so a bit set in both accept and reject
        // reads as accepted. With no bit set, the registry state read at the top is kept and
        // stored.
        j = SafeSettings.permissionLevels.get(Integer.valueOf(paramInt)).intValue();
        if (SafeSettings.hasTrustFlag(j))
        {
          AuthResultStore.save(paramInt, 1);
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
    AuthResultStore.save(paramInt, i);
    return i;
  }
  
  @Override
  public boolean supportsSystemCheck(int paramInt)
  {
    // Codes 66, 71, 43 and 44 count on every version; other codes count only on these version
    // prefixes.
    return (osVersion.startsWith("3.1")) || (osVersion.startsWith("3.2")) || (osVersion.startsWith("5.0")) || (osVersion.startsWith("5.2")) || (osVersion.startsWith("6.0")) || (osVersion.startsWith("6.1")) || (osVersion.startsWith("6.7")) || (osVersion.startsWith("7")) || (paramInt == 66) || (paramInt == 71) || (paramInt == 44) || (paramInt == 43);
  }
  
  @Override
  public void processAuthAsRoot()
  {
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
    // Delegates to changeProtectedSwitch, so true only when the pending package was newly added to
    // bpm.xml.
    return changeProtectedSwitch();
  }
  
  private Boolean changeProtectedSwitch()
  {
    Logger.debug(AuthGuideConfig.TAG, "changeProtectedSwitch");
    try
    {
      // Read-modify-write: writeProtectedList replaces the whole file, so the current list must be
      // read first or the other entries would be lost. A null list, from an unreadable or
      // malformed file, leaves the file untouched and returns false.
      List<String> localList = SafeSettings.readProtectedPackages();
      if (localList != null)
      {
        boolean bool = localList.contains(AuthGuideConfig.pendingData);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "protectedOpen:" + bool);
        }
        // Already listed: nothing is written and false is returned, so true means this call added
        // the entry.
        if (bool) {
          return Boolean.valueOf(false);
        }
        localList.add(AuthGuideConfig.pendingData);
        writeProtectedList(localList);
        AuthResultStore.save(12, 1);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "authCode 12 open success!");
        }
        return Boolean.valueOf(true);
      }
    }
    catch (Exception localException)
    {
      Logger.error(AuthGuideConfig.TAG, localException.getMessage(), localException);
    }
    return Boolean.valueOf(false);
  }
  
  // Rewrites bpm.xml as <gs><p att="package"/>...</gs>.
  private void writeProtectedList(List<String> paramList)
  {
    FileOutputStream localObject1 = null;
    try
    {
      File localFile = new File(SafeSettings.BPM_FILE_PATH);
      if (AuthGuideConfig.debug) {
    	  Logger.debug(AuthGuideConfig.TAG, "file.canWrite():" + localFile.canWrite());
      }
      // When the file is not writable, nothing is written and an exception is thrown to the
      // caller.
      if (localFile.canWrite())
      {
        // FileOutputStream truncates the file when it opens. From here on the old content is gone,
        // and an exception before endDocument leaves only what was written up to that point.
        localObject1 = new FileOutputStream(localFile);
        XmlSerializer localXmlSerializer = Xml.newSerializer();
        localXmlSerializer.setOutput(localObject1, "utf-8");
        // A null encoding reuses the utf-8 given to setOutput; the true argument writes
        // standalone="yes".
        localXmlSerializer.startDocument(null, Boolean.valueOf(true));
        localXmlSerializer.startTag(null, "gs");
        Iterator<String> localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
          String str = localIterator.next();
          localXmlSerializer.startTag(null, "p");
          localXmlSerializer.attribute(null, "att", str);
          localXmlSerializer.endTag(null, "p");
        }
        localXmlSerializer.endTag(null, "gs");
        // endDocument closes any open tags and flushes the serializer into the stream before the
        // finally block closes it.
        localXmlSerializer.endDocument();
        return;
      }
      throw new IOException("bpm.xml is not writable");
    }
    catch (Exception localException)
    {
      Logger.error(AuthGuideConfig.TAG, localException.getMessage(), localException);
      throw new RuntimeException(localException);
    }
    finally
    {
      if (localObject1 != null) {
        try
        {
          localObject1.close();
        }
        catch (Exception localException) {}
      }
    }
  }
  
  static class SafeSettings
  {
    public static final String PERMISSION_URI = "content://com.color.provider.SafeProvider/pp_permission";
    public static final String FLOAT_WINDOW_URI = "content://com.color.provider.SafeProvider/pp_float_window";
    public static final String VALUE_ACCEPT = "accept";
    public static final String VALUE_REJECT = "reject";
    public static final String VALUE_PROMPT = "prompt";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_TRUST = "trust";
    public static final String COLUMN_ALLOWED = "allowed";
    public static Map<Integer, Integer> permissionLevels;
    public static Map<Integer, Integer> overrideLevels;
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
      // Both maps are rebuilt on every call, so overrides from an earlier call do not carry over.
      // This reads osVersion and osCode, so detectRom must have run first; a null osVersion throws
      // NullPointerException here.
      permissionLevels = new HashMap<Integer, Integer>();
      overrideLevels = new HashMap<Integer, Integer>();
      permissionLevels.put(Integer.valueOf(1), Integer.valueOf(4));
      permissionLevels.put(Integer.valueOf(2), Integer.valueOf(3));
      permissionLevels.put(Integer.valueOf(3), Integer.valueOf(2));
      permissionLevels.put(Integer.valueOf(4), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(5), Integer.valueOf(0));
      // Code 6 gets an override level only on these versions. Elsewhere it is -1 and has no
      // override entry, so isSupported(6) is false.
      if ((OppoRomAuth.osVersion.startsWith("3.1")) || (OppoRomAuth.osVersion.startsWith("3.2")) || (OppoRomAuth.osVersion.startsWith("5.0")) || (OppoRomAuth.osVersion.startsWith("5.2")) || (OppoRomAuth.osVersion.startsWith("6.0")) || (OppoRomAuth.osVersion.startsWith("6.7")) || (OppoRomAuth.osVersion.startsWith("7")))
      {
        permissionLevels.put(Integer.valueOf(6), Integer.valueOf(1));
        overrideLevels.put(Integer.valueOf(6), Integer.valueOf(5));
      }
      else
      {
        permissionLevels.put(Integer.valueOf(6), Integer.valueOf(-1));
      }
      permissionLevels.put(Integer.valueOf(7), Integer.valueOf(-1));
      permissionLevels.put(Integer.valueOf(8), Integer.valueOf(-1));
      permissionLevels.put(Integer.valueOf(9), Integer.valueOf(10));
      permissionLevels.put(Integer.valueOf(10), Integer.valueOf(-1));
      permissionLevels.put(Integer.valueOf(11), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(12), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(13), Integer.valueOf(0));
      permissionLevels.put(Integer.valueOf(14), Integer.valueOf(5));
      permissionLevels.put(Integer.valueOf(15), Integer.valueOf(-1));
      permissionLevels.put(Integer.valueOf(16), Integer.valueOf(17));
      permissionLevels.put(Integer.valueOf(17), Integer.valueOf(14));
      permissionLevels.put(Integer.valueOf(18), Integer.valueOf(15));
      permissionLevels.put(Integer.valueOf(19), Integer.valueOf(9));
      permissionLevels.put(Integer.valueOf(20), Integer.valueOf(11));
      permissionLevels.put(Integer.valueOf(21), Integer.valueOf(7));
      permissionLevels.put(Integer.valueOf(22), Integer.valueOf(8));
      permissionLevels.put(Integer.valueOf(23), Integer.valueOf(16));
      permissionLevels.put(Integer.valueOf(24), Integer.valueOf(0));
      permissionLevels.put(Integer.valueOf(25), Integer.valueOf(-1));
      // Code 26 is available only on 3.0, 3.1, 3.2, 5.0 and 5.2. Every other version, including
      // 5.1 and 6.x, marks it -1.
      if ((!OppoRomAuth.osVersion.startsWith("3.0")) && (!OppoRomAuth.osVersion.startsWith("3.1")) && (!OppoRomAuth.osVersion.startsWith("3.2")) && (!OppoRomAuth.osVersion.startsWith("5.0")) && (!OppoRomAuth.osVersion.startsWith("5.2")))
      {
        permissionLevels.put(Integer.valueOf(26), Integer.valueOf(-1));
      }
      else
      {
        permissionLevels.put(Integer.valueOf(26), Integer.valueOf(1));
        overrideLevels.put(Integer.valueOf(26), Integer.valueOf(5));
      }
      permissionLevels.put(Integer.valueOf(27), Integer.valueOf(0));
      permissionLevels.put(Integer.valueOf(28), Integer.valueOf(1));
      
      permissionLevels.put(Integer.valueOf(43), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(44), Integer.valueOf(1));
      
      permissionLevels.put(Integer.valueOf(37), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(38), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(29), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(30), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(34), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(35), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(36), Integer.valueOf(1));
      
      permissionLevels.put(Integer.valueOf(39), Integer.valueOf(1));
      
      permissionLevels.put(Integer.valueOf(47), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(45), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(48), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(46), Integer.valueOf(1));
      
      permissionLevels.put(Integer.valueOf(41), Integer.valueOf(1));
      permissionLevels.put(Integer.valueOf(42), Integer.valueOf(1));
      
      // Code 82 is available only on 3.0, matching the clean-lock tip in startAuthGuide.
      if (OppoRomAuth.osVersion.startsWith("3.0")) {
        permissionLevels.put(Integer.valueOf(82), Integer.valueOf(1));
      } else {
    	  permissionLevels.put(Integer.valueOf(82), Integer.valueOf(-1));
      }
      if ((OppoRomAuth.osVersion.startsWith("3.2")) || (OppoRomAuth.osVersion.startsWith("5.0")) || (OppoRomAuth.osVersion.startsWith("5.2")) || (OppoRomAuth.osVersion.startsWith("7")))
      {
        permissionLevels.put(Integer.valueOf(83), Integer.valueOf(1));
        overrideLevels.put(Integer.valueOf(83), Integer.valueOf(5));
      }
      else
      {
        permissionLevels.put(Integer.valueOf(83), Integer.valueOf(-1));
      }
      overrideLevels.put(Integer.valueOf(12), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(11), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(9), Integer.valueOf(8));
      overrideLevels.put(Integer.valueOf(13), Integer.valueOf(8));
      overrideLevels.put(Integer.valueOf(28), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(82), Integer.valueOf(5));
      // This put is unconditional, so overrideLevels holds 83 on every version and isSupported(83)
      // is true even where permissionLevels marks it -1.
      overrideLevels.put(Integer.valueOf(83), Integer.valueOf(5));
      
      overrideLevels.put(Integer.valueOf(37), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(38), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(29), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(30), Integer.valueOf(5));
      
      overrideLevels.put(Integer.valueOf(34), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(35), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(36), Integer.valueOf(5));
      
      overrideLevels.put(Integer.valueOf(39), Integer.valueOf(5));
      
      overrideLevels.put(Integer.valueOf(47), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(45), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(48), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(46), Integer.valueOf(5));
      
      overrideLevels.put(Integer.valueOf(41), Integer.valueOf(5));
      overrideLevels.put(Integer.valueOf(42), Integer.valueOf(5));
      // Server states apply only when getCount() equals the detected osCode. Their entries
      // overwrite the defaults above and may add new codes, which then count as supported. With
      // several matching states, the later one wins for each code. A null list keeps the defaults.
      if (states != null)
      {
        Iterator<AuthGuideState> localIterator1 = states.iterator();
        while (localIterator1.hasNext())
        {
          AuthGuideState e = localIterator1.next();
          if (e.getCount() == OppoRomAuth.osCode)
          {
            Iterator<Map.Entry<Integer, Integer>> localIterator = e.getCodeMap().entrySet().iterator();
            while (localIterator.hasNext())
            {
              Map.Entry<Integer, Integer> localEntry = localIterator.next();
              int i = ((Integer)localEntry.getKey()).intValue();
              int b = ((Integer)localEntry.getValue()).intValue();
              overrideLevels.put(Integer.valueOf(i), Integer.valueOf(b));
            }
          }
        }
      }
    }
    
    // Reads a column of this package's row from the ColorOS SafeProvider; the last matching row wins.
    private static String queryProviderString(String paramString1, String paramString2)
    {
      Object localObject = "";
      Cursor localCursor = null;
      try
      {
        Uri localUri = Uri.parse(paramString1);
        AuthGuideConfig.appContext.getContentResolver();
        // Selects the rows whose pkg_name equals the pending package.
        String str = "pkg_name='" + AuthGuideConfig.pendingData + "'";
        localCursor = MediaStoreHelper.query(
         RePlugin.getPluginContext(), localUri, null, str, null, null);
        // Each row overwrites the value, so with several matching rows the last one wins. No rows,
        // or a null cursor, returns the empty string.
        if ((localCursor != null) && (localCursor.moveToFirst())) {
          do
          {
            localObject = localCursor.getString(localCursor.getColumnIndex(paramString2));
          } while (localCursor.moveToNext());
        }
      }
      catch (Exception localException)
      {
    	  Logger.error(AuthGuideConfig.TAG, localException.getMessage(), localException);
      }
      finally
      {
        if (localCursor != null) {
          localCursor.close();
        }
      }
      return (String)localObject;
    }
    
    /**
     * Tests bit 0 of the trust value for the pending package, so one trust flag covers every code
     * alike. An empty value reads as false, and a non-numeric one throws NumberFormatException to
     * the caller.
     */
    private static boolean hasTrustFlag(int paramInt)
    {
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "trust");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.valueOf(str).intValue() & 0x1) == 1;
      }
      return false;
    }
    
    /**
     * True when bit paramInt of the accept value is set. The shift binds tighter than &, so this
     * reads as (v >> n) & 1. For example, accept "20" (binary 10100) gives true for n = 2 and n =
     * 4 and false for n = 1. An empty value reads as false, and a non-numeric one throws
     * NumberFormatException to the caller.
     */
    private static boolean hasAcceptFlag(int paramInt)
    {
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "accept");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.valueOf(str).intValue() >> paramInt & 0x1) == 1;
      }
      return false;
    }
    
    /**
     * Same bit test as hasAcceptFlag, applied to the reject value.
     */
    private static boolean hasRejectFlag(int paramInt)
    {
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "reject");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.valueOf(str).intValue() >> paramInt & 0x1) == 1;
      }
      return false;
    }
    
    /**
     * Same bit test as hasAcceptFlag, applied to the prompt value.
     */
    private static boolean hasPromptFlag(int paramInt)
    {
      String str = queryProviderString("content://com.color.provider.SafeProvider/pp_permission", "prompt");
      if (!TextUtils.isEmpty(str)) {
        return (Integer.valueOf(str).intValue() >> paramInt & 0x1) == 1;
      }
      return false;
    }
    
    public static int queryFloatWindowState()
    {
      String str = queryProviderString(
        "content://com.color.provider.SafeProvider/pp_float_window",
        "allowed");
      // Maps the allowed value to a status: 12 gives 1, 8 gives 2, 13 gives 6, and empty or any
      // other number gives 3. A non-numeric value throws NumberFormatException.
      if (TextUtils.isEmpty(str)) {
        return 3;
      }
      int i = Integer.valueOf(str).intValue();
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
      InputStream localInputStream = null;
      try
      {
        File localFile = new File(BPM_FILE_PATH);
        if (AuthGuideConfig.debug) {
          Logger.debug(AuthGuideConfig.TAG, "file.canRead():" + localFile.canRead());
        }
        // An unreadable or missing file leaves flag false, so the method returns null.
        if (localFile.canRead())
        {
          XmlPullParser localXmlPullParser = Xml.newPullParser();
          list = new ArrayList<String>();
          localInputStream = new FileInputStream(localFile);
          localXmlPullParser.setInput(localInputStream, "UTF-8");
          // XmlPullParser event 1 is END_DOCUMENT and 2 is START_TAG. Start tags before <gs> are
          // skipped. After it, every start tag must be <p> with exactly one attribute, named att,
          // or the whole file is rejected with null. For example, <gs><p att="a"/><p
          // att="b"/></gs> gives [a, b].
          for (int i = localXmlPullParser.getEventType(); i != 1; i = localXmlPullParser.next()) {
            if (i == 2)
            {
              if (!flag)
              {
                if (localXmlPullParser.getName().equals("gs")) {
                  flag = true;
                }
              }
              else
              {
                String str;
                if (!localXmlPullParser.getName().equals("p")) {
                  return null;
                }
                if (localXmlPullParser.getAttributeCount() != 1) {
                  return null;
                }
                str = localXmlPullParser.getAttributeValue(null, "att");
                if (str == null) {
                  return null;
                }
                list.add(str);
              }
            }
          }
        }
      }
      catch (Exception localException)
      {
        Logger.error(AuthGuideConfig.TAG, localException.getMessage(), localException);
        return null;
      }
      finally
      {
        if (localInputStream != null) {
          try
          {
            localInputStream.close();
          }
          catch (Exception localException) {}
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
      File file = new File("/data/data_bpm/bpm.xml");
      int state = 3;
      try
      {
        byte[] localObject = readFileBytes(file);
        // A missing or empty file keeps 3. The match is a plain substring search over the whole
        // text, so a name contained in a listed one also counts as listed. The bytes are decoded
        // with the platform default charset.
        if ((localObject != null) && (localObject.length != 0)) {
          String str = new String(localObject);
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
    
    private static byte[] readFileBytes(File paramFile)
    {
      byte[] arr = null;
      FileInputStream localFileInputStream = null;
      FileChannel localFileChannel = null;
      try
      {
        localFileInputStream = new FileInputStream(paramFile);
        localFileChannel = localFileInputStream.getChannel();
        // The array is sized from the channel size when the file opens and filled by a single
        // read. On any failure null is returned and the error is only printed.
        arr = new byte[(int)localFileChannel.size()];
        localFileChannel.read(ByteBuffer.wrap(arr));
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (localFileChannel != null) {
          try
          {
            localFileChannel.close();
          }
          catch (IOException localIOException2) {}
        }
        if (localFileInputStream != null) {
          try
          {
            localFileInputStream.close();
          }
          catch (IOException localIOException3) {}
        }
      }
      return arr;
    }
  }
}
