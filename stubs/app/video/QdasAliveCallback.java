package app.video;

/**
 * Stand-in for the host's statistics agent callback (not rebuilt).
 */
public interface QdasAliveCallback {
    void onAlive(QdasAgent agent);
}
