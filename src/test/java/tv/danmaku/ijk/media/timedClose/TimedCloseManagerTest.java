/*
 * Tests TimedCloseManager, a singleton shared by all tests, through a listener that records finish
 * and cancel events and ignores ticks. Time moves only when the paused main looper is run, so the
 * timer is checked to the second without any real waiting. Each test adds the listener first;
 * tearDown removes it and cancels any timer so nothing carries into the next test.
 */
package tv.danmaku.ijk.media.timedClose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvavex.utils.AppContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sleep timer tells the players to stop at the chosen time, and not after a cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimedCloseManagerTest {
    /**
     * Holds finish and cancel events in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    private final TimedCloseManager.TimedCloseListener listener = new TimedCloseManager.TimedCloseListener() {
        @Override
        public void onTick(long seconds) {
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        TimedCloseManager.getInstance().addTimedCloseListener(listener);
    }

    @After
    public void tearDown() {
        TimedCloseManager.getInstance().removeTimedCloseListener(listener);
        TimedCloseManager.getInstance().cancel(false);
    }

    @Test
    public void thirtyMinuteOptionFinishesAtThirtyMinutes() {
        // Entry 2 of the shown options is the thirty-minute one that this test times.
        TimedCloseInfo thirty = TimedCloseInfo.getShowData().get(2);
        TimedCloseManager.getInstance().setCurrentInfo(thirty);
        // Cleared after the option is set, so only events from the waits below are counted.
        events.clear();

        // At 29 min 58 s, just short of the 30 min mark, no event has fired yet. Three more
        // seconds, to 30 min 1 s, must give exactly one finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29).plusSeconds(58));
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, events.size());
        assertEquals("finish", events.get(0));
    }

    @Test
    public void cancelledTimerNeverFinishes() {
        TimedCloseManager.getInstance().setCurrentInfo(TimedCloseInfo.getShowData().get(2));
        // Cancelled right after the option is set, before the looper has run at all.
        TimedCloseManager.getInstance().cancel(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // After a cancel, the current option falls back to the default one. Only finish is checked
        // as absent, since the cancel may add a cancel event of its own.
        assertEquals(TimedCloseInfo.getDefaultInfo(), TimedCloseManager.getInstance().getCurrentInfo());
        assertEquals(false, events.contains("finish"));
    }
}
