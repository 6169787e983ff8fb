package com.cj.video.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The activity form of ScrollbackLayoutForFragment: it takes the activity's whole window content,
 * and a completed drag to the right finishes the activity.
 */
public class ScrollbackLayout extends ScrollbackLayoutForFragment {

    public interface ScrollbackListener {
        void onScrollBackStarted();
    }

    private Activity activity;

    public ScrollbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the decor view's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addFragmentView(null, content);
        decor.addView(this);
    }

    public void setOnScrollbackListener(final ScrollbackListener listener) {
        setOnScrollbackListener(new ScrollbackLayoutForFragment.ScrollbackListener() {
            @Override
            public void onDragStart() {
                if (listener != null) {
                    listener.onScrollBackStarted();
                }
            }

            @Override
            public void onScrolled() {
            }

            @Override
            public void onRestored() {
            }

            @Override
            public void onClosed() {
                if (activity != null) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void addExcludeView(View v) {
        addBlockingView(v);
    }

    public void removeExcludeView(View v) {
        removeBlockingView(v);
    }
}
