package tv.danmaku.ijk.media;

/**
 * The full-screen lock: while it is on, the player ignores gestures, rotation and back presses.
 */
public class FullScreenLock {

    private static volatile boolean lock;

    public static boolean isLock() {
        return lock;
    }

    public static void setLock(boolean locked) {
        lock = locked;
    }
}
