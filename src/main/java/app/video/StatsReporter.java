package app.video;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Statistics events, sent through DottingReporter to the host's statistics agent with the common
 * parameters of StatsParams.
 */
public class StatsReporter {

    public static void onEvent(String event, String extra) {
        HashMap<String, String> params = StatsParams.createDefault();
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        report(event, params);
    }

    public static void report(String event, HashMap<String, String> params) {
        DottingReporter.reportWithParams(event, params);
    }
}
