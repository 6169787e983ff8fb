/*
 * Reads and writes a view's width and height through its layout params, not its measured size.
 * Getters can therefore return MATCH_PARENT or WRAP_CONTENT constants. A null view reads as 0 and
 * makes setters do nothing. The view must already have layout params.
 */
package com.cj.video.widget;

import android.view.View;

public class ViewSizeAccessor {
    private final View view;

    public ViewSizeAccessor(View view) {
        this.view = view;
    }

    public int getWidth() {
        if (view == null) {
            return 0;
        }
        return view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        if (view == null) {
            return;
        }
        view.getLayoutParams().width = width;
        // Without a layout request the new size would not be applied until something else triggers
        // a layout.
        view.requestLayout();
    }

    public int getHeight() {
        if (view == null) {
            return 0;
        }
        return view.getLayoutParams().height;
    }

    public void setHeight(int height) {
        if (view == null) {
            return;
        }
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
