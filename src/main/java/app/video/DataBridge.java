package app.video;

import android.content.Context;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

/**
 * The player's access to video data: the play address of an item and the server's check that it
 * is still online. Registered with PlayerManager.
 */
public interface DataBridge {

    String resolveDataPath(Context ctx, PlaylistItem item);

    long parseDuration(String raw);

    boolean tryOpen(Context ctx, PlaylistItem item, OfflineListener listener, String cookie);

    boolean tryOpenWithCallback(Context ctx, PlaylistItem item, Runnable cb, boolean cache, String cookie);

    /**
     * The answer of the online check: the server's errno (20002: the video is offline), or a
     * failure code.
     */
    interface OfflineListener {
        void onResult(int errno);

        void onFailure(int code);
    }
}
