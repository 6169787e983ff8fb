package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.cj.video.player.service.MediaPlayerService;
import com.dalvavex.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 20: the background-play switch turns the background play service on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundPlayManagerTest {

    @Test
    public void switchTogglesTheServiceComponent() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentName service = new ComponentName(app, MediaPlayerService.class);
        BackgroundPlayManager manager = BackgroundPlayManager.getInstance();

        manager.setEnabled(true);
        assertTrue(manager.isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(service));

        manager.setEnabled(false);
        assertFalse(manager.isEnabled());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(service));
    }
}
