package tv.danmaku.ijk.media.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over the video that holds the current panel and takes the touches no panel view
 * uses: they go to the player's gesture detector, and when the finger lifts the end-of-gesture
 * runnable runs.
 */
public class PlayerController extends FrameLayout {

    private GestureDetector gestureDetector;
    private Runnable endGesture;

    public PlayerController(Context context) {
        super(context);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void onEndGesture(Runnable endGesture) {
        this.endGesture = endGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && endGesture != null) {
            endGesture.run();
        }
        return handled || super.onTouchEvent(event);
    }
}
