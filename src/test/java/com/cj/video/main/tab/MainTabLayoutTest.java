/*
 * Checks when MainTabLayout's onInterceptTouchEvent takes a gesture. The helper sends a down at
 * (100, 50) and a move 20 ms later, and returns the result for the move. With the first tab
 * selected, a move of (100, 10) is taken, while (100, 60) and (5, 0) are not. After a switch to
 * the second tab, the same (100, 10) move is not taken.
 */
package com.cj.video.main.tab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bottom tab bar takes horizontal swipes only while the first tab is selected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainTabLayoutTest {

    /** down at (100, 50), then a move by (dx, dy) */
    private static boolean intercepts(MainTabLayout tabs, float dx, float dy) {
        // Both events share one down time, so the move belongs to the same gesture as the down.
        long t = SystemClock.uptimeMillis();
        tabs.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        return tabs.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 50 + dy, 0));
    }

    @Test
    public void swipesOnTheFirstTabOnly() {
        MainTabLayout tabs = new MainTabLayout(Robolectric.buildActivity(Activity.class).setup().get(), null);
        tabs.setSelectedIndex(MainTabLayout.TAB_INDEX_0);
        assertTrue("horizontal", intercepts(tabs, 100, 10));
        // 60 is more than half of 100, so the move counts as too vertical.
        assertFalse("more vertical than half the horizontal", intercepts(tabs, 100, 60));
        // A 5 px move stays under the slop, so it is not taken even though it is horizontal.
        assertFalse("under the touch slop", intercepts(tabs, 5, 0));
        tabs.setSelectedIndex(MainTabLayout.TAB_INDEX_1);
        assertFalse("second tab", intercepts(tabs, 100, 10));
    }
}
