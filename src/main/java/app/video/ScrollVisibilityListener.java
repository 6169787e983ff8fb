/*
 * Base for listeners that track visibility while a list scrolls. onScrollStateChanged first feeds
 * the first visible position to a ScrollDirectionDetector, whose callback stores the direction in
 * scrollDirection. It then sends state 0 to onScrollIdle and states 1 and 2 to onScrolling, and
 * ignores other states. Subclasses read scrollHelper and scrollDirection and implement
 * clearActive.
 */
package app.video;

import com.zensato.visibility.scroll.ScrollDirectionDetector;
import com.zensato.visibility.scroll.ScrollPositionProvider;

public abstract class ScrollVisibilityListener implements ScrollListener {
    protected final ScrollPositionProvider scrollHelper;
    /**
     * Starts as DOWN, so subclasses have a direction before any change is reported.
     */
    protected ScrollDirectionDetector.ScrollDirection scrollDirection = ScrollDirectionDetector.ScrollDirection.DOWN;

    private final ScrollDirectionDetector directionDetector = new ScrollDirectionDetector(
            new ScrollDirectionDetector.DirectionListener() {
                @Override
                public void onDirectionChanged(ScrollDirectionDetector.ScrollDirection direction) {
                    scrollDirection = direction;
                }
            });

    public abstract void clearActive();

    public ScrollVisibilityListener(ScrollPositionProvider scrollHelper) {
        this.scrollHelper = scrollHelper;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        final int firstVisibleItem = scrollHelper.getFirstVisiblePosition();
        // Runs before dispatch, so a direction reported during this call is already stored when
        // the subclass reads it.
        directionDetector.onScrolled(scrollHelper, firstVisibleItem);
        switch (newState) {
            // idle
            case 0:
                onScrollIdle();
                break;
            // scrolling
            case 1:
                onScrolling(scrollHelper);
                break;
            case 2:
                onScrolling(scrollHelper);
                break;
        }
    }

    protected abstract void onScrolling(ScrollPositionProvider scrollHelper);

    public ScrollDirectionDetector.ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

}
