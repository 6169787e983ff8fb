/*
 * Overrides the EMUI build property and then rebuilds PermissionHelper's service by reflection, so
 * the service sees the new property. For version 9.1.0 the notification permission counts as
 * valid, and resetting it opens the system's application details page for this package. For
 * version 6.0 the permission is neither valid nor supported. The Robolectric application serves as
 * the app context in every test.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.dalvavex.newstart.video.runtimepermission.PermissionHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.video.runtimepermission.PermissionCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RomGuideTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Registers the settings component with the shadow package manager so that it is known
        // when the guide's page is looked up.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
    }

    /**
     * The helper's service made again, as at start, on a device with the build properties now set
     * (Robolectric keeps statics, such as the helper, between tests).
     */
    private PermissionHelper startOn(String emuiVersion) throws Exception {
        // The property is overridden before the service is created below, so the new service is
        // built against it.
        ShadowSystemProperties.override("ro.build.version.emui", emuiVersion);
        Field service = PermissionHelper.class.getDeclaredField("service");
        service.setAccessible(true);
        // Replaces the field on the shared instance, because that instance outlives each test.
        service.set(PermissionHelper.getInstance(), new AuthGuideSdk(app, false, null, null, null, null));
        return PermissionHelper.getInstance();
    }

    @Test
    public void emuiBuildIsGuidedToItsNotificationPage() throws Exception {
        PermissionHelper helper = startOn("EmotionUI_9.1.0");

        assertTrue(helper.isPermissionValid(PermissionCodes.NOTIFICATION_CODE));
        helper.resetPermission(PermissionCodes.NOTIFICATION_CODE);

        // getNextStartedActivity returns the intent that resetPermission started, or null if it
        // started none.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        // The data URI names this app's package in the form package:<name>.
        assertEquals("package:" + app.getPackageName(), page.getDataString());
    }

    @Test
    public void emuiBuildOfUnknownVersionGetsThePlainGuide() throws Exception {
        PermissionHelper helper = startOn("EmotionUI_6.0");

        // The 6.0 build is not treated as a known version, so the notification permission is
        // rejected by both checks.
        assertFalse(helper.isPermissionValid(PermissionCodes.NOTIFICATION_CODE));
        assertFalse(helper.isSupported(PermissionCodes.NOTIFICATION_CODE));
    }
}
