/*
 * Caches String values in an LruCache whose 30 MB limit is counted in each value's encoded byte
 * length, with keys not counted.
 */
package app.video;

import android.util.LruCache;

public class ByteSizeCache extends LruCache {
    private static final int MAX_SIZE_BYTES = 1024 * 1024 * 30;  // 30MB

    protected int byteSize(String k, String str) {
        return str == null ? 0 : str.getBytes().length;
    }

    @Override
    protected int sizeOf(Object obj, Object obj2) {
        return byteSize((String) obj, (String) obj2);
    }

    public ByteSizeCache() {
        super(MAX_SIZE_BYTES);
    }
}
