package tv.danmaku.ijk.media;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports playback errors through a CheckErrorReport, each error once per video and type, so a
 * load error that the player keeps retrying is counted once.
 */
public class CheckError {

    private final CheckErrorReport report;
    private final Set<String> reported = new HashSet<>();

    public CheckError(CheckErrorReport report) {
        this.report = report;
    }

    /**
     * @param type the statistics type, "loadvideo" before the first frame or "playload" after it
     */
    public void reStatError(String vid, String errorStr, String type) {
        synchronized (reported) {
            if (!reported.add(type + "\n" + vid + "\n" + errorStr)) {
                return;
            }
        }
        if (report != null) {
            report.reportError(type, vid, errorStr, "", "");
        }
    }

    public interface CheckErrorReport {
        void reportError(String type, String vid, String errorStr, String auto, String definition);
    }
}
