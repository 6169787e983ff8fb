/*
 * Exercises the RollingBufferManage singleton. It checks that appended PCM reads back oldest
 * first, how readBuffer sets the target's limit, and how overflow past capacity drops the oldest
 * bytes. setUp resets the buffer before each test because the instance is shared.
 */
package com.google.android.exoplayer3.composite.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RollingBufferManageTest {

    /**
     * The process-wide instance, also filled by the encoder and compose tests, which is why setUp
     * resets it.
     */
    private final RollingBufferManage buffer = RollingBufferManage.getInstance();

    @Before
    public void setUp() {
        buffer.resetRollingBuffer();
    }

    /** PCM is read back in the order it was appended, at most maxSize at a time, the limit ending the bytes read. */
    @Test
    public void readsOldestBytesFirstUpToMaxSize() {
        buffer.appendData(new byte[]{1, 2, 3}, 3);
        // Offset 1 and length 2 append only 4 and 5, so the buffer now holds 1, 2, 3, 4, 5.
        buffer.appendData2(new byte[]{9, 4, 5, 9}, 1, 2);

        ByteBuffer input = ByteBuffer.allocate(16);
        // Starts at position 2 to show that reads land at the position: 4 bytes go to indexes 2..5
        // and the limit becomes 2 + 4 = 6.
        input.position(2);
        assertEquals(4, buffer.readBuffer(input, 4));
        assertEquals(6, input.limit());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, copy(input, 2, 4));

        ByteBuffer rest = ByteBuffer.allocate(16);
        // Only byte 5 is left, so a large maxSize still reads 1 byte and leaves the buffer empty.
        assertEquals(1, buffer.readBuffer(rest, 4096));
        assertEquals(5, rest.get(0));
        assertEquals(0, buffer.getRollingBuffSize());
    }

    /** Past its 5 MiB capacity the buffer keeps the newest bytes, dropping the oldest. */
    @Test
    public void overflowKeepsNewestBytes() {
        // 5 MiB is 5,242,880 bytes. Appending capacity - 2 bytes and then 4 more totals capacity +
        // 2, so the 2 oldest zero bytes are dropped.
        int capacity = 5 * 1024 * 1024;
        byte[] first = new byte[capacity - 2];
        first[first.length - 1] = 7;
        buffer.appendData(first, first.length);
        buffer.appendData(new byte[]{8, 9, 10, 11}, 4);

        assertEquals(capacity, buffer.getRollingBuffSize());
        ByteBuffer all = ByteBuffer.allocate(capacity);
        buffer.readBuffer(all, capacity);
        // Index 0 is still a zero from the first array, and the last five bytes end with the
        // marker 7 followed by 8..11.
        assertEquals(0, all.get(0));
        assertArrayEquals(new byte[]{7, 8, 9, 10, 11}, copy(all, capacity - 5, 5));
    }

    private static byte[] copy(ByteBuffer buffer, int from, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = buffer.get(from + i);
        }
        return out;
    }
}
