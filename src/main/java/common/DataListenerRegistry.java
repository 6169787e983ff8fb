package common;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list items whose data the visible list pages listen to. An item is held once (by identity)
 * until it is unregistered or the registry is cleared.
 */
public class DataListenerRegistry {

    private static final List<PlaylistItem> items = new ArrayList<>();

    public static synchronized void register(PlaylistItem item) {
        for (PlaylistItem held : items) {
            if (held == item) {
                return;
            }
        }
        items.add(item);
    }

    public static synchronized void unregister(PlaylistItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                items.remove(i);
                return;
            }
        }
    }

    public static synchronized void clear() {
        items.clear();
    }
}
