/*
 * Keeps per-process static flags for the first home-tab load. A stored preference lets only the
 * first launch after install set homeFirstShown, and HomeFeedLoader clears the flags as its loads
 * finish.
 */
package app.video;

/**
 * Tracks the first home-tab load after install.
 */
class FirstLaunchTracker {
    private static boolean homeFirstShown = false;
    private static boolean homeLoadPending = true;

    private static final String spFileName = "sp_first_install";
    private static final String firstFlagKey = "first_flag";

    /**
     * Acts only for the exact key tab_home. Once the stored flag is true, later launches leave
     * homeFirstShown false.
     */
    static void markHomeTabShown(String tab) {
        if ("tab_home".equals(tab)) {
            if (!com.dalvavex.utils.SpUtil.getBoolean(com.dalvavex.utils.AppContext.getContext(), spFileName, firstFlagKey)) {
                homeFirstShown = true;
                com.dalvavex.utils.SpUtil.putValue(spFileName, com.dalvavex.utils.AppContext.getContext(), firstFlagKey,
                        Boolean.valueOf(true));
            }
            boolean shown = homeFirstShown;
        }
    }

    /**
     * Takes effect once per process: only the first tab_home call clears homeLoadPending, and
     * loadTime is not kept.
     */
    static void recordLoadDuration(String tab, long loadTime) {
        if ("tab_home".equals(tab) && homeLoadPending) {
            homeLoadPending = false;
        }
    }

    static void onHomeLoadFinished(String tab) {
        if ("tab_home".equals(tab) && homeFirstShown) {
            homeFirstShown = false;
        }
    }
}
