/*
 * A view that is visible only on screens whose height is more than 1.8 times their width. The
 * choice is made once, after inflation.
 */
package com.cj.video.video.content;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.dalvavex.utils.PluginViewUtils;

public class VideoFullBlockView extends View {
    public VideoFullBlockView(Context context) {
        super(context);
    }

    public VideoFullBlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Visibility is decided here only, so later changes of screen size or orientation do not
        // update it.
        if (isTallScreen(PluginViewUtils.getActivity(getContext()))) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    static boolean isTallScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Example: 1080×2340 gives about 2.17, so the view is visible; 1080×1920 gives about 1.78,
        // so it is gone. In landscape the ratio drops below 1, so the view is gone.
        float ratio = (float) dm.heightPixels * 1.0f / (float) dm.widthPixels;
        return ratio > 1.8F;
    }
}
