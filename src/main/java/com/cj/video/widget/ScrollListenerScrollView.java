/*
 * A ScrollView that reports each scroll position change, with the new and old offsets, to a single
 * optional listener.
 */
package com.cj.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView {

    private ScrollListener listener = null;

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context)
    {
        super(context);
    }

    public interface ScrollListener{
        void onScrollChanged2(ScrollListenerScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollListener listener){
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt){
        super.onScrollChanged(l, t, oldl, oldt);
        // The superclass runs first, and the view passes itself, so one listener can tell several
        // scroll views apart.
        if(listener != null){
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }
}
