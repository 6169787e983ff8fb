package app.video;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import java.util.List;

/**
 * Receives a playlist's results: its info, a list of its feed items with a next string and more
 * flag, and errors by task name.
 */
public interface ResultCallback {
    void onResInfoReady(PlaylistItem playlist);

    void onVideoListReady(PlaylistItem playlist, List<FeedItem> videoList, String next, boolean more);

    void onErrorCode(String taskName, int code);

    void onErrorMessage(String taskName, String message);
}
