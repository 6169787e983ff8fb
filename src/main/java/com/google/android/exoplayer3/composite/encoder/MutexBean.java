package com.google.android.exoplayer3.composite.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded sample held until it is written to the muxer: a copy of its bytes and its own
 * BufferInfo.
 */
public class MutexBean {
    private final byte[] data;
    private final MediaCodec.BufferInfo bufferInfo;

    /**
     * video tells a video sample from an audio one; the muxer track the sample is written to tells
     * it as well, so it is not kept.
     */
    public MutexBean(byte[] data, MediaCodec.BufferInfo bufferInfo, boolean video) {
        this.data = data;
        this.bufferInfo = bufferInfo;
    }

    /** The bytes, wrapped so that offset 0 and size data.length fit the info's offset and size. */
    public ByteBuffer getByteBuffer() {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (bufferInfo.offset == 0 && bufferInfo.size <= data.length) {
            return buffer;
        }
        // the copy starts at the info's offset: hand it on at that position
        ByteBuffer shifted = ByteBuffer.allocate(bufferInfo.offset + data.length);
        shifted.position(bufferInfo.offset);
        shifted.put(data);
        shifted.position(bufferInfo.offset);
        return shifted;
    }

    public MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }
}
