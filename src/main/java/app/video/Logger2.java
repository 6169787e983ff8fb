/*
 * Forwards to android.util.Log at each level and prefixes the message with the calling thread's id
 * and a space, so thread 1 and "loaded" give "1 loaded". Each method returns whatever Log returns.
 */
package app.video;

import android.util.Log;

public class Logger2 {

    public static int error(String tag, String msg) {
        return Log.e(tag, threadPrefix(msg));
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, threadPrefix(msg), tr);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, threadPrefix(msg));
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, threadPrefix(msg));
    }

    public static int debug(String tag, String msg) {
        return Log.d(tag, threadPrefix(msg));
    }

    public static int verbose(String tag, String msg) {
        return Log.v(tag, threadPrefix(msg));
    }

    private static String threadPrefix(String msg) {
        return Thread.currentThread().getId() + " " + msg;
    }
}
