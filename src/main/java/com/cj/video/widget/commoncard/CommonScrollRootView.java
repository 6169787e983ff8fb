/*
 * Supplies the card panel's scroll setup to the ScrollRootView base: the recycler as its target
 * view, the title as its single excluded view, and a slide-out-end callback forwarded to a
 * CommonCardListener.
 */
package com.cj.video.widget.commoncard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cj.video.R;
import com.cj.video.widget.ScrollRootView;

public class CommonScrollRootView extends ScrollRootView {
    private CommonCardListener listener;

    public CommonScrollRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CommonCardListener listener) {
        this.listener = listener;
    }

    @Override
    protected View getTargetView() {
        // Looked up once and cached in the inherited field.
        if (targetView == null) {
            targetView = findViewById(R.id.common_recycler_view);
        }
        return targetView;
    }

    @Override
    protected void onSlideOutEnd() {
        // No listener is set until the card view's posted setup runs; before then a slide-out end
        // is ignored.
        if (listener != null) {
            listener.onHidden();
        }
    }

    @Override
    protected View[] getDisableScrollView() {
        // Built once as a one-element array holding only the title view, then reused.
        if (disableScrollViews == null) {
            disableScrollViews = new View[1];
            disableScrollViews[0] = findViewById(R.id.title);
        }
        return disableScrollViews;
    }
}
