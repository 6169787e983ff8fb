/*
 * Holds string constants for the file, res, package and apk URI schemes.
 */
package com.dalvavex.video.fresco;

public class UriSchemes {
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_RES = "res";
	public static final String SCHEME_PACKAGE = "package";
	public static final String SCHEME_APK = "apk";
}
