package tv.danmaku.ijk.media;

import android.view.View;

/**
 * Fades a player's control panel in and out; the end listener runs when the fade is done. A
 * hidden panel stays transparent until it is shown again.
 */
public class PlayerViewAnimation {

    private static final long DURATION_MS = 200;

    public static void showPanelViewAnimation(final View panel, final Runnable endListener) {
        if (panel == null) {
            return;
        }
        panel.animate().cancel();
        panel.setAlpha(0f);
        panel.setVisibility(View.VISIBLE);
        panel.animate().alpha(1f).setDuration(DURATION_MS).withEndAction(endListener).start();
    }

    public static void hidePanelViewAnimation(final View panel, final Runnable endListener) {
        if (panel == null) {
            return;
        }
        panel.animate().cancel();
        panel.animate().alpha(0f).setDuration(DURATION_MS).withEndAction(endListener).start();
    }
}
