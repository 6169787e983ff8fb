/*
 * Checks that getEntry returns the entry stored under a key, with its key and its value, and
 * returns null for a key that was never put.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IndexedIterableMapTest {

    @Test
    public void getEntryFindsTheEntryOfItsKey() {
        IndexedIterableMap<String, Integer> map = new IndexedIterableMap<>();
        map.putIfAbsent("first", 1);
        map.putIfAbsent("second", 2);

        assertEquals("first", map.getEntry("first").getKey());
        assertEquals(Integer.valueOf(2), map.getEntry("second").getValue());
        assertNull(map.getEntry("absent"));
    }
}
