/*
 * Turns scroll callbacks into UP/DOWN change events: onScrolled compares the current first visible
 * position and top child offset with those saved on the previous call, and notifies the listener
 * only when the direction differs from the last one reported.
 */
package com.zensato.visibility.scroll;

import android.view.View;

/**
 * 判断滑动方向
 */
public class ScrollDirectionDetector {

    private final DirectionListener listener;
    private int lastTop;
    private int lastFirstPosition;
    /**
     * Null until the first movement, so the first detected movement always notifies.
     */
    private ScrollDirection direction = null;

    public ScrollDirectionDetector(DirectionListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the list is being scrolled
     */
    public void onScrolled(ScrollPositionProvider source, int firstVisibleItem) {
        View topChild = source.getChildAt(0);
        final int top = topChild == null ? 0 : topChild.getTop();

        // Same first item: a larger top offset means the content moved down the screen, reported
        // as UP; an equal offset reports nothing.
        if (firstVisibleItem == lastFirstPosition) {
            if (top > lastTop) {
                scrollUp();
            } else if (top < lastTop) {
                scrollDown();
            }
        } else {
            // Otherwise the position jump decides, e.g. first item 3 then 5 gives DOWN; both saved
            // values start at 0.
            if (firstVisibleItem < lastFirstPosition) {
                scrollUp();
            } else {
                scrollDown();
            }
        }

        lastTop = top;
        lastFirstPosition = firstVisibleItem;
    }

    private void scrollDown() {
        if (direction != ScrollDirection.DOWN) {
            direction = ScrollDirection.DOWN;
            listener.onDirectionChanged(direction);
        }
    }

    private void scrollUp() {
        if (direction != ScrollDirection.UP) {
            direction = ScrollDirection.UP;
            listener.onDirectionChanged(direction);
        }
    }

    public enum ScrollDirection {
        UP,
        DOWN
    }

    public interface DirectionListener {
        /**
         * Called when the direction of the scroll has changed
         *
         * @param direction either UP or DOWN
         */
        void onDirectionChanged(ScrollDirection direction);
    }
}
