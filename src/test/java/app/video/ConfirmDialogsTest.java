/*
 * Drives the confirm dialogs inside a Robolectric activity and checks that each way of closing one
 * reports through the callback exactly once. The OK button reports true, and cancel, the close
 * button and back each report false. Every dialog in a test appends to the same results list, so
 * the list's order follows the order in which the dialogs were closed.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.dalvavex.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmDialogsTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so every test starts with this list empty.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void okConfirmsOnceAndCloses() {
        Dialog dialog = ConfirmDialogs.showConfirmWithButton(activity, "Delete this video?", "Delete", results::add);

        assertEquals("Delete this video?", ((TextView) dialog.findViewById(R.id.contentTitle)).getText().toString());
        TextView ok = dialog.findViewById(R.id.ok);
        assertEquals("Delete", ok.getText().toString());
        ok.performClick();

        // Exactly one true: a second report from the same dialog, for example one sent on dismiss,
        // would add a second entry and fail here.
        assertEquals(Arrays.asList(true), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCloseAndBackEachDeclineOnce() {
        ConfirmDialogs.showConfirm(activity, "a", results::add).findViewById(R.id.cancel).performClick();
        ConfirmDialogs.showConfirm(activity, "b", results::add).findViewById(R.id.close).performClick();
        Dialog back = ConfirmDialogs.showConfirm(activity, "c", results::add);
        back.onBackPressed();
        // Runs pending main-looper tasks, so any work the back press posted has finished before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Three falses in the order a, b, c; a dialog that reported twice or not at all would
        // change the length.
        assertEquals(Arrays.asList(false, false, false), results);
        assertFalse(back.isShowing());
    }
}
