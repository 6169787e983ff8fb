/*
 * Routes onShow and onHidden to the host's onShow2 and onHide hooks, while subclasses still
 * implement the send and commentable callbacks.
 */
package com.cj.video.danmu.input;

import android.content.Context;

public abstract class DanmuInputListenerAdapter extends DanmuInputHost implements DanmuInputListener {

    public DanmuInputListenerAdapter(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        onShow2();
    }

    @Override
    public void onHidden() {
        onHide();
    }

}
