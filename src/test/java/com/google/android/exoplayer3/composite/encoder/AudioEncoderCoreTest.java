package com.google.android.exoplayer3.composite.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The audio half of a compose pass, on Robolectric's MediaCodec (which passes bytes through) and
 * MediaMuxer (which writes the sample bytes to the file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioEncoderCoreTest {

    private final List<Long> sampleTimesUs = new ArrayList<>();
    private File output;
    private AndroidMuxer muxer;

    @Before
    public void setUp() throws Exception {
        RollingBufferManage.getInstance().resetRollingBuffer();
        output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "compose.mp4");
        muxer = new AndroidMuxer(output.getPath()) {
            @Override
            public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
                sampleTimesUs.add(info.presentationTimeUs);
                super.writeSampleData(trackIndex, data, info);
            }
        };
    }

    /** PCM in the rolling buffer ends up in the muxed file whole and in order. */
    @Test
    public void pcmReachesTheFileInOrder() throws Exception {
        byte[] pcm = new byte[3000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        encode(pcm);

        assertArrayEquals(pcm, Files.readAllBytes(output.toPath()));
    }

    /** Each encoder input is stamped with the time of its first sample: 4 bytes a stereo sample at 44100 Hz. */
    @Test
    public void samplesAreTimedByTheSamplesBeforeThem() throws Exception {
        encode(new byte[3000]);

        assertTrue(sampleTimesUs.size() > 1);
        int bytesPerInput = 512; // the input buffer size of Robolectric's codec
        for (int i = 0; i < sampleTimesUs.size(); i++) {
            long expected = i * (long) (bytesPerInput / 4 * (1000000.0f / 44100));
            assertEquals(expected, (long) sampleTimesUs.get(i), 1);
        }
    }

    private void encode(byte[] pcm) throws Exception {
        AudioEncoderCore encoder = new AudioEncoderCore(muxer, new EncoderConfig(), null);
        while (encoder.getTrackIndex() < 0) {
            encoder.prepareTrack();
        }
        muxer.start();
        RollingBufferManage.getInstance().appendData(pcm, pcm.length);
        encoder.start();
        encoder.notifyEncode();
        long deadline = System.currentTimeMillis() + 5000;
        while (RollingBufferManage.getInstance().getRollingBuffSize() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        encoder.stop();
        Thread.sleep(100);
        encoder.drainEncoder(true);
        encoder.release();
    }
}
