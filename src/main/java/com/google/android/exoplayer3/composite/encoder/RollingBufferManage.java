/*
 * Process-wide singleton that queues raw bytes in a 5 MiB RingBuffer: the appendData methods copy
 * bytes in, and readBuffer moves up to a requested count of them into a ByteBuffer.
 */
package com.google.android.exoplayer3.composite.encoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RollingBufferManage {

    protected static final String TAG = "RollingBufferManage";

    private static RollingBufferManage instance;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int BUFFER_CAPACITY = 5 * 1024 * 1024;

    private final RingBuffer mRingBuffer = new RingBuffer(BUFFER_CAPACITY);

    public static synchronized RollingBufferManage getInstance() {
        if (instance == null) {
            instance = new RollingBufferManage();
        }
        return instance;
    }


    public void appendData(byte[] data , int n){
        mRingBuffer.write(data, 0, n);
    }

    public void appendData2(byte[] data , int offset, int len){
        mRingBuffer.write(data, offset, len);
    }


    /**
     * Copies min(readable, maxSize) bytes and sets the limit to the start position plus that
     * count; for example, 3000 readable with maxSize 4096 gives 3000. Returns the count, which is
     * 0 when nothing is readable.
     */
    public int readBuffer(ByteBuffer inputBuffer, int maxSize) {
        int bufferPos = inputBuffer.position();
        int readed = mRingBuffer.readable();
        int min = maxSize > readed ? readed : maxSize;
        byte[] outData = new byte[min];
        mRingBuffer.read(outData);
        inputBuffer.put(outData, 0, min);
        ((Buffer) inputBuffer).limit(min + bufferPos);
        return min;
    }


    /**
     * Counts bytes, not appended chunks.
     */
    public int getRollingBuffSize() {
        return mRingBuffer.readable();
    }

    public void resetRollingBuffer() {
        mRingBuffer.clear();
    }

    public void clear() {
        mRingBuffer.clear();
    }
}
