/*
 * Static checks of whether a system feature or permission is usable right now, plus request codes
 * and helpers that open location settings. Most checks attempt the real operation, such as opening
 * the camera, reading the last GPS location, writing a file or reading the device id, and turn any
 * exception into false. Location permission is checked in layers by API level, with
 * PermissionOpChecker covering API 19 to 22. The request codes feed isCustomRequestCode, which
 * tells callers whether an activity result belongs to these permission flows.
 */
package com.dalvavex.video.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class PermissionSystemUtils {

    public static final int RESULT_NONE = -2;

    /**
     * Request codes for startActivityForResult calls such as openLocationSettings.
     * isCustomRequestCode treats these and RESULT_NONE as not custom.
     */
    public static final int REQUEST_CODE_LOCATION = 40000;
    public static final int REQUEST_CODE_NOTIFICATION = 20000;
    public static final int REQUEST_CODE_STORAGE = 30003;


    public static boolean isCameraAvailable() {
        Camera c = null;
        boolean availableFlag = false;
        // Opening the camera and writing its own parameters back shows the camera is free and
        // usable. Camera.open returns null when there is no back camera, which fails on the next
        // call and gives false.
        try {
            c = Camera.open();
            c.setParameters(c.getParameters());
            availableFlag = true;
        } catch (Exception e) {
            availableFlag = false;
        }
        // The camera is released whether or not the check succeeded, so it is not left held.
        if (c != null) {
            c.release();
        }
        return availableFlag;
    }

    public static boolean isLocationEnabled() {
        // On API 19 and later the location mode is read, and a missing setting counts as disabled.
        // Older systems count location as enabled when any provider is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(AppContext.getContext().getContentResolver(),Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(AppContext.getContext().getContentResolver(),Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 判断位置信息权限是否打开
     */
    public static boolean isLocationPermissionGranted() {
        boolean selfPermissionGranted = false;

        // The GPS read is only a test and its result is discarded. Any exception, including a
        // missing permission, means not granted.
        try {
            LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        } catch (Exception e) {
            LogUtils.log("jdoe", "isLocationPermissionEnable occurs exception isLocationPermissionEnable is false");
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
        // On API 23 and later, both the runtime grant and PermissionChecker must report granted;
        // the second also reflects the app-op state.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//SDK >=23
            LogUtils.log("jdoe", "isLocationPermissionEnable locationManagertrue");
            // 1.判断系统已经支持动态权限，并且动态申请了读取位置权限
            selfPermissionGranted = ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
            LogUtils.log("jdoe","selfPermissionGranted is " + selfPermissionGranted);
            if(!selfPermissionGranted) {
                return false;
            }

            // 2.判断系统已经支持动态权限，并且Op权限是打开的
            boolean checkerPermissionGranted = PermissionChecker.checkPermission(
                    AppContext.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(),
                    Process.myUid(),
                    AppContext.getContext().getPackageName())
                    == PermissionChecker.PERMISSION_GRANTED;
            LogUtils.log("jdoe","checkerPermissionGranted is " + checkerPermissionGranted);
            return checkerPermissionGranted;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 to 22 only an explicit deny fails, so RESULT_UNSUPPORTED from a failed
            // reflection lookup counts as granted.
            int statusCode = PermissionOpChecker.checkAppOp("OP_FINE_LOCATION");
            LogUtils.log("jdoe", "statusCode is " + statusCode);
            return statusCode != PermissionCodes.RESULT_DENIED;

        }
        // Below API 19 the successful GPS read is the only check.
        return true;
    }

    /**
     * 检查通知开关权限
     */
    public static boolean isNotificationPermissionNeeded() {
        // A permission is needed when the system switch is off or PermissionHelper has the
        // notification status stored as denied; either one is enough.
        boolean notificationEnabled = NotificationManagerCompat.from(AppContext.resolveContext()).areNotificationsEnabled();
        return !notificationEnabled
                || PermissionHelper.getInstance().getStatus(PermissionCodes.NOTIFICATION_CODE) == PermissionCodes.RESULT_DENIED;
    }

    /**
     * 通知管理
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.resolveContext()).areNotificationsEnabled();
    }

    /**
     * 判断sdcard是否可用（可用是指能写入）
     *
     * @return true表示可用，false表示不可用
     */
    public static boolean isExternalStorageWritable() {

        boolean writableFlag = false;

        OutputStreamWriter osw = null;
        BufferedReader bufferedReader = null;

        File f = null;
        try {
            // The current milliseconds serve as both file name and content, so a match on
            // read-back shows that writing and reading both worked.
            String ttt = "" + System.currentTimeMillis();
            f = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ttt);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            osw = new OutputStreamWriter(new FileOutputStream(f));
            osw.write(ttt);
            // The writer is closed and nulled before reading, so the data is flushed and the
            // finally block does not close it again.
            osw.close();
            osw = null;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            String ss = bufferedReader.readLine();
            // readLine returns the single line written because no newline was added. A null from
            // an empty file fails the equals check.
            if (ttt.equals(ss)) {
                writableFlag = true;
            }
            if (f.exists()) {
                f.delete();
            }

        } catch (Exception e) {
            writableFlag = false;
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {

                }
            }
        }

        // This also runs when an exception occurred, so a file left by a failed write or read is
        // still removed.
        if (f != null && f.exists()) {
            f.delete();
        }
        return writableFlag;
    }

    public static boolean hasDeviceId() {
        try {
            TelephonyManager phoneManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing phone permission or service ends in the catch and gives false, and so does
            // an empty id.
            String deviceId = phoneManager.getDeviceId();
            return !TextUtils.isEmpty(deviceId);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * A null host is ignored and a missing settings screen is swallowed. The outcome reaches the
     * host's onActivityResult with requestCode, for example REQUEST_CODE_LOCATION.
     */
    public static void openLocationSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the activity version, except the result is delivered to the fragment.
     */
    public static void openLocationSettings(Fragment fragment, int requestCode) {
        if (fragment == null) {
            return;
        }

        try {
            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否是自定义请求码（非授权相关的请求码）
     */
    public static boolean isCustomRequestCode(int requestCode) {
        // False for the three request codes and RESULT_NONE. Any other code, such as 1, gives
        // true.
        return requestCode != REQUEST_CODE_LOCATION &&
                requestCode != REQUEST_CODE_NOTIFICATION &&
                requestCode != REQUEST_CODE_STORAGE &&
                requestCode != RESULT_NONE;
    }
}
