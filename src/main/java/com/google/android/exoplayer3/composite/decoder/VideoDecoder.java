/*
 * Forwards decoded video from the shared codec base to the registered callback, tagged as the
 * video track type, and reports a stop when the base passes neither a buffer nor an info.
 */
package com.google.android.exoplayer3.composite.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.google.android.exoplayer3.SimpleExoPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoDecoder extends BaseCodec {

    protected final String TAG = this.getClass().getSimpleName();

    public VideoDecoder(SimpleExoPlayer player) {
        super(player);
    }

    @Override
    protected int processMediaFormatChange(MediaFormat mediaFormat) {
        if (mMediaDataCallBack != null) {
            mMediaDataCallBack.onMediaFormatChange(mediaFormat, IMediaDataCallBack.IMediaDataCallBackTrackTypeVideo);
        }
        return 0;
    }

    @Override
    protected int processOutBuffer(ByteBuffer outBuffer, MediaCodec.BufferInfo info) {
        // Both arguments null marks the stop case: the callback's error stop runs and -1 is
        // returned instead of the usual 0.
        if (outBuffer == null && info == null) {
            mMediaDataCallBack.onErrorStop();
            return -1;
        }

        ByteBuffer finalByteBuffer = null;
        // With a surface set, only a null buffer is forwarded with the info; otherwise the buffer
        // is windowed to the bytes from offset to offset plus size.
        if (mSurface == null && outBuffer != null) {
            ((Buffer) outBuffer).position(info.offset);
            ((Buffer) outBuffer).limit(info.offset + info.size);
            finalByteBuffer = outBuffer;
        }

        if (mMediaDataCallBack != null) {
            mMediaDataCallBack.onMediaData(finalByteBuffer, info, true, IMediaDataCallBack.IMediaDataCallBackTrackTypeVideo);
        }
        return 0;
    }


}
