package app.video;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.FeedItem;

/**
 * Called when a player view is bound to a feed item. Registered with PlayerManager.
 */
public interface ViewHook {
    void onBindView(View view, FeedItem item);
}
