package app.video;

import android.content.Context;

/**
 * A playback feature that may be on in a context and follows config changes. Registered with
 * PlayerManager.
 */
public interface PlaybackHook {
    boolean isEnabledIn(Context ctx);

    void onConfigChanged(Context ctx, boolean translate);
}
