/*
 * Listener interface with a callback that reports whether a panel is shown, and a separate reset
 * callback.
 */
package app.video;

public interface PanelVisibilityListener {
    void onSwitchChanged(boolean isShown);

    void onStateReset();
}
