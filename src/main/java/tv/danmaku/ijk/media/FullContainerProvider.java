package tv.danmaku.ijk.media;

import android.view.ViewGroup;

/**
 * An activity that gives the player its own container for full screen instead of the window's
 * content view.
 */
public interface FullContainerProvider {
    ViewGroup getFullContainerView();
}
