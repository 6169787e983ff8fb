/*
 * Default BlockHook that blocks nothing: isBlocked returns false for every feed item.
 */
package app.video;

import android.content.Context;

import com.dalvavex.newstart.video.datamanager.FeedItem;

public class DefaultBlockHook implements BlockHook {
    @Override
    public boolean isBlocked(Context ctx, FeedItem item) { return false; }
}
