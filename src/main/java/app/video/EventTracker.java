package app.video;

/**
 * Receives the player's timed events. Registered with PlayerManager.
 */
public interface EventTracker {
    void onEvent(String name, long duration, int loadTime);
}
