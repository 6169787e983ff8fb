/*
 * Tests how VideoEffectRenderProcessor routes frames when the test calls draw() by hand in place
 * of decoded video. In COMPOSE mode, frames should reach the render executor only inside a compose
 * window. With ThumbnailRender, a queue of seek times is served on the render's own thread: the
 * test waits for each seek on a real player, draws one frame, and then waits for the callback.
 */
package com.google.android.exoplayer3.composite.render.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer3.SimpleExoPlayer;
import com.google.android.exoplayer3.composite.WorkMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** The processor's frame routing; GL itself is Robolectric's no-op. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEffectRenderProcessorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An all-zero transform passed to every draw; nothing checks its values.
     */
    private final float[] matrix = new float[16];

    /** In COMPOSE mode a frame goes to the encoder, with its time, only between startCompose and stopCompose. */
    @Test
    public void framesReachTheEncoderOnlyWhileComposing() {
        VideoEffectRenderProcessor processor =
                new VideoEffectRenderProcessor(context, VideoEffectRenderProcessor.ViewType.OFFLINE_VIEW);
        // An odd width of 641, which the check at the end expects to be cut to 640.
        processor.setSurfaceSize(641, 360);
        processor.setMode(WorkMode.COMPOSE);
        List<Long> times = new ArrayList<>();
        // Records the presentation time of each frame the processor passes on to the encoder side.
        processor.setVideoRenderExecutor((textureId, presentationTimeUs) -> times.add(presentationTimeUs));

        // Drawn before startCompose, so it must not reach the executor; the frame at 1,080,000
        // after stopCompose must not either.
        processor.draw(5, 1_000_000, matrix);
        processor.startCompose(0, 10_000);
        processor.draw(5, 1_040_000, matrix);
        processor.stopCompose();
        processor.draw(5, 1_080_000, matrix);

        assertEquals(1, times.size());
        assertEquals(1_040_000L, (long) times.get(0));
        // the odd input width is cut to even
        assertEquals(640, processor.getVideoWidth());
    }

    /**
     * Thumbnails are served in request order, one seek at a time; each frame after a seek is
     * reported under the requested time, and the thread ends with the queue.
     */
    @Test
    public void thumbnailsFollowRequestsInOrder() throws Exception {
        VideoEffectRenderProcessor processor =
                new VideoEffectRenderProcessor(context, VideoEffectRenderProcessor.ViewType.OFFLINE_VIEW);
        processor.setSurfaceSize(640, 360);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        // The player is driven through a handler on the main looper, which awaitSeek idles while
        // it waits.
        ThumbnailRender render = new ThumbnailRender(processor, player, new Handler(Looper.getMainLooper()), context);
        List<Long> got = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // The callback runs on the render's thread, so both lists are guarded by the same lock on
        // got that awaitCount uses.
        render.setThumbnailCallback((bitmap, timeUs) -> {
            synchronized (got) {
                got.add(timeUs);
                bitmaps.add(bitmap);
            }
        });
        render.start();
        LinkedBlockingQueue<Integer> requests = new LinkedBlockingQueue<>();
        // Requested times are in milliseconds and are compared with the player's position in
        // awaitSeek.
        requests.offer(1000);
        requests.offer(3000);
        render.requestThumnails(requests);

        int[] expected = {1000, 3000};
        for (int i = 0; i < expected.length; i++) {
            // Waits for the player to reach the requested position, then draws a frame stamped 0;
            // the callback must still report the requested time.
            awaitSeek(player, expected[i]);
            processor.draw(5, 0, matrix);
            awaitCount(got, i + 1);
        }
        // Once the queue is drained the render thread should end; this waits up to 5 s for that
        // before asserting it.
        long deadline = System.currentTimeMillis() + 5000;
        while (render.isRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        assertEquals(1000L, (long) got.get(0));
        assertEquals(3000L, (long) got.get(1));
        assertNotNull(bitmaps.get(0));
        assertFalse(render.isRunning());
        player.release();
    }

    private static void awaitSeek(SimpleExoPlayer player, long positionMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Idles the main looper on each pass so the posted seek can complete; after 5 s the
        // assertion below fails with the position reached.
        while (player.getCurrentPosition() != positionMs && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(positionMs, player.getCurrentPosition());
    }

    /**
     * Returns silently on timeout; the later get() calls then fail instead.
     */
    private static void awaitCount(List<Long> got, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (got) {
                if (got.size() >= count) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }
}
