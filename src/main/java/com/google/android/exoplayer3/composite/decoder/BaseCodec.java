package com.google.android.exoplayer3.composite.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.google.android.exoplayer3.SimpleExoPlayer;

import java.nio.ByteBuffer;

/**
 * Base of a decoder that hands the player's decoded track to an {@link IMediaDataCallBack}: a format
 * change, then each output buffer. With mSurface set, the frames go to that surface and only their
 * BufferInfo is handed on.
 */
public abstract class BaseCodec {
    protected final SimpleExoPlayer mPlayer;
    protected IMediaDataCallBack mMediaDataCallBack;
    protected Surface mSurface;

    public BaseCodec(SimpleExoPlayer player) {
        this.mPlayer = player;
    }

    protected abstract int processMediaFormatChange(MediaFormat mediaFormat);

    protected abstract int processOutBuffer(ByteBuffer outBuffer, MediaCodec.BufferInfo info);
}
