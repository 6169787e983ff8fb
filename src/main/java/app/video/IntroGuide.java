/*
 * Tracks whether the intro guide has been shown, persisted in shared preferences.
 */
package app.video;

import com.dalvavex.newstart.video.datamanager.EmptyFeedItem;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

/**
 * 记录引导是否已展示过
 */

public class IntroGuide extends EmptyFeedItem {

    public static final String INTRO_KEY = "key_intro";

    private static final String INTRO_PREF_FILE = "file_intro";

    /**
     * Read once, when the class is initialised; after that only markIntroShown changes this flag.
     */
    private static boolean introShown = (Boolean) SpUtil.getValue(INTRO_PREF_FILE,
            AppContext.getContext(), INTRO_KEY, false);


    public static boolean shouldShowIntro() {
        return !introShown;
    }

    /**
     * 标记为展示过
     */
    public static void markIntroShown() {
        // Both the in-memory flag and the stored value change, so the intro stays hidden after a
        // restart.
        introShown = true;
        SpUtil.putValue(INTRO_PREF_FILE, AppContext.getContext(), INTRO_KEY, introShown);
    }
}
