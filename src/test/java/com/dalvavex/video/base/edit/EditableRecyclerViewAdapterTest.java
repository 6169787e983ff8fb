/*
 * Wraps a four-row RecyclerViewAdapter in an EditableRecyclerViewAdapter set to select mode, with
 * a limit of two and a filter that excludes row 3, and shows it in a RecyclerView laid out at 1080
 * by 1920. The test then taps rows and checks the checkboxes, the selected positions and the
 * selection-change callbacks. Each tap is followed by relayout, which drains the main looper and
 * lays the list out again, so rebound rows show their new checked state before checked reads it.
 */
package com.dalvavex.video.base.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvavex.video.base.R;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewAdapter;
import com.dalvavex.video.baseadapter.recycler.RecyclerViewHolder;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Edit mode of the editable lists: a row tap toggles its checkbox, the selection limit refuses
 * one more row but never an uncheck, and rows the filter rejects show no checkbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditableRecyclerViewAdapterTest {
    private EditableRecyclerViewAdapter<String> adapter;
    private RecyclerView list;
    /**
     * Counts the selection listener's calls and is compared once at the end of the test.
     */
    private int changes;

    @Before
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerViewAdapter<String> rows = new RecyclerViewAdapter<String>(activity,
                Arrays.asList("a", "b", "c", "d"), android.R.layout.simple_list_item_1) {
            @Override
            public void bindData(RecyclerViewHolder holder, String item, int position) {
                ((TextView) holder.findView(android.R.id.text1)).setText(item);
            }
        };
        // The raw cast, with the warnings suppressed on setUp, lets the typed row adapter pass to
        // the wrapper's constructor.
        adapter = new EditableRecyclerViewAdapter<>(activity, (RecyclerView.Adapter) rows);
        adapter.setMaxSelection(2);
        // the last row can't be deleted
        adapter.setSelectableFilter(position -> position != 3);
        adapter.setSelectionListener(() -> changes++);
        // Select mode is turned on before the adapter is attached, so the first layout already
        // binds the rows with checkboxes showing.
        adapter.setSelectMode(true);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The first layout creates the view holders that row looks up; without it
        // findViewHolderForAdapterPosition returns null.
        relayout();
    }

    private void relayout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(int position) {
        // Only rows that are laid out have holders; the four short rows all fit in 1920 px.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        row(position).performClick();
        relayout();
    }

    private boolean checked(int position) {
        return ((EditCheckView) row(position).findViewById(R.id.common_editable_item_checkbox)).isChecked();
    }

    @Test
    public void rowTapsSelectUpToTheLimitAndUncheckAlways() {
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.common_editable_item_checkbox_layout).getVisibility());
        // Row 3 is rejected by the filter, so its checkbox layout is GONE rather than unchecked.
        assertEquals(View.GONE, row(3).findViewById(R.id.common_editable_item_checkbox_layout).getVisibility());

        tap(0);
        tap(1);
        assertEquals(2, adapter.getSelectedCount());
        // Two selected against a limit of two counts as reached.
        assertTrue(adapter.isSelectionLimitReached(adapter.getSelectedCount()));

        // a third row is refused at the limit
        tap(2);
        assertFalse(checked(2));
        assertEquals(2, adapter.getSelectedCount());

        // unchecking is allowed at the limit, and frees a place
        tap(0);
        assertFalse(checked(0));
        tap(2);
        assertTrue(checked(2));
        // Row 0 was unchecked and row 2 then taken, which leaves positions 1 and 2.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), adapter.getSelectedPositions());
        // Trace: taps on 0, 1, 0 (uncheck) and 2 each change the selection; the refused tap on 2
        // does not, which makes 4 calls.
        assertEquals(4, changes);
    }
}
