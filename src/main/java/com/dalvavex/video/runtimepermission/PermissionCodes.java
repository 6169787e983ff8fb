/*
 * Integer constants. The first group identifies permissions to PermissionHelper and
 * PermissionEntity, and the second names the three outcomes that PermissionOpChecker returns and
 * getStatus is compared against.
 */
package com.dalvavex.video.runtimepermission;

public class PermissionCodes {

    public static final int LOCATION_CODE = 19;
    public static final int STORAGE_CODE = 43;
    public static final int CAMERA_CODE = 9;
    public static final int RECORD_AUDIO_CODE = 20;
    public static final int PHONE_CODE_CODE = 31;
    public static final int CONTACTS_CODE = 3;
    public static final int NOTIFICATION_CODE = 28;

    public static final int RESULT_GRANTED = 1;
    public static final int RESULT_DENIED = 2;
    public static final int RESULT_UNSUPPORTED = 3;
}
