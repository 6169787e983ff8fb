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

    /** The video url loader (play address and offline check). */
    public DataBridge getDataBridge() {
        return dataBridge;
    }

    private final AutoPlayHelper autoPlayHelper = new AutoPlayHelper();
    private final CoverLoader coverLoader = new CoverLoader();
    private final StartReporter startReporter = new StartReporter();
    private final PlayRecorder playRecorder = new PlayRecorder();

    public AutoPlayHelper getAutoPlayHelper() {
        return autoPlayHelper;
    }

    public CoverLoader getCoverLoader() {
        return coverLoader;
    }

    public StartReporter getStartReporter() {
        return startReporter;
    }

    public PlayRecorder getPlayRecorder() {
        return playRecorder;
    }

    /** The video's page on the h5 host, for an item that carries no page url of its own. */
    public static String buildWapUrl(String videoId) {
        String host = UrlConfig.getInstance().getH5Host();
        return host == null ? "" : host + "video?video_id=" + android.net.Uri.encode(videoId == null ? "" : videoId);
    }

    /** Keeps the user's auto-play choice of the list player (the detail auto-play setting). */
    public static class AutoPlayHelper {
        public void setAutoPlay(android.content.Context context, boolean autoPlay) {
            com.dalvavex.utils.SharePrefHelper.putBoolean(com.dalvavex.utils.SharePrefHelper.VIDEO_DETAIL_AUTO_PLAY, autoPlay);
        }
    }

    /** Shows an item's cover in a list player's cover view. */
    public static class CoverLoader {
        public void loadCover(android.view.View view, com.dalvavex.newstart.video.datamanager.PlaylistItem item) {
            if (view != null && item != null) {
                com.dalvavex.video.fresco.FrescoImageLoader.setImageUri(view, item.getPlaylistEndpoint());
            }
        }
    }

    /** Tells the statistics agent that a video started. */
    public static class StartReporter {
        public void report(android.content.Context context, com.dalvavex.newstart.video.datamanager.PlaylistItem item) {
            StatsReporter.onEvent("video_start", item.getVideoId());
        }
    }

    /** Sends a play record (app/record) of the given type for a video and its channel. */
    public static class PlayRecorder {
        public void record(String videoId, String channel, int type) {
            org.json.JSONObject record = new org.json.JSONObject();
            try {
                record.put("type", type);
                record.put("vid", videoId);
                record.put("channel", channel);
            } catch (org.json.JSONException e) {
                return;
            }
            FeedbackUtils.uploadFeedback(record.toString(), null);
        }
    }
}
