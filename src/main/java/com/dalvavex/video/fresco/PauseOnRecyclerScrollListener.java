/*
 * RecyclerView scroll listener that pauses and resumes Fresco's global image pipeline according to
 * the scroll state, then passes every event on to an optional wrapped listener. Idle always
 * resumes loading. Dragging and settling pause only when their flags are set. For example, with
 * pauseOnDrag true and pauseOnSettle false, a drag pauses loading, the fling that follows leaves
 * it paused, and loading resumes only at idle.
 */
package com.dalvavex.video.fresco;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvavex.utils.LogUtils;

/**
 * Pauses or resumes Fresco image loading depending on the scroll state and
 * forwards all events to an optional wrapped listener.
 */
public class PauseOnRecyclerScrollListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "PauseOnRecyclerScrollLi";
    private final boolean pauseOnDrag;
    private final boolean pauseOnSettle;
    /**
     * May be null, in which case events are handled here and not forwarded.
     */
    private final RecyclerView.OnScrollListener wrappedListener;

    public PauseOnRecyclerScrollListener(boolean pauseOnDrag, boolean pauseOnSettle, RecyclerView.OnScrollListener onScrollListener) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.wrappedListener = onScrollListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.OnScrollListener externalListener = this.wrappedListener;
        if (externalListener != null) {
            externalListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            // Idle resumes loading whatever the flags are, so any pause from dragging or settling
            // ends here.
            case RecyclerView.SCROLL_STATE_IDLE:
                // Any exception from the pipeline call is printed and swallowed, so the state
                // change still reaches the wrapped listener.
                try {
                    LogUtils.log(TAG, "idle resume");
                    Fresco.getImagePipeline().resume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (this.pauseOnDrag) {
                    try {
                        LogUtils.log(TAG, "dragging pause");
                        Fresco.getImagePipeline().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When dragging is not meant to pause, loading is resumed explicitly, in case
                    // an earlier settle paused it.
                    try {
                        LogUtils.log(TAG, "dragging resume");
                        Fresco.getImagePipeline().resume();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                // Without pauseOnSettle, settling changes nothing, so the pipeline stays in
                // whatever state dragging left it.
                if (this.pauseOnSettle) {
                    try {
                        LogUtils.log(TAG, "setting pause");
                        Fresco.getImagePipeline().pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Forwarding happens after the pipeline update, so the wrapped listener sees the new pause
        // state.
        RecyclerView.OnScrollListener externalListener = this.wrappedListener;
        if (externalListener != null) {
            externalListener.onScrollStateChanged(recyclerView, newState);
        }
    }
}
