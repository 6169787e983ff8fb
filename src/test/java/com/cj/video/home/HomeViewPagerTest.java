/*
 * Checks how HomeViewPager intercepts touches. On the last page it does not take a leftward drag
 * but does take a rightward one, on the first page the reverse, and it takes none once dispatch is
 * disabled. setUp gives it a three-page adapter of empty views, puts it in an activity, and
 * measures and lays it out at 1080 by 1920, so pages exist before any touch. intercepts() then
 * feeds a down event and a move event straight to onInterceptTouchEvent.
 */
package com.cj.video.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home pager leaves a swipe past its first or last page to its parent and takes the others. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeViewPagerTest {
    private HomeViewPager pager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new HomeViewPager(activity);
        // Three pages give a first, a middle and a last position to swipe from.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count fixes the last index at 2, which the test selects as the last page.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        // Measured and laid out by hand, so the pager has its 1080-pixel width before touch events
        // arrive.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
    }

    /** down at x=500, then a horizontal move by dx */
    private boolean intercepts(float dx) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the move comes 20 ms later and only 5 px lower,
        // so the gesture is mainly horizontal. For example, dx -200 moves x from 500 to 300.
        pager.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        return pager.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500 + dx, 905, 0));
    }

    @Test
    public void edgeSwipesGoToTheParentAndInnerSwipesToThePager() {
        // Passing false skips the scroll animation, so the current page changes at once.
        pager.setCurrentItem(2, false);
        assertFalse("left swipe on the last page", intercepts(-200));
        assertTrue("right swipe on the last page", intercepts(200));

        pager.setCurrentItem(0, false);
        assertFalse("right swipe on the first page", intercepts(200));
        assertTrue("left swipe on the first page", intercepts(-200));

        // With dispatch disabled, even a leftward swipe that the first page took just above is not
        // intercepted.
        pager.setDispatchDisabled(true);
        assertFalse("disabled", intercepts(-200));
    }
}
