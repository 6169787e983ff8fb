/*
 * Drives RequestPermissionActivity through PermissionHelper under Robolectric. Each test asks for
 * one permission code and builds the activity from the intent the helper started. It then answers
 * the system prompt or returns from a settings page. Finally it checks the broadcasts recorded by
 * the shadow application and the helper's status for that code. The order of calls matters:
 * request() must run before answer(), because answer() reads the permission that the activity last
 * asked for, and both finish by idling the main looper so posted finish and broadcast work has
 * run.
 */
package com.dorteno.video.authguide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.video.AuthGuideSdk;
import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.runtimepermission.PermissionChainNode;
import com.dalvavex.video.runtimepermission.PermissionCodes;
import com.dalvavex.video.runtimepermission.PermissionEntity;
import com.dalvavex.video.runtimepermission.PermissionRequest;
import com.dalvavex.video.runtimepermission.PermissionSystemUtils;
import com.syravel.video.main.PermissionTimeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestPermissionActivityTest {

    /**
     * The current test's application, set in setUp; shadowOf(app) records its started activities
     * and broadcasts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Each test is a new process: the helper's service is made again, as at start, on this
        // test's application (Robolectric keeps statics, such as the helper, between tests).
        Field service = PermissionHelper.class.getDeclaredField("service");
        // getDeclaredField finds the field whatever its access, and setAccessible lets set() write
        // it even when it is not public.
        service.setAccessible(true);
        service.set(PermissionHelper.getInstance(), new AuthGuideSdk(app, false, null, null, null, null));
    }

    /**
     * Asks through PermissionHelper and returns the activity it starts.
     */
    private ActivityController<RequestPermissionActivity> request(int authCode) {
        // True means the request went ahead; the 48-hour test shows it returning false when
        // storage is held back.
        assertTrue(PermissionHelper.getInstance().requestPermissions(Collections.singletonList(authCode)));
        Intent started = nextRequestActivity();
        assertNotNull(started);
        // setup() takes the activity through create, start and resume, so whatever it asks for
        // while starting is already recorded by its shadow.
        return Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
    }

    /**
     * The next start of RequestPermissionActivity, passing over other starts (the system's own
     * permission prompt).
     */
    private Intent nextRequestActivity() {
        Intent intent;
        // Each call removes one intent from the shadow's queue, so skipped starts are consumed and
        // a later call sees only newer ones; null ends the loop when the queue is empty.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Intents without a component, such as the system prompt, compare as null, so equals
            // returns false instead of throwing.
            if (RequestPermissionActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Keeps overwriting found, so the most recent broadcast with the action wins; returns null
     * when none was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private void answer(ActivityController<RequestPermissionActivity> controller, boolean grant) {
        Activity activity = controller.get();
        // The request the activity itself made while starting; the grant and the result below
        // answer exactly those permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            // The permission is granted in the shadow application before the callback, so checks
            // made during or after it see it as held; a denial leaves the state untouched.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Sends one result entry carrying the same answer, with the request code the activity
        // used.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        // Runs work posted by the callback, such as the result broadcast and finish, before
        // checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Ends the activity's lifecycle; the following idle runs anything posted during destroy
        // before the test's own assertions.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionIsReportedToTheHelper() {
        ActivityController<RequestPermissionActivity> controller = request(PermissionCodes.CAMERA_CODE);
        // CAMERA_CODE is expected to become the platform CAMERA permission in the activity's
        // request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

        answer(controller, true);

        Intent report = lastBroadcast("ACTION_REQUEST_AUTH_RESULT");
        // The getters' defaults (0 and false) make a missing extra fail these checks.
        assertEquals(PermissionCodes.CAMERA_CODE, report.getIntExtra("auth_code", 0));
        assertTrue(report.getBooleanExtra("auth_is_granted", false));
        assertTrue(PermissionHelper.getInstance().isGranted(PermissionCodes.CAMERA_CODE));
    }

    @Test
    public void deniedPermissionIsReportedToTheHelper() {
        ActivityController<RequestPermissionActivity> controller = request(PermissionCodes.RECORD_AUDIO_CODE);

        answer(controller, false);

        // The default of true makes a missing extra fail assertFalse.
        assertFalse(lastBroadcast("ACTION_REQUEST_AUTH_RESULT").getBooleanExtra("auth_is_granted", true));
        assertEquals(2, PermissionHelper.getInstance().getStatus(PermissionCodes.RECORD_AUDIO_CODE));
        assertTrue(PermissionHelper.getInstance().isDenied(PermissionCodes.RECORD_AUDIO_CODE));
    }

    @Test
    public void overlayCodeOpensTheOverlaySettingsAndReportsOnReturn() {
        // With overlays not allowed, the activity is expected to open the overlay settings page
        // rather than a runtime prompt.
        ShadowSettings.setCanDrawOverlays(false);
        // Codes 66 and 71 are reported under action_spec_auth_request_result, not the broadcast
        // used for runtime permissions.
        ActivityController<RequestPermissionActivity> controller = request(66);
        Activity activity = controller.get();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", page.getAction());
        // The package: data URI points the settings page at this app's own entry.
        assertEquals("package:" + app.getPackageName(), page.getDataString());

        // Flipped before the result is delivered, so the activity's check on return sees overlays
        // allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // Delivers the result to the activity's onActivityResult under the request code of the
        // intent it started.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(66, lastBroadcast("action_spec_auth_request_result").getIntExtra("auth_code", 0));
        assertTrue(PermissionHelper.getInstance().isGranted(66));
        controller.pause().stop().destroy();
    }

    @Test
    public void writeSettingsCodeOpensTheWriteSettingsPageAndReportsOnReturn() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        int uid = app.getApplicationInfo().uid;
        // MODE_ERRORED for write settings makes the helper report code 71 as denied before any
        // request is made.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertTrue(PermissionHelper.getInstance().isDenied(71));
        ActivityController<RequestPermissionActivity> controller = request(71);
        Activity activity = controller.get();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", page.getAction());

        // Allowed before returning from the page, so the activity's check on return sees the
        // grant.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(71, lastBroadcast("action_spec_auth_request_result").getIntExtra("auth_code", 0));
        assertTrue(PermissionHelper.getInstance().isGranted(71));
        controller.pause().stop().destroy();
    }

    @Test
    public void storageIsNotAskedAgainWithin48Hours() {
        // A first storage request that is denied; that denial starts the hold-back window checked
        // below.
        answer(request(PermissionCodes.STORAGE_CODE), false);
        assertNotNull(lastBroadcast("action_start_request_auth_in_queue"));

        // Within the window the helper refuses at once: it returns false and starts no activity.
        assertFalse(PermissionHelper.getInstance().requestPermissions(Collections.singletonList(PermissionCodes.STORAGE_CODE)));
        assertNull(nextRequestActivity());

        // Backdates the stored time by 49 h, which is 176,400,000 ms and just past the 48 h
        // window, so request() succeeds again.
        PermissionTimeHelper.setStoragePermissionTime(System.currentTimeMillis() - 49L * 60 * 60 * 1000);
        request(PermissionCodes.STORAGE_CODE).pause().stop().destroy();
    }

    /**
     * As a screen asks before saving a picture: the storage chain shows its prompt, and once it is
     * confirmed the activity asks the system; the request, started again, reports what it asked for.
     */
    @Test
    public void storageChainAsksThroughTheActivityAfterItsPrompt() {
        // A plain activity stands in for the screen that asks.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Set<PermissionEntity>> asked = new AtomicReference<>();
        PermissionRequest request = PermissionChainNode.of(PermissionEntity.STORAGE).toRequest();
        request.setActivity(screen)
                .setCallback((granted, requested, denied) -> asked.set(requested))
                .setMessage("save the picture")
                .proceed();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the chain's prompt; clicking its ok view confirms it and lets the
        // chain ask.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(com.zensato.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the confirmation the helper has started RequestPermissionActivity for the storage
        // code.
        Intent started = nextRequestActivity();
        assertNotNull(started);
        ActivityController<RequestPermissionActivity> controller =
                Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        answer(controller, true);
        // After the answer the request still reports itself as requesting; start() runs it again,
        // and the callback then receives the requested set.
        assertTrue(request.isRequesting());
        request.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singleton(PermissionEntity.STORAGE), asked.get());
        assertTrue(PermissionSystemUtils.isExternalStorageWritable());
    }
}
