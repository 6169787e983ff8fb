package app.video;

/**
 * Whether the main screen is running; MainActivity clears it when it is destroyed.
 */
public class ActivityStateHolder {
    private static final ActivityStateHolder INSTANCE = new ActivityStateHolder();
    private volatile boolean running;

    public static ActivityStateHolder getInstance() {
        return INSTANCE;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
