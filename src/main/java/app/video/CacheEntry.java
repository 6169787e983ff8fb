/*
 * Holder pairing a key with a value and a timestamp that starts at -1.
 */
package app.video;

public class CacheEntry {
    public transient volatile String key;
    public transient volatile long timestamp = -1L;
    public transient volatile Object value;

    public CacheEntry() {
    }
}
