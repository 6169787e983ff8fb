package com.cj.video.video.vpnlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Plays without the VPN, as VpnLimitManager counts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VpnLimitManagerTest {

    /** Every play goes ahead, past MAX_FREE_TIMES, and none is taken from the free plays. */
    @Test
    public void playsAreNotLimited() {
        VpnLimitManager limit = VpnLimitManager.getInstance();
        int remaining = limit.getRemainingTimes();
        for (int i = 0; i <= VpnLimitManager.MAX_FREE_TIMES; i++) {
            assertTrue(limit.canPlay(RuntimeEnvironment.getApplication(), "video-" + i));
        }
        assertEquals(remaining, limit.getRemainingTimes());
    }

    /** A pending reload is reported once. */
    @Test
    public void pendingReloadIsReportedOnce() {
        VpnLimitManager limit = VpnLimitManager.getInstance();
        limit.setPending(true);
        assertTrue(limit.consumePending());
        assertFalse(limit.consumePending());
    }
}
