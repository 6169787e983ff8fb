package tv.danmaku.ijk.media;

import android.content.Context;

import com.dalvavex.utils.SpUtil;

/**
 * Whether the player's gesture guides (landscape and portrait) may still be shown; each shows
 * until the panel marks it as seen.
 */
public class PlayerGestureGuideSp {

    private static final String PREFS_NAME = "player_gesture_guide";
    private static final String KEY_GUIDE = "show_gesture_guide";
    private static final String KEY_PORTRAIT_GUIDE = "show_portrait_gesture_guide";

    public static boolean canShowGestureGuide(Context context) {
        return (boolean) SpUtil.getValue(PREFS_NAME, context, KEY_GUIDE, Boolean.TRUE);
    }

    public static void setShowGestureGuide(Context context, boolean show) {
        SpUtil.putValue(PREFS_NAME, context, KEY_GUIDE, show);
    }

    public static boolean canShowPortraitGestureGuide(Context context) {
        return (boolean) SpUtil.getValue(PREFS_NAME, context, KEY_PORTRAIT_GUIDE, Boolean.TRUE);
    }

    public static void setShowPortraitGestureGuide(Context context, boolean show) {
        SpUtil.putValue(PREFS_NAME, context, KEY_PORTRAIT_GUIDE, show);
    }
}
