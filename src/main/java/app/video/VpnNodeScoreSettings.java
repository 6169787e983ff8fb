package app.video;

import com.dalvavex.utils.SpUtil;

/**
 * Stores the node scoring switch under the key vpn_node_score through SpUtil; it reads as enabled
 * until set to false.
 */
public class VpnNodeScoreSettings {
    public static final String KEY = "vpn_node_score";
    public static void setScoreEnabled(boolean enabled) {
        SpUtil.put(KEY, enabled);
    }

    public static boolean isScoreEnabled() {
        return (boolean) SpUtil.get(KEY, true);
    }
}
