/*
 * A ViewHook that leaves the view untouched when a feed item is bound.
 */
package app.video;

import android.view.View;

import com.dalvavex.newstart.video.datamanager.FeedItem;

public class NoOpViewHook implements ViewHook {
    @Override
    public void onBindView(View view, FeedItem item) { }
}
