/*
 * Base for listener adapters that keeps the context and offers empty onShow2 and onHide hooks for
 * subclasses.
 */
package com.cj.video.danmu.input;

import android.content.Context;

public class DanmuInputHost {

    @SuppressWarnings("unused")
    private final Context context;
    private int state;

    public DanmuInputHost(Context context) {
        this.context = context;
    }

    protected void onShow2() {

    }

    protected void onHide() {

    }

}
