/*
 * Opens the playback-speed dialog with 1.25 as the current speed and checks that it lists five
 * speeds, fastest first, marking only the current one. It then picks 0.75 and checks that the pick
 * is reported once, carrying the speed as its tag, and that the dialog closes. The Robolectric
 * application serves as the app context, and a real activity hosts the dialog.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.video.widget.dialog.CustomListDialog;
import com.dalvavex.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedDialogFactoryTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listsTheSpeedsMarksTheCurrentOneAndReportsThePick() {
        final List<CustomListDialog.ListItem> picked = new ArrayList<>();
        CustomListDialog dialog = SpeedDialogFactory.createSpeedDialog(activity, 1.25f, picked::add);
        dialog.show();
        // Idling the main looper lets the RecyclerView lay out its rows, so getChildCount sees all
        // five rows.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.list);
        String[] titles = {"2.0X", "1.5X", "1.25X", "1.0X (正常)", "0.75X"};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.common_list_item_text)).getText().toString());
            // Only row 2, 1.25X, which matches the speed passed in, shows its check icon; every
            // other row hides it.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.common_list_item_icon).getVisibility());
        }

        // Row 4 is the slowest speed, 0.75X.
        list.getChildAt(4).performClick();

        assertEquals(1, picked.size());
        // The picked item's tag carries the speed as a Float.
        assertEquals(0.75f, (Float) picked.get(0).tag, 0f);
        // Picking a row both reports the pick and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
