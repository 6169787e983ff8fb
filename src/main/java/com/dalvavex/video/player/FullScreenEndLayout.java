/*
 * Adds nothing to VideoEndLayout: its three constructors forward to the parent's, so all button
 * handling, visibility hooks and finish-button rules are inherited unchanged.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FullScreenEndLayout extends VideoEndLayout implements View.OnClickListener {

    public FullScreenEndLayout(Context context) {
        super(context);
    }

    public FullScreenEndLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenEndLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
