package app.video;

/**
 * Holds the parts the player is given at start (ListenerRegistrar): one of each kind, a later
 * registration replacing the earlier one.
 */
public class PlayerManager {

    private static final PlayerManager INSTANCE = new PlayerManager();

    private DataBridge dataBridge;
    private BlockHook blockHook;
    private EventTracker eventTracker;
    private PlaybackHook playbackHook;
    private ViewHook viewHook;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void register(DataBridge bridge) {
        dataBridge = bridge;
    }

    public void register(BlockHook hook) {
        blockHook = hook;
    }

    public void register(EventTracker tracker) {
        eventTracker = tracker;
    }

    public void register(PlaybackHook hook) {
        playbackHook = hook;
    }

    public void register(ViewHook hook) {
        viewHook = hook;
    }
}
