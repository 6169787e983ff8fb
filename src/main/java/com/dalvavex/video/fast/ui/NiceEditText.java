/*
 * EditText whose constructors all pass through initAttrs, which swaps the default background for a
 * rounded, bordered GradientDrawable built from the NiceView layout attributes.
 */
package com.dalvavex.video.fast.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;

public class NiceEditText extends EditText {

    private Context context;

    public NiceEditText(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public NiceEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public NiceEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // Returns without change when attrs is null, so an instance created in code with no
        // attributes keeps the stock EditText background.
        NiceViewStyler.applyCornerRadii((android.view.View)this, context, attrs);
    }
}
