package com.google.android.exoplayer3.composite.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MP4 MediaMuxer shared by the encoders of one compose pass. Samples given before
 * {@link #start()} are dropped. Each encoder releases it, so release is done once.
 */
public class AndroidMuxer {
    private static final String TAG = "AndroidMuxer";

    private final MediaMuxer muxer;
    private boolean started = false;
    private boolean released = false;

    public AndroidMuxer(String outputPath) throws IOException {
        this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    /** Called once every track is added. */
    public synchronized void start() {
        muxer.start();
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!started || trackIndex < 0 || info.size <= 0) {
            return;
        }
        muxer.writeSampleData(trackIndex, data, info);
    }

    /** Stops a started muxer, which finishes the file, and frees it. */
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        try {
            if (started) {
                muxer.stop();
            }
        } catch (IllegalStateException e) {
            // a muxer with no sample can't finish a file
            Log.e(TAG, "stop failed: " + e);
        }
        started = false;
        muxer.release();
    }
}
