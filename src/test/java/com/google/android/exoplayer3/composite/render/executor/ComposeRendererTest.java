/*
 * Tests ComposeRenderer's gate on incoming audio and its progress reports. It uses an offline
 * VideoEffectRenderProcessor and a callback that records only progress values. The renderer covers
 * 5000..15000 ms, a 10 s range. setUp resets the shared rolling buffer because accepted audio
 * lands there and the final size check counts it.
 */
package com.google.android.exoplayer3.composite.render.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.composite.encoder.ComposeCallback;
import com.google.android.exoplayer3.composite.encoder.ComposeException;
import com.google.android.exoplayer3.composite.encoder.RollingBufferManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComposeRendererTest {

    /**
     * Progress values in the order onComposeProgress delivered them.
     */
    private final List<Integer> progress = new ArrayList<>();
    private ComposeRenderer renderer;

    @Before
    public void setUp() {
        RollingBufferManage.getInstance().resetRollingBuffer();
        Context context = RuntimeEnvironment.getApplication();
        VideoEffectRenderProcessor processor =
                new VideoEffectRenderProcessor(context, VideoEffectRenderProcessor.ViewType.OFFLINE_VIEW);
        // a 10 s range: 5000..15000
        renderer = new ComposeRenderer(processor, null, 5000, 15000, null, context);
        renderer.setCallback(new ComposeCallback() {
            @Override
            public void onComposeProgress(int value) {
                progress.add(value);
            }

            @Override
            public void onComposeCompleted(String url) {
            }

            @Override
            public void onComposeError(ComposeException e) {
            }

            @Override
            public void onCancelCompleted() {
            }
        });
    }

    /** Audio is taken only while composing, and only up to the range's length after the first buffer taken. */
    @Test
    public void audioPastTheRangeIsDropped() {
        byte[] pcm = new byte[100];
        // Before onSurfaceCreated the renderer is not composing, so the buffer is refused; the
        // later arguments are offset, byte count, time in microseconds, channels, encoding and
        // sample rate.
        assertFalse(renderer.onAudioOutputBuffer(pcm, 0, 100, 1_000_000, 2, C.ENCODING_PCM_16BIT, 44100));

        renderer.onSurfaceCreated(null);
        assertTrue(renderer.isComposing());
        // The first accepted buffer, at 2,000,000 us, anchors the window, so audio up to 2,000,000
        // + 10,000,000 = 12,000,000 us is taken.
        assertTrue(renderer.onAudioOutputBuffer(pcm, 0, 100, 2_000_000, 2, C.ENCODING_PCM_16BIT, 44100));
        // Offset 10 with a count of 60 adds 60 bytes; together with the 100 above, the buffer
        // holds the 160 checked at the end.
        assertTrue(renderer.onAudioOutputBuffer(pcm, 10, 60, 12_000_000, 2, C.ENCODING_PCM_16BIT, 44100));
        // 12,001,000 us is 1 ms past the window, so the buffer is refused and adds nothing.
        assertFalse(renderer.onAudioOutputBuffer(pcm, 0, 100, 12_001_000, 2, C.ENCODING_PCM_16BIT, 44100));

        assertEquals(160, RollingBufferManage.getInstance().getRollingBuffSize());
    }

    /** Progress is the encoded time (us) over the range (ms) in percent, capped at 100. */
    @Test
    public void progressIsEncodedShareOfTheRange() {
        // 2,500,000 us is 2500 ms of the 10,000 ms range, giving 25; 10,000,000 gives 100, and
        // 30,000,000 would give 300 but is capped at 100.
        renderer.onEncoderProcess(2_500_000);
        renderer.onEncoderProcess(10_000_000);
        renderer.onEncoderProcess(30_000_000);

        assertEquals(25, (int) progress.get(0));
        assertEquals(100, (int) progress.get(1));
        assertEquals(100, (int) progress.get(2));
    }
}
