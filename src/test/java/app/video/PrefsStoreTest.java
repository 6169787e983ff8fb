/*
 * Runs AppContext's version check twice on a fresh Robolectric app. The first run reports both a
 * first install and an upgrade. Once the flags are reset, a second run reports neither, because
 * the version the first run recorded is now present.
 */
package app.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvavex.video.fast.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefsStoreTest {

    @Test
    public void storedVersionMakesTheNextStartNoUpgrade() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppContext.checkVersionChange();
        assertTrue(AppContext.firstInstall);
        assertTrue(AppContext.upgraded);

        // The flags are static and are reset here, so only the second check can set them back to
        // true.
        AppContext.firstInstall = false;
        AppContext.upgraded = false;
        AppContext.checkVersionChange();
        assertFalse(AppContext.firstInstall);
        assertFalse(AppContext.upgraded);
    }
}
