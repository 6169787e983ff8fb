/*
 * Starts a location fetch whose listener records each failure reason along with the thread that
 * reported it. It then advances Robolectric's main looper clock in two steps to pin the timeout:
 * no failure at 4999 ms and exactly one at 5000 ms. The test requires that failure to carry reason
 * -2 and to arrive on the main thread.
 */
package com.dalvavex.video.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationFetcherTest {

    @Test
    public void unansweredRequestFailsWithTimeoutOnTheMainThreadAfterFiveSeconds() {
        final List<Integer> failures = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        LocationFetcher.fetchLocation(new LocationListener() {
            @Override
            public void onFailed(int reason) {
                failures.add(reason);
                threads.add(Thread.currentThread());
            }

            @Override
            public void onReceived(LocationInfo li) {
            }
        });

        // idleFor advances the looper's clock and runs every task that falls due; at 4999 ms the
        // timeout is still 1 ms away.
        shadowOf(Looper.getMainLooper()).idleFor(4999, TimeUnit.MILLISECONDS);
        assertEquals(0, failures.size());
        // One more millisecond brings the clock to 5000 ms, which is when the failure must fire.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);

        assertEquals(1, failures.size());
        assertEquals(-2, (int) failures.get(0));
        // Comparing against the main looper's thread shows the failure is posted to the main
        // thread, not delivered from a worker thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
