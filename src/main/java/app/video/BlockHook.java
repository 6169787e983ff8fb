package app.video;

import android.content.Context;

import com.dalvavex.newstart.video.datamanager.FeedItem;

/**
 * Decides whether a feed item is kept out of playback. Registered with PlayerManager.
 */
public interface BlockHook {
    boolean isBlocked(Context ctx, FeedItem item);
}
