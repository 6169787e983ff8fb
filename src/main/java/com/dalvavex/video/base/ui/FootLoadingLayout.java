/*
 * Inflates the shared loading content into itself and shrinks its anim1 image to 25 by 25 dp.
 * Starting and stopping the frame animation is left to the parent class.
 */
package com.dalvavex.video.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvavex.utils.DensityUtils;
import com.dalvavex.video.base.R;

public class FootLoadingLayout extends ProgressLoadingLayout {

    public FootLoadingLayout(Context context) {
        super(context);
    }

    public FootLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        // Runs from the parent constructor, so fields of this subclass are not yet initialised
        // here.
        inflate(context, R.layout.common_loading_content, this);
        View imageView = findViewById(R.id.anim1);
        // The cast requires anim1 to sit directly in a RelativeLayout in the inflated content.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(25.0F);
        layoutParams.width = DensityUtils.dpToPx(25.0F);
        imageView.setLayoutParams(layoutParams);
    }
}
