/*
 * TextView that, through initAttrs in every constructor, gets a rounded, bordered background from
 * the NiceView attributes. The icon fields are declared but never read or written in this class.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class NiceTextView extends TextView {

    private float iconHeight;
    private float iconWidth;

    private Bitmap iconBitmap;
    private Context context;

    public NiceTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NiceTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

    }

    public NiceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // Only the background is styled here. Compound drawable sizes are not changed by this
        // call.
        NiceViewStyler.applyCornerRadii((android.view.View)this, context, attrs);
    }
}
