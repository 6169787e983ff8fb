/*
 * Process-wide singleton queue of timestamped chunks: appendData copies a ByteBuffer's remaining
 * bytes into a BufferItem, and readBuffer hands the chunks out in arrival order, splitting a chunk
 * across calls when it is larger than maxSize.
 */
package com.google.android.exoplayer3.composite.encoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RollingBufferManagerEx {

    protected static final String TAG = "RollingBufferManagerEx";

    private static RollingBufferManagerEx instance;


    private final ConcurrentLinkedQueue<BufferItem> queue = new ConcurrentLinkedQueue<>();

    public static synchronized RollingBufferManagerEx getInstance() {
        if (instance == null) {
            instance = new RollingBufferManagerEx();
        }
        return instance;
    }


    public void appendData(ByteBuffer data, long bufferPresentationTimeUs) {
        // Negative timestamps are clamped to 0.
        bufferPresentationTimeUs = bufferPresentationTimeUs < 0 ? 0 : bufferPresentationTimeUs;
        BufferItem item = new BufferItem(data, bufferPresentationTimeUs);
        queue.offer(item);
    }

    public void resetRollingBuffer() {
        queue.clear();
    }

    public int getRollingBuffSize() {
        // Counts queued chunks, not bytes.
        return queue.size();
    }


    /**
     * Returns the head chunk's timestamp, or -1 when the queue is empty. For example, a 10000-byte
     * chunk read with maxSize 4096 gives 4096, then 4096, then 1808 bytes, all with the same
     * timestamp, and it is removed only on the third call.
     */
    public long readBuffer(ByteBuffer byteBuffer, int maxSize) {
        long presentationTimeUs = -1;
        BufferItem item = queue.peek();
        if (item != null) {
            presentationTimeUs = item.getBufferPresentationTimeUs();
            int contentLen = item.getLen();
            if (contentLen <= maxSize) {
                byteBuffer.put(item.getData(), item.getOffset(), contentLen);
                ((Buffer) byteBuffer).limit(contentLen);
                queue.poll(); //Remove top
            } else {
                byteBuffer.put(item.getData(), item.getOffset(), maxSize);
                ((Buffer) byteBuffer).limit(maxSize);
                // The chunk stays at the head, and advancing its offset shrinks getLen for the
                // next read.
                item.setOffset(item.getOffset() + maxSize);
            }
        }
        return presentationTimeUs;
    }

    private static class BufferItem {

        private final long bufferPresentationTimeUs;

        private final byte[] data;

        private int offset = 0;

        private final int len;

        public BufferItem(ByteBuffer data, long bufferPresentationTimeUs) {
            this.bufferPresentationTimeUs = bufferPresentationTimeUs;
            // Copies the remaining bytes, which moves the source buffer's position up to its
            // limit.
            this.len = data.remaining();
            this.data = new byte[len];
            data.get(this.data);
        }

        public int getLen() {
            // Bytes not yet read, which is the total length minus what readBuffer has already
            // taken.
            return this.len - offset;
        }

        public byte[] getData() {
            return data;
        }

        public long getBufferPresentationTimeUs() {
            return bufferPresentationTimeUs;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }


}
