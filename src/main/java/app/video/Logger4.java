package app.video;

import com.dalvavex.utils.LogUtils;

/**
 * LogUtils plus the player's and title translation's own lines. record() notes an event that
 * matters when looking into playback failures; with important set it is written even in a
 * release build.
 */
public class Logger4 extends LogUtils {
    private static final String TAG = "Logger4";

    public static void print(String msg) {
        log(TAG, msg);
    }

    /** Logs under "UpdateTitle-" + tag, e.g. "UpdateTitle-translate". */
    public static void logUpdateTitle(String tag, String msg) {
        log("UpdateTitle-" + tag, msg);
    }

    public static void record(String event, String msg, boolean important) {
        if (important) {
            warn(event, msg);
        } else {
            log(event, msg);
        }
    }
}
