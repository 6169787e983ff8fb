/*
 * Runs a transparent, title-less screen that asks the user for one or more permissions and reports
 * the outcome through a local broadcast. onCreate reads the request from intent extras and takes
 * one of three paths: a batch of runtime permissions, the overlay or write-settings screens for
 * auth codes 66 and 71, or a single runtime permission through AppOpsHelper. The result arrives in
 * onRequestPermissionsResult or onActivityResult, which broadcast it and finish. AuthResultStore
 * is told when the screen is created and destroyed, and it records request times per permission
 * group. All broadcasts go through sendLocalBroadcast, which prefers the configured callback over
 * a reflective IPC call.
 */
package com.dorteno.video.authguide.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.qihoo360.replugin.loader.a.PluginActivity;

import java.lang.reflect.Method;

import app.video.AuthGuideConfig;
import app.video.AuthResultStore;
import app.video.AuthGuideBase;
import app.video.AppOpsHelper;
import app.video.Logger;
import app.video.LocalBroadcasts;

public class RequestPermissionActivity extends PluginActivity {
    /**
     * Marks that a permission request has been issued; onCreate finishes instead of requesting
     * again when it is set.
     */
    private boolean dialogShown = false;
    /**
     * Auth code of the current request, kept so onRequestPermissionsResult can put it in the
     * result broadcast.
     */
    private int authCode = 0;
    private Activity activity;
    private BroadcastReceiver finishReceiver = null;
    /**
     * Read from the starting intent and echoed unchanged in the result broadcast.
     */
    int [] authCodeRecordArray;

    private static final String FINISH_ACTION = "action_finish_request_permission_activity";

    public static final String logTag = AuthGuideConfig.TAG;

    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and transparent background are set before super.onCreate, since
        // features must be requested before any content is added, so only the system dialog is
        // visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        super.onCreate(savedInstanceState);
        this.activity = this;
        Logger.debug(logTag, "RequestPermissionActivity.onCreate()");

        try {
            AuthResultStore.onActivityCreate();
            Intent intent = getIntent();
            int authCode = intent.getIntExtra("auth_code", 0);
            int requestCode = intent.getIntExtra("request_code", 0);
            String permission = intent.getStringExtra("perm_string");
            String permGroup = intent.getStringExtra("perm_group_string");
            String[] permissions = intent.getStringArrayExtra("perm_string_array");
            String[] permGroups = intent.getStringArrayExtra("perm_group_array");
            authCodeRecordArray = intent.getIntArrayExtra("auth_code_record_array");
            // The code is stored before any branch runs, so it is recorded even when the screen
            // finishes at once.
            AuthResultStore.setAuthCode(authCode);

            if (AuthGuideConfig.debug) {
                Logger.debug(logTag, "req  code   " + requestCode);
                Logger.debug(logTag, "auth code   " + authCode);
                Logger.debug(logTag, "perm string " + permission);
                Logger.debug(logTag, "perm group string " + permGroup);
                Logger.debug(logTag, "authCode record array " + (authCodeRecordArray == null ? "null" : authCodeRecordArray.length));
            }

            if (this.dialogShown) {
                Logger.debug(logTag, "already show request dialog and return");

                if (!isFinishing()) {
                    finish();
                }
                return;
            } else if ((permissions != null) && (permissions.length != 0) && (permGroups != null) && (permGroups.length != 0)) {
                this.authCode = authCode;
                // Runtime permissions exist from API 23 on
                if (22 - Build.VERSION.SDK_INT < 0) {
                    this.activity.requestPermissions(permissions, requestCode);
                }
                // Every group gets the current time, and this happens even below API 23, where no
                // dialog is shown.
                for (String group : permGroups) {
                    AuthResultStore.setRequestTime(group, System.currentTimeMillis());
                }
                this.dialogShown = true;
                return;
            } else {
                this.authCode = authCode;

                // Finishes when the single permission is empty, or when the group is empty and the
                // code is neither 66 nor 71; for example, code 66 with a permission string but no
                // group goes on.
                if (TextUtils.isEmpty(permission) || TextUtils.isEmpty(permGroup) && authCode != 66 && authCode != 71) {
                    Logger.debug(logTag, "perm string null and finish");
                    finish();
                    return;
                } else {

                    if (22 - Build.VERSION.SDK_INT < 0) {
                        Logger.debug(logTag, "sdk >= 23 and request auth");

                        Intent intent2;
                        // Codes 66 and 71 open the system settings screens for this package, using
                        // the code as request code so onActivityResult can match it.
                        if (authCode == 66) {
                            intent2 = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                            intent2.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent2, 66);
                        } else if (authCode == 71) {
                             intent2 = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                            intent2.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent2, 71);
                        } else {
                            // Any other code requests one permission, and only this branch stores
                            // the group's request time.
                            AppOpsHelper.requestPermissions(this, new String[]{permission}, requestCode);
                            AuthResultStore.setRequestTime(permGroup, System.currentTimeMillis());
                        }
                        this.dialogShown = true;
                    }

                    // The receiver is registered on the single-permission path even below API 23,
                    // so another component can close this screen by sending FINISH_ACTION.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(FINISH_ACTION);
                    finishReceiver =  new BroadcastReceiver() {
                        public void onReceive(Context context, Intent intent) {
                            if (intent.getAction().equals(FINISH_ACTION)) {
                                finish();
                            }
                        }
                    };
                    LocalBroadcasts.registerReceiver(LocalBroadcasts.getManager(activity), finishReceiver, filter);
                    return;
                }

            }


        } catch (Exception e) {
            // An exception is only logged; the activity stays open until it is touched or told to
            // finish.
            Logger.error(logTag, e.getMessage(), e);
        }

    }

    /**
     * Any touch on the transparent area closes the screen; returning false leaves the event
     * unconsumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!isFinishing()) {
            finish();
        }

        return false;
    }

    protected void onPostResume() {
        super.onPostResume();
        Logger.debug(logTag, "RequestPermissionActivity.onPostResume()");
    }

    protected void onPause() {
        super.onPause();
        Logger.debug(logTag, "RequestPermissionActivity.onPause()");
    }

    protected void onStop() {
        super.onStop();
        Logger.debug(logTag, "RequestPermissionActivity.onStop()");
    }

    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "RequestPermissionActivity.onDestroy()");
        // Releases the store and drops the receiver if one was registered, then always broadcasts
        // the start action, whether or not a result was sent.
        AuthResultStore.onActivityDestroy();
        if (finishReceiver != null){
            LocalBroadcasts.unregisterReceiver(LocalBroadcasts.getManager(activity), finishReceiver);
        }
        sendLocalBroadcast(new Intent("action_start_request_auth_in_queue"));
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug(logTag, "RequestPermissionActivity.onRequestPermissionsResult()");
        // Empty arrays skip the broadcast, but the screen still finishes below.
        if (permissions.length > 0 && grantResults.length > 0) {
            // Only the first result decides the granted flag; 0 is
            // PackageManager.PERMISSION_GRANTED.
            boolean permGranted = grantResults[0] == 0;
            Intent resIntent;
            if (AuthGuideConfig.debug) {
                Logger.debug(logTag, "request code " + requestCode + " permission " + permissions[0] + " result " + grantResults[0] + " auth code " + this.authCode);
            }

            try {
                String permission = permissions[0];
                AuthGuideBase.permissionMap.containsValue(permission);
                resIntent = new Intent("ACTION_REQUEST_AUTH_RESULT");
                // auth_code and auth_is_granted are added only for a single permission; batch
                // results carry just the raw arrays.
                if (permissions.length == 1) {
                    resIntent.putExtra("auth_code", this.authCode);
                    resIntent.putExtra("auth_is_granted", permGranted);
                }

                resIntent.putExtra("request_code", requestCode);
                resIntent.putExtra("permissions", permissions);
                resIntent.putExtra("grant_results", grantResults);
                resIntent.putExtra("auth_code_record_array", authCodeRecordArray);
                sendLocalBroadcast(resIntent);
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage(), e);
            }
        }

        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "RequestPermissionActivity.onActivityResult()");

        try {
            Intent resIntent = new Intent("action_spec_auth_request_result");
            // Other request codes return without broadcasting or finishing.
            if ((requestCode != 66) && (requestCode != 71)) {
                return;
            }

            // The request code doubles as the auth code; resultCode is not sent, so listeners
            // learn only that the settings screen returned.
            resIntent.putExtra("auth_code", requestCode);
            sendLocalBroadcast(resIntent);
            finish();
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), e);
            return;
        }

    }

    /**
     * Uses the configured callback when present; otherwise it looks up an IPC class by name and
     * calls its static sendLocalBroadcast2All through reflection, logging any failure, such as the
     * class being absent.
     */
    private void sendLocalBroadcast(Intent intent) {
        if (AuthGuideConfig.onFailureCallback != null) {
            AuthGuideConfig.onFailureCallback.sendLocalBroadcast(AuthGuideConfig.appContext, intent);
            return;
        }
        try {
            Class<?> ipcClass = Class.forName("com.qihoo360.mobilesafe.api.IPC");
            Method method = ipcClass.getMethod("sendLocalBroadcast2All", new Class[]{Context.class, Intent.class});
            method.invoke((Object) null, new Object[]{AuthGuideConfig.appContext, intent});
        } catch (Exception e) {
            Logger.error(logTag, e.getMessage(), e);
        }

    }
}
