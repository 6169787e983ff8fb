/*
 * Checks AppMonitor's step timing: a step run through measure for 20 ms reads a block time of at
 * least 20, and a block whose begin name was never recorded reads -1.
 */
package com.dalvavex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start-up steps are timed in the main process; a block without its begin reads -1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppMonitorTest {

    @Test
    public void measuredStepHasABlockTimeAndAnUnstartedOneHasNone() {
        // The sleep sets a lower bound of 20 ms on the measured time.
        AppMonitor.measure("initFrescoManager", () -> {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        });
        long time = AppMonitor.getBlockTime("initFrescoManager", AppMonitor.beginType,
                "initFrescoManager", AppMonitor.mode);
        assertTrue(time >= 20);
        // neverBegun was never measured, so it has no begin time.
        assertEquals(-1, AppMonitor.getBlockTime("neverBegun", AppMonitor.beginType, "initFrescoManager", AppMonitor.mode));
    }
}
