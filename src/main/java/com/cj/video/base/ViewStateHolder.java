/*
 * Holds an int view state that threads can share, starting at STATE_INITIAL. setState takes any
 * int, not only the four declared constants.
 */
package com.cj.video.base;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewStateHolder {
    public static final int STATE_INITIAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOADED = 3;
    public static final int STATE_ERROR = 4;

    protected final AtomicInteger state = new AtomicInteger(STATE_INITIAL);

    public void setState(int state) {
        this.state.getAndSet(state);
    }

    public int getState() {
        return this.state.get();
    }
}
