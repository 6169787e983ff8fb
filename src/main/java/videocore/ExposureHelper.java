/*
 * Keeps four flags that gate tracking. The host calls setEnabled and setScrolling as its list
 * changes, and pause and resume with its page. It then asks hasPending and calls flushPending,
 * which reads the visible range from the list's LinearLayoutManager and passes that slice of the
 * host's items to ExposureTracker.
 */
package videocore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import java.util.List;

/**
 * Hands the host's visible feed items to {@link ExposureTracker} once the list has settled: while
 * disabled, paused or scrolling nothing is tracked, and a resume leaves the visible items pending
 * until flushPending.
 */
public class ExposureHelper {
    private final ExposureHost host;
    private boolean enabled;
    private boolean paused;
    private boolean scrolling;
    private boolean pending;

    public ExposureHelper(ExposureHost host) {
        this.host = host;
    }

    public void init() {
        paused = false;
        scrolling = false;
        pending = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // A resume arms a flush only if tracking is on and the list is still; a resume that comes
        // mid-scroll leaves nothing pending.
        pending = enabled && !scrolling;
    }

    public boolean hasPending() {
        // This is the gate for flushPending, which checks none of the flags itself.
        return pending && enabled && !paused;
    }

    public void flushPending() {
        // Pending is cleared first, so a flush that finds no list or no items is not retried.
        pending = false;
        RecyclerView recyclerView = host.getRecyclerView();
        List<FeedItem> items = host.getItems();
        if (recyclerView == null || items == null || items.isEmpty()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The range is clamped because the manager reports -1 when nothing is visible and may show
        // rows past the end of the items. With 5 items and rows 3 to 7 visible, items 3 and 4 are
        // tracked. With -1 for both, first becomes 0, last stays -1, and nothing is tracked.
        int first = Math.max(0, manager.findFirstVisibleItemPosition());
        int last = Math.min(items.size() - 1, manager.findLastVisibleItemPosition());
        if (first <= last) {
            ExposureTracker.trackItems(items.subList(first, last + 1));
        }
    }

    public void release() {
        enabled = false;
        pending = false;
    }
}
