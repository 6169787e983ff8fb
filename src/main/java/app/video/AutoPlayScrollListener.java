/*
 * Keeps one active item in a scrolling list and reports changes through Callback.
 * ScrollVisibilityListener sends each scroll state change here. On idle, updateActive scans the
 * visible children in the current scroll direction for the one most visible above
 * VISIBLE_THRESHOLD; while scrolling, updateCandidate hands over to the adjacent child only when
 * the active one falls below the threshold and the neighbour reaches it. activate records a pick
 * in activeItem, and the block that follows reports onDeactivated for lastActiveItem and, through
 * deactivate, onActivated for the new pick.
 */
package app.video;

import android.view.View;

import com.dalvavex.utils.LogUtils;
import com.zensato.visibility.scroll.ItemSource;
import com.zensato.visibility.scroll.ScrollPositionProvider;

public class AutoPlayScrollListener<ITEM> extends ScrollVisibilityListener {
    /**
     * Percent of an item's resolved view that must be showing: the scan needs strictly more than
     * this, while the scrolling handover needs at least this.
     */
    public static final int VISIBLE_THRESHOLD = 50;
    private static final String TAG = "ListViewItemActiveCal";
    private static final boolean DEBUG = false;
    /**
     * Most recent pick; its visibleChanged flag stays true from activate until the notification
     * that clears it.
     */
    private final ListItemData<ITEM> activeItem = new ListItemData<>();
    private final ItemSource<ITEM> adapter;
    private final Callback<ITEM> callback;
    /**
     * Item last reported through onActivated; comparing it with activeItem keeps the same index
     * and view from being reported twice.
     */
    private final ListItemData<ITEM> lastActiveItem = new ListItemData<>();
    /**
     * Maps each item view to the view whose visibility is measured; the default measures the item
     * view itself.
     */
    private ViewResolver resolver = new IdentityResolver();

    public AutoPlayScrollListener(Callback<ITEM> callback, ItemSource<ITEM> adapter, ScrollPositionProvider scrollHelper) {
        super(scrollHelper);
        this.callback = callback;
        this.adapter = adapter;
    }

    /**
     * While scrolling, a full scan runs first when activeItem lacks index, view or item, for
     * example right after clearActive. Then the neighbour in the scroll direction may take over,
     * and any change is reported the same way onScrollIdle reports it.
     */
    @Override
    protected void onScrolling(ScrollPositionProvider scrollHelper) {
        // the active item may not be resolved yet when scrolling starts
        if (!activeItem.isComplete()) {
            int start = this.scrollHelper.getFirstVisiblePosition();
            int end = this.scrollHelper.getLastVisiblePosition();
            updateActive(this.scrollHelper, start, end);
        }
        updateCandidate(scrollHelper, activeItem);
        // Reports only when a pick is pending and differs from the last reported item; the old
        // item is deactivated before the new one is activated.
        if (activeItem.isVisibleChanged() && !lastActiveItem.equals(activeItem)) {
            if (lastActiveItem.isComplete()) {
                callback.onDeactivated(lastActiveItem.getItem(), lastActiveItem.getView(), lastActiveItem.getIndex());
            }
            deactivate(activeItem);
        }
    }

    /**
     * Takes effect on the next measurement; nothing is recomputed here.
     */
    public void setResolver(ViewResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Fills candidate with the next adapter position and the child right after the active view. It
     * leaves candidate empty when the active item is last in the adapter, its view's child index
     * is negative, or no child follows it.
     */
    private void findNextCandidate(ScrollPositionProvider scrollHelper, ListItemData<ITEM> active, ListItemData<ITEM> candidate) {
        if (active.hasIndex() && active.getIndex() + 1 < adapter.getCount()) {
            int candidatePosition = active.getIndex() + 1;
            int activeViewPosition = scrollHelper.getChildIndex(active.getView());
            if (activeViewPosition >= 0) {
                int candidateViewPosition = activeViewPosition + 1;
                View candidateView = scrollHelper.getChildAt(candidateViewPosition);
                if (candidateView != null) {
                    candidate.set(candidatePosition, candidateView, adapter.getItem(candidatePosition));
                }
            }
        }
    }

    private void findNextVisible(ScrollPositionProvider scrollHelper, ListItemData active, ListItemData<ITEM> candidate) {
        int activeViewPosition = scrollHelper.getChildIndex(active.getView());
        int lastVisiblePos = scrollHelper.getLastVisiblePosition();
        for (int nextViewPosition = activeViewPosition + 1; nextViewPosition <= lastVisiblePos; nextViewPosition++) {
            if (nextViewPosition >= 0) {
                View candidateView = scrollHelper.getChildAt(nextViewPosition);
                ITEM item = adapter.getItem(nextViewPosition);
                if (resolver.resolve(candidateView) != null) {
                    LogUtils.log("AutoPlay", "find next pos:" + nextViewPosition);
                    candidate.set(nextViewPosition, candidateView, item);
                    break;
                }
            }
        }
    }

    /**
     * Upward counterpart of findNextCandidate: takes the previous adapter position and the child
     * before the active view. The active view's child index must be above 0, so that a child
     * before it exists.
     */
    private void findPreviousCandidate(ScrollPositionProvider scrollHelper, ListItemData active, ListItemData<ITEM> candidate) {
        if (active.hasIndex() && active.getIndex() - 1 >= 0) {
            int candidatePosition = active.getIndex() - 1;
            int activeViewPosition = scrollHelper.getChildIndex(active.getView());
            if (activeViewPosition > 0) {
                int candidateViewPosition = activeViewPosition - 1;
                View candidateView = scrollHelper.getChildAt(candidateViewPosition);
                candidate.set(candidatePosition, candidateView, adapter.getItem(candidatePosition));
            }
        }
    }

    private void findPreviousVisible(ScrollPositionProvider scrollHelper, ListItemData active, ListItemData<ITEM> candidate) {
        int activeViewPosition = scrollHelper.getChildIndex(active.getView());
        int firstVisiblePos = scrollHelper.getFirstVisiblePosition();
        for (int previousViewPosition = activeViewPosition - 1; previousViewPosition <= firstVisiblePos; previousViewPosition--) {
            if (previousViewPosition >= 0) {
                View candidateView = scrollHelper.getChildAt(previousViewPosition);
                ITEM item = adapter.getItem(previousViewPosition);
                if (resolver.resolve(candidateView) != null) {
                    LogUtils.log("AutoPlay", "find previous pos:" + previousViewPosition);
                    candidate.set(previousViewPosition, candidateView, item);
                    break;
                }
            }
        }
    }

    /**
     * Idle always rescans the visible range, so the most visible item wins even if it never
     * crossed the threshold during the scroll.
     */
    @Override
    public void onScrollIdle() {
        final int start = scrollHelper.getFirstVisiblePosition();
        final int end = scrollHelper.getLastVisiblePosition();
        updateActive(scrollHelper, start, end);

        if (activeItem.isVisibleChanged() && !lastActiveItem.equals(activeItem)) {
            if (lastActiveItem.isComplete()) {
                callback.onDeactivated(lastActiveItem.getItem(), lastActiveItem.getView(), lastActiveItem.getIndex());
            }
            deactivate(activeItem);
        }
    }

    /**
     * Starts from an edge candidate, measures it, and lets the directional scan replace it with
     * any child that is both more visible and above VISIBLE_THRESHOLD. Example: candidate at 30%,
     * next child at 80%, the one after at 60%; 80 > 30 and 80 > 50, so the second child wins, and
     * 60 is not above 80. The starting candidate is kept even when it is below the threshold. Any
     * direction other than UP or DOWN throws.
     */
    private void updateActive(ScrollPositionProvider scrollHelper, int start, int end) {
        final ListItemData<ITEM> candidate = buildCandidate(scrollHelper, start, end);
        final int visiblePercent = VisibilityCalculator.calculateResolvedVisiblePercent(resolver, candidate.getView(), candidate.getItem());
        switch(scrollDirection){
            case UP:
                scanBackward(scrollHelper, visiblePercent, candidate);
                break;
            case DOWN:
                scanForward(scrollHelper, visiblePercent, candidate);
                break;
            default:
                throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
        }
        // Only a pick that differs from activeItem is copied in; otherwise activeItem keeps its
        // current flag.
        if (candidate.isVisibleChanged()) {
            activate(candidate);
        }
    }

    /**
     * Walks from the candidate's child index to the last child. Child i is paired with an adapter
     * position that starts at the first visible position and rises by one per child. At the end it
     * records whether the result differs from activeItem.
     */
    private void scanForward(ScrollPositionProvider scrollHelper, int visiblePercent, ListItemData<ITEM> candidate) {
        int indexInListView = scrollHelper.getFirstVisiblePosition(), indexInAdapter;
        for (int i = scrollHelper.getChildIndex(candidate.getView()); i < scrollHelper.getChildCount(); i++) {
            indexInAdapter = indexInListView;
            ITEM listItem = adapter.getItem(indexInAdapter);
            View view = scrollHelper.getChildAt(i);
            int percent = VisibilityCalculator.calculateResolvedVisiblePercent(resolver, view, listItem);
            if (percent > visiblePercent && percent > VISIBLE_THRESHOLD) {
                visiblePercent = percent;
                candidate.set(indexInAdapter, view, listItem);
            }
            indexInListView++;
        }
        candidate.setVisibleChanged(!activeItem.equals(candidate));
    }

    /**
     * Reverse of scanForward: runs from the candidate's child index down to child 0, with the
     * adapter position starting at the last visible position and falling by one per child.
     */
    private void scanBackward(ScrollPositionProvider scrollHelper, int visiblePercent, ListItemData<ITEM> candidate) {
        int indexInListView = scrollHelper.getLastVisiblePosition(), indexInAdapter;
        for (int i = scrollHelper.getChildIndex(candidate.getView()); i >= 0; i--) {
            indexInAdapter = indexInListView;
            ITEM listItem = adapter.getItem(indexInAdapter);
            View view = scrollHelper.getChildAt(i);
            int percent = VisibilityCalculator.calculateResolvedVisiblePercent(resolver, view, listItem);
            if (percent > visiblePercent && percent > VISIBLE_THRESHOLD) {
                visiblePercent = percent;
                candidate.set(indexInAdapter, view, listItem);
            }
            indexInListView--;
        }
        candidate.setVisibleChanged(!activeItem.equals(candidate));
    }

    /**
     * Seeds the scan with the edge the list is moving towards. UP takes the last child and the
     * item at end, and the position falls back to start when end is negative. DOWN takes the child
     * at childCount minus the visible count, paired with start; with 5 children, start 10 and end
     * 14, that is child 0 for position 10.
     */
    private ListItemData<ITEM> buildCandidate(ScrollPositionProvider scrollHelper, int start, int end) {
        ListItemData<ITEM> candidate;
        int position;

        switch(scrollDirection) {
            case UP:
                position = (end >= 0) ? end : start;
                candidate = new ListItemData<>();
                candidate.set(position, scrollHelper.getChildAt(scrollHelper.getChildCount() - 1), adapter.getItem(end));
                break;
            case DOWN:
                candidate = new ListItemData<>();
                candidate.set(start, scrollHelper.getChildAt(scrollHelper.getChildCount() - (end - start + 1)), adapter.getItem(start));
                break;
            default:
                throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
        }
        return candidate;
    }

    /**
     * Handover while scrolling: measures the active item and the adjacent one in the scroll
     * direction, and activates the neighbour only when crossedThreshold holds and it is complete.
     * Example: active at 40% and next at 55% switches; active at 50% and next at 90% does not,
     * because 50 is not below the threshold.
     */
    private void updateCandidate(ScrollPositionProvider scrollHelper, ListItemData<ITEM> active) {
        int percent = VisibilityCalculator.calculateResolvedVisiblePercent(resolver, active.getView(), active.getItem());
        ListItemData<ITEM> candidate = new ListItemData<>();
        switch (scrollDirection) {
            case UP:
                findPreviousCandidate(scrollHelper, active, candidate);
                break;
            case DOWN:
                findNextCandidate(scrollHelper, active, candidate);
                break;
            default:
                break;
        }
        // An empty candidate has a null view and measures 0, so it never passes.
        int candidatePercent = VisibilityCalculator.calculateResolvedVisiblePercent(resolver, candidate.getView(), candidate.getItem());
        boolean passed = crossedThreshold(percent, candidatePercent);
        if (passed && candidate.isComplete()) {
            activate(candidate);
        }
    }

    /**
     * Reports onDeactivated for a complete active item, then resets both records to index 0 with
     * no view or item. They keep an index but are no longer complete, so the next onScrolling runs
     * a full scan.
     */
    @Override
    public void clearActive() {
        if(activeItem.isComplete()) {
            callback.onDeactivated(activeItem.getItem(), activeItem.getView(), activeItem.getIndex());
        }
        activeItem.set(0, null, null);
        lastActiveItem.set(0, null, null);
    }

    /**
     * activeItem is final, so the candidate's fields are copied into it; the flag tells the caller
     * that a notification is due.
     */
    private void activate(ListItemData<ITEM> candidate) {
        int position = candidate.getIndex();
        View view = candidate.getView();
        ITEM item = candidate.getItem();
        activeItem.set(position, view, item);
        activeItem.setVisibleChanged(true);
    }

    /**
     * Stores active as lastActiveItem, fires onActivated for it and clears its pending flag, so
     * the same pick is not reported again.
     */
    private void deactivate(ListItemData<ITEM> active) {
        int position = active.getIndex();
        View view = active.getView();
        ITEM item = active.getItem();
        lastActiveItem.set(active.getIndex(), active.getView(), item);
        callback.onActivated(item, view, position);
        active.setVisibleChanged(false);
    }

    /**
     * True only when the active item is below the threshold and the candidate is at or above it.
     */
    private boolean crossedThreshold(int activePercent, int candidatePercent) {
        return activePercent < VISIBLE_THRESHOLD && candidatePercent >= VISIBLE_THRESHOLD;
    }


    /**
     * Receives the item, its view and its adapter position; when both fire in one update,
     * onDeactivated for the old pick comes before onActivated for the new one.
     */
    public interface Callback<T> {
        void onDeactivated(T itemData, View item, int position);

        void onActivated(T itemData, View item, int position);

    }

}
