/*
 * Default PlaybackHook that reports itself disabled everywhere and ignores configuration changes.
 */
package app.video;

import android.content.Context;

public class DefaultPlaybackHook implements PlaybackHook {
    @Override
    public boolean isEnabledIn(Context ctx) { return false; }
    @Override
    public void onConfigChanged(Context ctx, boolean translate) { }
}
