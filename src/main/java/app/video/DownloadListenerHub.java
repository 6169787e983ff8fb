/*
 * Singleton that passes insert and remove events for download records to every registered
 * DownloadDataListener. Delivery is synchronous, on whatever thread calls notifyInserted or
 * notifyRemoved.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadListenerHub {

    private final List<DownloadDataListener> listeners = new ArrayList<>();

    public static DownloadListenerHub getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Neither null nor duplicate listeners are rejected here, so a listener added twice is called
     * twice for each event.
     */
    public void addListener(DownloadDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each listener gets the same list instance.
     */
    public void notifyInserted(List<DownloadInfo> infoList) {
        for (DownloadDataListener downloadDataListener : listeners) {
            downloadDataListener.onInserted(infoList);
        }
    }

    public void notifyRemoved(List<DownloadInfo> infoList) {
        for (DownloadDataListener downloadDataListener : listeners) {
            downloadDataListener.onRemoved(infoList);
        }
    }

    private static class Holder {
        private static final DownloadListenerHub INSTANCE = new DownloadListenerHub();
    }
}
