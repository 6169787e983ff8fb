/*
 * Process-wide registry that passes a changed download record to every registered
 * DownloadChangeListener. Registration and notification all lock the same listener list. Each
 * delivery is posted to the main thread, so listeners run there after notifyChanged has already
 * returned.
 */
package app.video;

import com.cj.video.downloader.bean.DownloadInfo;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

public class DownloadChangeNotifier {

    private static final String TAG = "ir";

    // 监听器列表
    private final List<DownloadChangeListener> listeners = new ArrayList<>();

    public static DownloadChangeNotifier getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 添加监听
     * @param listener listener
     */
    public void addListener(DownloadChangeListener listener) {
        // Null listeners are ignored, and the contains check below keeps each listener registered
        // at most once.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听
     * @param listener listener
     */
    public void removeListener(DownloadChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知downloadInfo 有改变
     * @param info info
     */
    public void notifyChanged(final DownloadInfo info) {
        // Holding the lock while iterating blocks addListener and removeListener for the length of
        // the loop. The posted callbacks run later, outside the lock.
        synchronized (listeners) {
            final int size = listeners.size();
            for (final DownloadChangeListener listener : listeners) {
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChanged(info);
                    }
                });
                // just for debug
                if (LogUtils.isDebug()) {
                    // In debug builds, checks for each listener that the size captured before the
                    // loop still holds, and names the listener if it does not.
                    LogUtils.assertTrue(size == listeners.size(), "listener " + listener.toString());
                }
            }
        }
    }


    public static class Holder {
        // 单例
        private static final DownloadChangeNotifier INSTANCE = new DownloadChangeNotifier();
    }


}
