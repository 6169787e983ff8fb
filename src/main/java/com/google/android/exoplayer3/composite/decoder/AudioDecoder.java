/*
 * Forwards decoded audio from the shared codec base to the registered callback, tagging each
 * format change and each output buffer as the audio track type.
 */
package com.google.android.exoplayer3.composite.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.google.android.exoplayer3.SimpleExoPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioDecoder extends BaseCodec {
    protected final String TAG = this.getClass().getSimpleName();

    public AudioDecoder(SimpleExoPlayer player) {
        super(player);
    }

    @Override
    protected int processMediaFormatChange(MediaFormat mediaFormat) {
        if (mMediaDataCallBack != null) {
            mMediaDataCallBack.onMediaFormatChange(mediaFormat, IMediaDataCallBack.IMediaDataCallBackTrackTypeAudio);
        }
        return 0;
    }

    /**
     * With no surface set and a buffer present, the buffer's position and limit are narrowed to
     * the valid bytes, so offset 0 and size 4096 give position 0 and limit 4096; otherwise a null
     * buffer is sent with the same info.
     */
    @Override
    protected int processOutBuffer(ByteBuffer outBuffer, MediaCodec.BufferInfo info) {
        ByteBuffer finalByteBuffer = null;
        if (mSurface == null && outBuffer != null) {
            ((Buffer) outBuffer).position(info.offset);
            ((Buffer) outBuffer).limit(info.offset + info.size);
            finalByteBuffer = outBuffer;
        }
        if (mMediaDataCallBack != null) {
            mMediaDataCallBack.onMediaData(finalByteBuffer, info, true, IMediaDataCallBack.IMediaDataCallBackTrackTypeAudio);
        }
        return 0;
    }
}
