/*
 * Shows a BottomDialog on a plain Activity, built from one shared Builder setup, and checks the
 * row texts, which rows are hidden, and which listener call each click makes. Clicks are recorded
 * in picked, so a test can check both which callback ran and that no other callback did.
 */
package com.zensato.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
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
public class BottomDialogTest {

    private Activity activity;
    /**
     * Each test gets its own list, since JUnit makes a new instance for each test method; the
     * adapter adds one entry per call it receives.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        // AppContext is given the application before any sheet is built.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets text on only the first two rows, so the rows from three on stay empty. The listener
     * overrides only the second-row and cancel callbacks, so any other click adds nothing to
     * picked.
     */
    private BottomDialog.Builder twoRowSheet() {
        return new BottomDialog.Builder(activity)
                .setFirstText("Share")
                .setSecondText("Report")
                .setOnButtonClickListener(new BottomDialog.ButtonClickAdapter() {
                    @Override
                    public void onSecondButtonClick(DialogInterface dialog) {
                        picked.add("second");
                    }

                    @Override
                    public void onCancelButtonClick(DialogInterface dialog) {
                        picked.add("cancel");
                    }
                });
    }

    @Test
    public void choiceReachesListenerAndClosesSheet() {
        BottomDialog dialog = twoRowSheet().build();
        dialog.show();

        assertEquals("Report", ((TextView) dialog.findViewById(R.id.second_name)).getText().toString());
        dialog.findViewById(R.id.second_name).performClick();

        assertEquals(Arrays.asList("second"), picked);
        // The one click both reaches the listener and closes the sheet.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rowsWithoutTextAreHiddenAndCancelRowReports() {
        BottomDialog dialog = twoRowSheet().build();
        dialog.show();

        // Rows with no text are hidden along with their divider lines.
        assertEquals(View.GONE, dialog.findViewById(R.id.third_name).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fourth_divider_line).getVisibility());
        dialog.findViewById(R.id.custom_dialog_cancel).performClick();

        assertEquals(Arrays.asList("cancel"), picked);
    }

    @Test
    public void sheetWithoutCancelHidesTheCancelRow() {
        BottomDialog dialog = twoRowSheet().setShowCancel(false).build();

        // Checked on the built dialog without calling show(), so the row is already hidden at
        // build time.
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_dialog_cancel).getVisibility());
    }
}
