/*
 * Reports whether a call comes within 2000 ms of the previous one; every call, the first included,
 * records its own time.
 */
package app.video;

public class ClickDebouncer {
    private static final long DEBOUNCE_INTERVAL_MS = 2000;
    private long lastClickTime;

    public boolean isDoubleClick() {
        boolean result = lastClickTime != 0 && (System.currentTimeMillis() - lastClickTime) <= DEBOUNCE_INTERVAL_MS;
        lastClickTime = System.currentTimeMillis();
        return result;
    }
}
