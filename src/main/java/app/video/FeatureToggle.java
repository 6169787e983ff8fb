/*
 * Reports a feature as off: isEnabled always returns false.
 */
package app.video;

public class FeatureToggle {
    public static boolean isEnabled() {
        return false;
    }
}
