/*
 * Drives PullRefreshLayout with a pull-down gesture over a ScrollView child and records the
 * listener calls. A down at y 10, moves every 30 px down to y 900, and an up start the refresh.
 * After 300 ms of main looper time the layout must be refreshing, with onRefresh called once.
 * setRefreshing(false) must then call onOffsetTop at once. Real view animations and draw
 * traversals are turned on for the test and off again in tearDown.
 */
package com.cj.video.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullRefreshLayoutTest {

    @After
    public void tearDown() {
        // Turned off again after each test, whether it passes or fails.
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void pullingDownRefreshesAndEndingTheRefreshReportsTheTopOffset() {
        // the tip's move to its refreshing place is a view animation that calls back at its end
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        ScrollView list = new ScrollView(activity);
        list.addView(new TextView(activity));
        layout.addView(list);
        // Set as the content view so the layout is attached and laid out before the touches.
        activity.setContentView(layout);
        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onOffsetTop() {
                calls.add("top");
            }
        });
        // Runs the pending layout so the views have their sizes before the gesture.
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Thirty moves from y 30 to 900 in 30 px steps, each timed y ms after the down.
        for (int y = 30; y <= 900; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // 300 ms gives the tip's animation time to end and call back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(layout.isRefreshing());
        assertEquals(Arrays.asList("refresh"), calls);

        layout.setRefreshing(false);
        // No looper idle comes before this check, so top must already be recorded when
        // setRefreshing returns.
        assertEquals(Arrays.asList("refresh", "top"), calls);
    }
}
