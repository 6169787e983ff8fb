/*
 * Keeps a running count of quick clicks and fires a callback on repeats; callers only call
 * recordClick, which reads the clock itself, so the counter runs no timer.
 */
package com.cj.video.home.title;

/**
 * Calls the callback once {@code threshold} clicks arrive with gaps shorter than the interval.
 */
public class ClickCounter {
    private long intervalMillis = 5000;
    private int threshold = 20;
    private final Callback callback;

    private int clickCount;
    private long lastClickTime;

    public ClickCounter(long interval, int threshold, Callback callback) {
        this.intervalMillis = interval;
        this.threshold = threshold;
        this.callback = callback;
    }

    public ClickCounter(Callback callback) {
        this.callback = callback;
    }

    public void recordClick() {
        // A lastClickTime of 0 marks that no click has happened yet, so the first click never
        // resets the count; a gap exactly equal to the interval already counts as too slow.
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime >= intervalMillis) {
            clickCount = 0;
        }
        ++clickCount;
        lastClickTime = System.currentTimeMillis();
        if (clickCount == threshold) {
            clickCount = 0;
            callback.onThresholdReached();
        }
    }

    public interface Callback {
        void onThresholdReached();
    }
}
