/*
 * Constructs NiceVerticalListView from just a context and checks that it comes with a vertical
 * LinearLayoutManager already in place.
 */
package com.dalvavex.video.fast.ui.recycle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NiceVerticalListViewTest {

    @Test
    public void scrollsVertically() {
        NiceVerticalListView list = new NiceVerticalListView(RuntimeEnvironment.getApplication());
        // The cast throws ClassCastException if the view sets a different kind of layout manager,
        // and it fails with a null pointer if the view sets none.
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
    }
}
