/*
 * Forwards touches from an enlarged or separate area to a target view, rescaling their position
 * into that view's coordinates. Both constructors capture window rectangles once: hitRect is where
 * a gesture may begin, viewRect is the target, and slopRect is hitRect widened by the system touch
 * slop. onTouchEvent decides per action whether to forward. mapEvent rescales hits proportionally,
 * and strayed events are sent with a position outside the view.
 */
package app.video;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A TouchDelegate-like class that is responsible for mapping motion events down to target
 * views. This is particularly useful for increasing the touchable area of a view without
 * modifying the layout itself.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    private final Rect hitRect;
    private final View delegateView;
    private final Rect viewRect;
    /**
     * True from a DOWN inside hitRect until CANCEL or the next DOWN; MOVE, UP and CANCEL are
     * forwarded only while it is set.
     */
    private boolean touchStarted;
    private final int touchSlop;
    private final Rect slopRect;

    /**
     * hitRect is the target's own rectangle grown by extraPadding on every side and shifted right
     * by leftOffset. For example, a 50 by 40 view at (100, 200) with padding 10 and offset 5 gives
     * left 95, top 190, right 165 and bottom 250.
     */
    public ExpandedTouchDelegate(int extraPadding, int leftOffset, View targetView) {
        super(null, targetView);
        hitRect = getWindowRect(targetView);
        hitRect.inset(-extraPadding, -extraPadding);
        hitRect.offset(leftOffset, 0);
        // The unpadded rectangle that mapEvent scales into.
        viewRect = getWindowRect(targetView);
        touchSlop = ViewConfiguration.get(targetView.getContext()).getScaledTouchSlop();
        slopRect = new Rect(hitRect);
        slopRect.inset(-touchSlop, -touchSlop);
        delegateView = targetView;
    }

    /**
     * Initialize a TouchDelegate that maps the hit area of {@code hitView} down to {@code targetView}.
     */
    public ExpandedTouchDelegate(View targetView, View hitView) {
        // In this constructor hitRect is hitView's own rectangle, with no padding or offset.
        super(null, targetView);
        hitRect = getWindowRect(hitView);
        viewRect = getWindowRect(targetView);
        touchSlop = ViewConfiguration.get(targetView.getContext()).getScaledTouchSlop();
        slopRect = new Rect(hitRect);
        slopRect.inset(-touchSlop, -touchSlop);
        delegateView = targetView;
    }

    /**
     * Return a rectangle representing the view (position and size) in window co-ordinates.
     */
    private Rect getWindowRect(final View view) {
        // Built from the window location and measured size, so it reflects the view only once it
        // has been measured and laid out; later moves are not picked up.
        Rect rect = new Rect();
        int[] locs = new int[2];
        view.getLocationInWindow(locs);
        rect.left = locs[0];
        rect.right = rect.left + view.getMeasuredWidth();
        rect.top = locs[1];
        rect.bottom = rect.top + view.getMeasuredHeight();
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are compared with the rectangles captured at construction.
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        boolean sendToDelegate = false;
        boolean hit = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a DOWN can start forwarding; a DOWN outside hitRect also ends any earlier
                // gesture.
                touchStarted = hitRect.contains(x, y);
                sendToDelegate = touchStarted;
                break;
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = touchStarted;
                if (sendToDelegate) {
                    // Moves still count as hits within the slop margin around hitRect.
                    hit = slopRect.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A started gesture still gets the CANCEL, and then forwarding stops.
                sendToDelegate = touchStarted;
                touchStarted = false;
                break;
            case MotionEvent.ACTION_UP:
                sendToDelegate = touchStarted;
                if (sendToDelegate) {
                    // A release within the slop margin is still a hit.
                    hit = slopRect.contains(x, y);
                }
                break;
        }
        // Any other action leaves sendToDelegate false, so the event is not consumed.
        if (sendToDelegate) {
            final View delegateView = this.delegateView;
            if (hit) {
                mapEvent(event);
            } else {
                // not to trigger the delegate view
                event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
            }
            // The target's own result decides whether the event counts as handled.
            return delegateView.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Maps a pseudo event emulating the mapping of clicking the child.
     */
    private void mapEvent(MotionEvent event) {
        if (event == null || hitRect == null || viewRect == null) {
            return;
        }
        // Maps the position proportionally: with hitRect 70 wide starting at 95 and a 50-wide
        // target, raw x 130 gives (130 - 95) / 70 = 0.5 and local x 25. y is handled the same way,
        // and the event is changed in place.
        final int targetWidth = hitRect.right - hitRect.left;
        final int targetHeight = hitRect.bottom - hitRect.top;
        final int delegateWidth = viewRect.right - viewRect.left;
        final int delegateHeight = viewRect.bottom - viewRect.top;
        final float xMod = (1.0f * (event.getRawX() - hitRect.left) / targetWidth);
        final float yMod = (1.0f * (event.getRawY() - hitRect.top) / targetHeight);
        int x = (int) (delegateWidth * xMod);
        int y = (int) (delegateHeight * yMod);
        event.setLocation(x, y);
    }
}
