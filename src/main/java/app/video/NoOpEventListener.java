/*
 * An EventTracker whose onEvent discards the name, duration and load time.
 */
package app.video;

public class NoOpEventListener implements EventTracker {
    @Override
    public void onEvent(String name, long duration, int loadTime) { }
}
