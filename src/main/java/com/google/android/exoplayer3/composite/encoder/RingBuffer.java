package com.google.android.exoplayer3.composite.encoder;

/**
 * A fixed-size FIFO of bytes. Writing more than is free overwrites the oldest bytes, so the buffer
 * always holds the newest capacity bytes. One thread may write while another reads.
 */
public class RingBuffer {
    private final byte[] buffer;
    private int readPos = 0;
    private int size = 0;

    public RingBuffer(int capacity) {
        buffer = new byte[capacity];
    }

    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    public synchronized void write(byte[] data, int offset, int len) {
        if (len > buffer.length) {
            // only the newest capacity bytes can stay
            offset += len - buffer.length;
            len = buffer.length;
        }
        int writePos = (readPos + size) % buffer.length;
        int first = Math.min(len, buffer.length - writePos);
        System.arraycopy(data, offset, buffer, writePos, first);
        System.arraycopy(data, offset + first, buffer, 0, len - first);
        int overflow = size + len - buffer.length;
        if (overflow > 0) {
            readPos = (readPos + overflow) % buffer.length;
            size = buffer.length;
        } else {
            size += len;
        }
    }

    /** Bytes that can be read. */
    public synchronized int readable() {
        return size;
    }

    /** Fills out with the oldest bytes, at most as many as are readable; returns how many. */
    public synchronized int read(byte[] out) {
        int len = Math.min(out.length, size);
        int first = Math.min(len, buffer.length - readPos);
        System.arraycopy(buffer, readPos, out, 0, first);
        System.arraycopy(buffer, 0, out, first, len - first);
        readPos = (readPos + len) % buffer.length;
        size -= len;
        return len;
    }

    public synchronized void clear() {
        readPos = 0;
        size = 0;
    }
}
