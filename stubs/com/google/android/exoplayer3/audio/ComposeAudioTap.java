/*
 * Stand-in for the compose audio hook of the code's own ExoPlayer (AudioComponent's
 * setComposeAudioProcessorListener), which the served 2.14.2 lacks. 2.14.2's TeeAudioProcessor does the
 * work: a player built with renderersFactory(context) hands each PCM buffer it plays to the listener set
 * here, timed from the sink's last flush (a seek flushes it).
 */
package com.google.android.exoplayer3.audio;

import android.content.Context;

import com.google.android.exoplayer3.DefaultRenderersFactory;
import com.google.android.exoplayer3.RenderersFactory;
import com.google.android.exoplayer3.composite.encoder.ComposeAudioProcessListerer;
import com.google.android.exoplayer3.util.Util;

import java.nio.ByteBuffer;

public final class ComposeAudioTap implements TeeAudioProcessor.AudioBufferSink {

    private static final ComposeAudioTap INSTANCE = new ComposeAudioTap();

    private volatile ComposeAudioProcessListerer listener;
    private int sampleRate;
    private int channelCount;
    private int encoding;
    private long framesSinceFlush;

    private ComposeAudioTap() {
    }

    /** The listener that gets the PCM from now on; null stops it. */
    public static void setComposeAudioProcessorListener(ComposeAudioProcessListerer listener) {
        INSTANCE.listener = listener;
    }

    /** Renderers whose audio sink passes the PCM through the tap. */
    public static RenderersFactory renderersFactory(Context context) {
        return new DefaultRenderersFactory(context) {
            @Override
            protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput,
                                               boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
                return new DefaultAudioSink(AudioCapabilities.getCapabilities(context),
                        new AudioProcessor[]{new TeeAudioProcessor(INSTANCE)});
            }
        };
    }

    @Override
    public void flush(int sampleRateHz, int channelCount, int encoding) {
        this.sampleRate = sampleRateHz;
        this.channelCount = channelCount;
        this.encoding = encoding;
        framesSinceFlush = 0;
    }

    @Override
    public void handleBuffer(ByteBuffer buffer) {
        ComposeAudioProcessListerer target = listener;
        int size = buffer.remaining();
        long timeUs = sampleRate > 0 ? framesSinceFlush * 1000000L / sampleRate : 0;
        framesSinceFlush += size / Util.getPcmFrameSize(encoding, channelCount);
        if (target != null) {
            byte[] data = new byte[size];
            buffer.get(data);
            target.onAudioOutputBuffer(data, 0, size, timeUs, channelCount, encoding, sampleRate);
        }
    }
}
