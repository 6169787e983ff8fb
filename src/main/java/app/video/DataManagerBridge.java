/*
 * Implements DataBridge by passing each of its four calls, with the same arguments, to a static
 * VideoUrlHelper method, and returns that method's result. It keeps no state, so all of its
 * behavior comes from that helper.
 */
package app.video;

import android.content.Context;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

public class DataManagerBridge implements DataBridge {
    @Override
    public String resolveDataPath(Context ctx, PlaylistItem item) {
        return VideoUrlHelper.getTestVideoUrl(ctx, item);
    }

    @Override
    public long parseDuration(String raw) {
        return VideoUrlHelper.takeQueryTime(raw);
    }

    @Override
    public boolean tryOpen(Context ctx, PlaylistItem item, DataBridge.OfflineListener listener, String cookie) {
        return VideoUrlHelper.requestVideoUrl(ctx, item, listener, cookie);
    }

    @Override
    public boolean tryOpenWithCallback(Context ctx, PlaylistItem item,
            Runnable cb, boolean cache, String cookie) {
        return VideoUrlHelper.queryVideoUrl(ctx, item, cb, cache, cookie);
    }
}
