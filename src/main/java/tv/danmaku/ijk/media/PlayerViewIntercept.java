package tv.danmaku.ijk.media;

import android.content.res.Configuration;

/**
 * Lets a player's host take over some of its events; each call returns true when the host
 * handled it and the player must not.
 */
public interface PlayerViewIntercept {

    boolean fullScreenClick();

    void onSingleTapConfirmed();

    boolean onBackPressed();

    boolean isListImmersiveMode();

    void onConfigurationChanged(Configuration newConfig);

    /** Asked before the player shows (true) or hides (false) its loading spinner. */
    boolean visibleLoading(boolean visible);
}
