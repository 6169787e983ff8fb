/*
 * Builds a real SimpleExoPlayer with no media and wraps a VideoComposeController around it, then
 * runs one compose and checks how the failure is reported. The controller is called in the order
 * initialize, addDefaultEffects, attachPlayer, startCompose. Errors come back through the
 * ComposeCallback, and the test waits on that callback with a latch.
 */
package com.syrenor.videoplayer.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.composite.encoder.ComposeCallback;
import com.google.android.exoplayer3.composite.encoder.ComposeException;
import com.google.android.exoplayer3.composite.encoder.TextureMovieEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoComposeControllerTest {

    /**
     * A compose builds the effect chain (two default effects, then the mark and author overlays) and
     * starts the encoder; with no video track in the player the encoder refuses the pass, which is
     * reported as an error and a cancel, and leaves no file.
     */
    @Test
    public void composeWithoutVideoReportsErrorAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(app).build();
        VideoComposeController controller = new VideoComposeController();
        // Before initialize the count is -1, unlike any count after the chain is built.
        assertEquals(-1, controller.getEffectCount());
        controller.initialize(app, player, 640, 360, 640, 360);
        controller.addDefaultEffects();
        controller.attachPlayer();

        CountDownLatch cancelled = new CountDownLatch(1);
        // Atomic because the callback may run on a thread other than the test's.
        AtomicInteger errorCode = new AtomicInteger();
        controller.startCompose("someone", 0, 10000, new ComposeCallback() {
            @Override
            public void onComposeProgress(int progress) {
            }

            @Override
            public void onComposeCompleted(String url) {
            }

            @Override
            public void onComposeError(ComposeException e) {
                errorCode.set(e.getErrorCode());
                // Lets the await below return as soon as the error arrives, instead of after the
                // full 10 s.
                cancelled.countDown();
            }

            @Override
            public void onCancelCompleted() {
            }
        });

        assertEquals(4, controller.getEffectCount());
        assertTrue(cancelled.await(10, TimeUnit.SECONDS));
        assertEquals(TextureMovieEncoder.ERROR_PREPARE, errorCode.get());
        assertFalse(controller.isComposing());
        // list() gives null when the directory does not exist, and that case counts as zero files.
        String[] files = new File(app.getExternalFilesDir("video").getPath()).list();
        assertEquals(0, files == null ? 0 : files.length);
        // The controller is released before the player it was attached to.
        controller.release();
        player.release();
    }
}
