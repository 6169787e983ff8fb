package tv.danmaku.ijk.media;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import tv.danmaku.ijk.media.player.PlayerView;
import tv.danmaku.ijk.media.support.NetMonitor;

/**
 * One PlayerView per activity (context), shared by the activity's screens: createPlayerView makes
 * it on first use and returns the same view afterwards; destroy releases it with the activity.
 */
public class PlayerHolder {

    private static final PlayerHolder INSTANCE = new PlayerHolder();

    private final Map<Context, PlayerView> playerViews = new WeakHashMap<>();

    public static PlayerHolder getInstance() {
        return INSTANCE;
    }

    public PlayerView createPlayerView(Context context) {
        PlayerView playerView = playerViews.get(context);
        if (playerView == null) {
            playerView = new PlayerView(context, new NetMonitor(), false);
            playerViews.put(context, playerView);
        }
        return playerView;
    }

    /** Null when the context has no player view. */
    public PlayerView getPlayerView(Context context) {
        return playerViews.get(context);
    }

    public void destroy(Context context) {
        PlayerView playerView = playerViews.remove(context);
        if (playerView != null) {
            playerView.onDestroy();
        }
    }
}
