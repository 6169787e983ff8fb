/*
 * RelativeLayout that gets a rounded, bordered GradientDrawable background from the NiceView
 * attributes it was inflated with. Every constructor goes through initAttrs.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NiceRelativeLayout extends RelativeLayout {

    private Context context;

    public NiceRelativeLayout(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NiceRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NiceRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // A null attribute set, as from the one-argument constructor, leaves the layout's
        // background untouched. Otherwise any background set earlier is replaced.
        NiceViewStyler.applyCornerRadii((android.view.View)this, context, attrs);
    }
}
