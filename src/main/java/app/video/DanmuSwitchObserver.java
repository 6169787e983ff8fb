/*
 * Listener that DanmuSwitchManager.notifySwitchChanged calls with the new switch state and the
 * source value supplied by the caller.
 */
package app.video;

public interface DanmuSwitchObserver {
    void onSwitchChanged(boolean on, int triggeredSource); //开关状态改变回调
}
