/*
 * Plain View that builds its rounded, bordered background from the NiceView layout attributes when
 * it is constructed.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class NiceView extends View {

    private Context context;

    public NiceView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // When attrs is null, as from the one-argument constructor, the styler returns early and
        // the view keeps no custom background.
        NiceViewStyler.applyCornerRadii(this, context, attrs);
    }
}
