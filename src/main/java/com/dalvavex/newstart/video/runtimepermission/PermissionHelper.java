/*
 * A single process-wide wrapper around AuthGuideSdk that reads per-code permission status, marks
 * codes as requested, and then either starts the SDK guide or opens the system app-details
 * settings page. If building the SDK fails, service stays null. getStatus and requestPermissions
 * check for that case; the other instance methods call service directly, so they depend on
 * construction having succeeded.
 */
package com.dalvavex.newstart.video.runtimepermission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.LogUtils;

import java.util.List;

import app.video.AuthGuideSdk;

public class PermissionHelper {

    public static final String logTag = "b";
    private AuthGuideSdk service;

    /**
     * Any exception here is printed and leaves service null rather than failing the singleton's
     * creation.
     */
    private PermissionHelper(Context appContext) {
        try {
            service = new AuthGuideSdk(appContext, false, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class creates the instance on the first call, and class initialization ensures
     * only one is built. AppContext.getContext() must already return a context at that point.
     */
    public static PermissionHelper getInstance() {
        return InstanceHolder.instance;
    }

    public int getStatus(int code) {
        // 6 is reported when the service could not be created
        int status = 6;
        if (service != null) {
            status = service.getStatus(code);
        }
        Log.d(logTag, "getStatus   code=" + code + " status=" + status);
        return status;
    }

    public boolean isConnected() {
        try {
            return service.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isGranted(int code) {
        return service.getStatus(code) == 1;
    }

    /**
     * isDenied is not the negation of isGranted: a status such as 4 is in neither set, so both
     * return false.
     */
    public boolean isDenied(int code) {
        int status = service.getStatus(code);
        return status == 2 || status == 3 || status == 5 || status == 8;
    }

    public boolean isPermissionValid(int code) {
        return AuthGuideSdk.isPermissionValid(code);
    }

    public boolean isSupported(int code) {
        return service.isSupported(code);
    }

    /**
     * A RemoteException from setRequested is only printed, and resetPermission still runs
     * afterwards.
     */
    public void resetPermission(int code) {
        try {
            service.setRequested(code, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        service.resetPermission(code);
    }

    /**
     * Example: for [0, 7, 9], all three codes are marked requested and then startGuide(7) runs. A
     * null or empty list, or any Throwable, returns false; the trace is printed only in debug
     * builds.
     */
    public boolean requestPermissions(List<Integer> codeList) {
        try {
            if (codeList == null || codeList.isEmpty()) {
                return false;
            }
            requestAll(codeList);
            int code = firstValidCode(codeList);
            return (service != null) && service.startGuide(code);
        } catch (Throwable e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns the first strictly positive code; if none is positive, it returns -1, which is then
     * passed on to startGuide.
     */
    private int firstValidCode(List<Integer> codeList) {
        if ((codeList != null) && codeList.size() > 0) {
            int N = codeList.size();
            for (int i = 0; i < N; i++) {
                int code = codeList.get(i);
                if (code > 0) {
                    return code;
                }
            }
        }
        return -1;
    }

    /**
     * Returns true once the settings screen has been launched, whatever the user then grants.
     */
    public boolean requestAndOpenSettings(List<Integer> codeList) {
        try {
            if (codeList == null || codeList.isEmpty()) {
                return false;
            }
            requestAll(codeList);
            openAppSettings();
            return true;
        } catch (Throwable e) {
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * A failing setRequested stops the loop partway through and passes the exception to the
     * caller's catch.
     */
    private void requestAll(List<Integer> codeList) throws Exception {
        if (codeList != null && !codeList.isEmpty()) {
            for (int code : codeList) {
                service.setRequested(code, true);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an application
     * context, not from an Activity. The package: URI opens this app's own details page.
     */
    private void openAppSettings() throws Throwable {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
        AppContext.getContext().startActivity(intent);
    }

    private static class InstanceHolder {
        private static final PermissionHelper instance = new PermissionHelper(AppContext.getContext());
    }

}
