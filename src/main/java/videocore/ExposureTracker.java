package videocore;

import com.dalvavex.newstart.video.datamanager.FeedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the ids of the feed items that have been shown, each once.
 */
public final class ExposureTracker {
    private static final Set<String> trackedIds = new HashSet<>();

    private ExposureTracker() {
    }

    public static synchronized void trackItems(List<? extends FeedItem> items) {
        if (items == null) {
            return;
        }
        for (FeedItem item : items) {
            if (item != null && item.getId() != null) {
                trackedIds.add(item.getId());
            }
        }
    }
}
