package app.video;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.dalvavex.video.runtimepermission.rom.ROM;
import com.dorteno.video.authguide.activity.RequestPermissionActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The permission guide: reads the state of an auth code, asks the system for it through
 * RequestPermissionActivity, or opens the ROM's settings page for it. The guide for the ROM is
 * picked from the build properties (RomInfo); a ROM build its guide does not know, or any other
 * ROM, gets the plain-system guide (AuthGuideBase).
 *
 * States: 1 granted, 2 refused, 3 no answer yet, 6 not offered on this ROM, 4, 5 and 8 the ROM's
 * fallback states.
 */
public class AuthGuideSdk {

    static final String ACTION_REQUEST_RESULT = "ACTION_REQUEST_AUTH_RESULT";
    static final String ACTION_SPEC_RESULT = "action_spec_auth_request_result";
    static final String ACTION_NEXT_REQUEST = "action_start_request_auth_in_queue";

    /**
     * Static because isPermissionValid is; the last SDK created sets it.
     */
    private static AuthGuideBase guide;

    /**
     * The receiver of the last SDK created; only one stays registered.
     */
    private static BroadcastReceiver registeredReceiver;

    /**
     * Codes asked for while RequestPermissionActivity was on screen; the next one starts when it
     * closes.
     */
    private final Queue<Integer> queue = new LinkedList<>();

    /**
     * Null arguments take their defaults: this app's package and label, the guide's own state
     * tables, and a callback that only logs.
     */
    public AuthGuideSdk(Context context, boolean debug, String pendingData, String pendingAction,
                        List<AuthGuideState> states, AuthGuideConfig.StateCallback callback) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AuthGuideConfig.appContext = appContext;
        AuthGuideConfig.debug = debug;
        AuthGuideConfig.pendingData = pendingData != null ? pendingData : appContext.getPackageName();
        AuthGuideConfig.pendingAction = pendingAction != null ? pendingAction
                : String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
        AuthGuideConfig.onStateCallback = callback != null ? callback
                : (event, authCode, detail) -> Logger.debug(AuthGuideConfig.TAG, "event " + event + " code " + authCode + " " + detail);
        guide = createGuide();
        guide.syncStates(states);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REQUEST_RESULT);
        filter.addAction(ACTION_SPEC_RESULT);
        filter.addAction(ACTION_NEXT_REQUEST);
        if (registeredReceiver != null) {
            try {
                appContext.unregisterReceiver(registeredReceiver);
            } catch (IllegalArgumentException e) {
                // Registered with an Application that is gone; nothing is left to unregister.
            }
        }
        registeredReceiver = receiver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private static AuthGuideBase createGuide() {
        Pair<String, String> rom = RomInfo.getRomInfo();
        AuthGuideBase romGuide = null;
        if (ROM.EMUI.name().equals(rom.first)) {
            romGuide = new EmuiRom();
        } else if (ROM.Flyme.name().equals(rom.first)) {
            romGuide = new FlymeRom();
        } else if (ROM.ColorOS.name().equals(rom.first)) {
            romGuide = new OppoRomAuth();
        } else if (ROM.FuntouchOS.name().equals(rom.first)) {
            romGuide = new RomAuthGuide();
        } else if (ROM.SamSung.name().equals(rom.first)) {
            romGuide = new SamsungRom();
        }
        try {
            if (romGuide != null && romGuide.detectRomVersion()) {
                Logger.debug(AuthGuideConfig.TAG, "guide " + romGuide.getRomName() + " " + rom.second);
                return romGuide;
            }
        } catch (Exception e) {
            Logger.error(AuthGuideConfig.TAG, e.getMessage(), e);
        }
        return new AuthGuideBase();
    }

    public boolean isConnected() throws RemoteException {
        return guide != null;
    }

    /**
     * The guide's state of the code; while the system gives no answer (3), the ROM's fallback
     * state where it has one.
     */
    public int getStatus(int authCode) {
        int state = guide.getAuthState(authCode);
        if (state == 3 && guide.isInBackupMap(authCode)) {
            state = guide.getBackupState(authCode);
        }
        return state;
    }

    /**
     * Whether the code is granted on the ROM's own settings page (the guide has a page for it and
     * the system does not ask for it).
     */
    public static boolean isPermissionValid(int authCode) {
        return guide != null && !asksSystem(authCode) && guide.hasAuthActivity(authCode);
    }

    /**
     * Whether the system can be asked for the code: a runtime permission, or the overlay (66) and
     * write-settings (71) pages, from Android 6 on and where the ROM lets the system ask.
     */
    public boolean isSupported(int authCode) {
        return asksSystem(authCode);
    }

    private static boolean asksSystem(int authCode) {
        boolean systemCode = authCode == AuthGuideBase.CODE_OVERLAY || authCode == AuthGuideBase.CODE_WRITE_SETTINGS
                || !TextUtils.isEmpty(AuthGuideBase.permissionMap.get(authCode));
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && systemCode && guide.isSupportedOperation(authCode);
    }

    public void setRequested(int authCode, boolean requested) throws RemoteException {
        AuthResultStore.setRequested(authCode, requested);
    }

    /**
     * Drops the recorded answer for the code and opens the ROM's page to set it again.
     */
    public void resetPermission(int authCode) {
        if (AuthRegistry.getState(authCode) != 6) {
            AuthRegistry.setState(authCode, 3);
        }
        guide.startAuthGuide(authCode);
    }

    /**
     * Asks the system for the code, or opens the ROM's page where the system cannot be asked.
     * False when nothing was started.
     */
    public boolean startGuide(int authCode) {
        if (authCode <= 0) {
            return false;
        }
        if (!asksSystem(authCode)) {
            return guide.startAuthGuide(authCode);
        }
        if (AuthResultStore.isActivityShowing()) {
            queue.add(authCode);
            return true;
        }
        String group = AuthGuideBase.authTitles.get(authCode);
        if (!AuthResultStore.isRequestWindowOver(group)) {
            Logger.debug(AuthGuideConfig.TAG, group + " was asked for within 48 hours");
            return false;
        }
        String permission = authCode == AuthGuideBase.CODE_OVERLAY ? Manifest.permission.SYSTEM_ALERT_WINDOW
                : authCode == AuthGuideBase.CODE_WRITE_SETTINGS ? Manifest.permission.WRITE_SETTINGS
                : AuthGuideBase.permissionMap.get(authCode);
        Intent intent = new Intent(AuthGuideConfig.appContext, RequestPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_code", authCode);
        intent.putExtra("request_code", authCode);
        intent.putExtra("perm_string", permission);
        intent.putExtra("perm_group_string", group);
        AuthGuideConfig.appContext.startActivity(intent);
        return true;
    }

    /**
     * Takes RequestPermissionActivity's reports: the system's answers (recorded for every code of
     * each permission), a settings page closed (the code's state read again), and the activity
     * closed (the next queued code asked for).
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REQUEST_RESULT.equals(action)) {
                String[] permissions = intent.getStringArrayExtra("permissions");
                int[] results = intent.getIntArrayExtra("grant_results");
                if (permissions == null || results == null) {
                    return;
                }
                for (int i = 0; i < permissions.length && i < results.length; i++) {
                    int state = results[i] == PackageManager.PERMISSION_GRANTED ? 1 : 2;
                    for (Map.Entry<Integer, String> entry : AuthGuideBase.permissionMap.entrySet()) {
                        if (entry.getValue().equals(permissions[i])) {
                            AuthResultStore.save(entry.getKey(), state);
                        }
                    }
                }
            } else if (ACTION_SPEC_RESULT.equals(action)) {
                guide.getAuthState(intent.getIntExtra("auth_code", 0));
            } else if (ACTION_NEXT_REQUEST.equals(action)) {
                Integer next = queue.poll();
                if (next != null) {
                    startGuide(next);
                }
            }
        }
    };
}
