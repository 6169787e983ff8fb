/*
 * FrameLayout subtype that adds no behaviour: its constructors only forward to FrameLayout's.
 * PlayerSizeChangeRoot looks it up by id and applies scale, rotation and translation to it.
 */
package com.cj.video.video.sizechange;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerSizeChangeLayout extends FrameLayout {

    public PlayerSizeChangeLayout(@NonNull Context context) {
        super(context);
    }

    public PlayerSizeChangeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerSizeChangeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
