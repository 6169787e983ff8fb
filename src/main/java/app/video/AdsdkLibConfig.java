/*
 * Fixed build values for the messenger lib module: a version name, a count limit of 100, debug
 * off, a release build type and a package name.
 */
package app.video;

/**
 * Build constants of the adsdk messenger lib module.
 */
public final class AdsdkLibConfig {
    public static final String VERSION_NAME = "1.0.10";
    public static final int MAX_COUNT = 100;
    public static final boolean DEBUG_ENABLED = false;
    public static final String LIB_PACKAGE = "com.qihoo.browser.adsdk.messenger.lib";
    public static final String BUILD_TYPE = "release";
    public static final String SUFFIX = "";
}
