/*
 * Adds five player hooks to the PlayerManager singleton in a fixed order: data bridge, block,
 * event, playback and view. The Application argument is not used.
 */
package app.video;

import android.app.Application;

public class ListenerRegistrar {

    public static void registerListeners(Application app) {
        PlayerManager.getInstance().register(new DataManagerBridge());
        PlayerManager.getInstance().register(new DefaultBlockHook());
        PlayerManager.getInstance().register(new NoOpEventListener());
        PlayerManager.getInstance().register(new DefaultPlaybackHook());
        PlayerManager.getInstance().register(new NoOpViewHook());
    }
}
