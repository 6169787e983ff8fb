/*
 * Shows messages with ToastUtils and inspects them through Robolectric's ShadowToast. The text
 * sits in a custom view, and the toast is placed at the bottom center, raised by a quarter of the
 * screen height. A newer message cancels the one already showing.
 */
package com.zensato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
    }

    @Test
    public void showsTheMessageInItsOwnViewAboveTheBottom() {
        ToastUtils.show(app, "Saved");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        // This is integer division: for example, a screen 1920 px high gives an offset of 480 px.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels / 4, toast.getYOffset());
    }

    @Test
    public void aNewMessageReplacesTheShownOne() {
        ToastUtils.show(app, "first");
        Toast first = ShadowToast.getLatestToast();
        ToastUtils.showLong(app, "second");

        // The second call cancels the toast that the first call showed.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
