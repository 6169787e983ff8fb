package app.video;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

/**
 * Told by SubtitleDownloadManager when a video's subtitle track has finished or failed downloading.
 */
public interface SubtitleListener {

    void onDownloadSuccess(PlaylistItem item, String type);

    void onDownloadFailed(PlaylistItem item, String type);

    /** The name SubtitleDownloadManager notifies under. */
    default void onSubtitleDownloaded(PlaylistItem item, String type) {
        onDownloadSuccess(item, type);
    }

    default void onSubtitleDownloadFailed(PlaylistItem item, String type) {
        onDownloadFailed(item, type);
    }
}
