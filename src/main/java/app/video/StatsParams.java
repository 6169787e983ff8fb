package app.video;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Parameters sent with every statistics event: the app's package and version, read once in init.
 */
public class StatsParams {

    private static final HashMap<String, String> common = new HashMap<>();

    public static void init(Application app) {
        common.put("pkg", app.getPackageName());
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            common.put("ver", info.versionName == null ? "" : info.versionName);
            common.put("vc", String.valueOf(info.versionCode));
        } catch (Exception ignore) {
        }
    }

    /**
     * A new map holding the common parameters, free for the caller to add to.
     */
    public static HashMap<String, String> createDefault() {
        return new HashMap<>(common);
    }

    /**
     * The common parameters as one JSON text, for events that carry a single extra value.
     */
    public static String getExtraInfo() {
        return new JSONObject(common).toString();
    }
}
