/*
 * Pauses Fresco's image pipeline while an AbsListView scrolls and resumes it when scrolling stops,
 * then passes every scroll event on to an optional wrapped listener. Two flags choose whether
 * touch scrolling, flinging or both pause loading.
 */
package com.dalvavex.video.fresco;

import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnTouchScroll;

    private final boolean pauseOnFling;

    private final AbsListView.OnScrollListener wrappedListener;


    /**
     * @param pauseOnScroll   Whether {@link com.facebook.imagepipeline.core.ImagePipeline#pause() pause} on touch scroll or not
     * @param pauseOnFling    Whether {@link com.facebook.imagepipeline.core.ImagePipeline#pause() pause} on fling or not
     * @param customListener     Your custom {@link AbsListView.OnScrollListener}
     */
    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        pauseOnTouchScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        wrappedListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            // Idle always resumes, even when neither flag is set, so a pause made elsewhere is
            // lifted here too.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Any exception from the pipeline call is printed and swallowed, so the wrapped
                // listener is still notified.
                try {
                    Fresco.getImagePipeline().resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    try {
                        Fresco.getImagePipeline().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    try {
                        Fresco.getImagePipeline().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
        // The wrapped listener, which may be null, is called after the pipeline state has changed.
        if (wrappedListener != null) {
            wrappedListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll position events are only forwarded; they never pause or resume loading.
        if (wrappedListener != null) {
            wrappedListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
