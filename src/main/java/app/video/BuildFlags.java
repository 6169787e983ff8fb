/*
 * Holds one compile-time boolean constant, set to true.
 */
package app.video;

public class BuildFlags {
    public static final boolean LOGGING_ENABLED = true;
}
