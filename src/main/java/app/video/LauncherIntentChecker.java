/*
 * Decides whether an intent is a launcher start made while an app activity is still alive,
 * according to CurrentActivityHolder.
 */
package app.video;

import android.content.Intent;

import com.cj.video.utils.CurrentActivityHolder;

import java.util.Set;

public class LauncherIntentChecker {
    public static boolean isHomeLaunchIntent(Intent intent) {
        return hasLauncherCategory(intent) && (CurrentActivityHolder.isCurrentActivityAlive() || CurrentActivityHolder.isLastActivityAlive());
    }

    /**
     * An intent without categories returns false.
     */
    public static boolean hasLauncherCategory(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            return categories.contains(Intent.CATEGORY_LAUNCHER);
        }
        return false;
    }
}
