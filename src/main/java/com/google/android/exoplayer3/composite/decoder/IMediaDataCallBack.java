/*
 * Contract by which decoders pass format changes, output buffers and error stops to a consumer.
 */
package com.google.android.exoplayer3.composite.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IMediaDataCallBack {

    /**
     * Values passed as codecType: the decoders send 1 for audio and 2 for video.
     */
    int IMediaDataCallBackTrackTypeAudio = 1;
    int IMediaDataCallBackTrackTypeVideo = 2;

    int onMediaData(ByteBuffer byteBuffer, MediaCodec.BufferInfo info, boolean forMuxer, int codecType);

    int onErrorStop();

    void onMediaFormatChange(MediaFormat mediaFormat, int codecType);
}
