/*
 * Writes Android debug log lines; both methods log only while DebugSwitch.isEnabled() returns
 * true.
 */
package app.video;

import android.util.Log;

import com.common.unit.DebugSwitch;

public class DebugLog {

    public static void logDebug(String tag,String message) {
        if (DebugSwitch.isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void logDebugTagged(String tag,String message) {
        if (DebugSwitch.isEnabled()) {
            Log.d(tag, message);
        }
    }
}
