/*
 * Enumerates the handled permissions. Each one carries its PermissionHelper code, an ASCII tag
 * used in stat keys and joined tags, and a display name used in the toast text.
 */
package com.dalvavex.video.runtimepermission;

public enum PermissionEntity {

    LOCATION(PermissionCodes.LOCATION_CODE, "location","读取位置信息"),

    STORAGE(PermissionCodes.STORAGE_CODE, "storage", "存储"),

    CAMERA(PermissionCodes.CAMERA_CODE, "camera", "相机"),

    RECORD_AUDIO(PermissionCodes.RECORD_AUDIO_CODE, "audio", "录音"),

    PHONE_CODE(PermissionCodes.PHONE_CODE_CODE, "phonecode", "读取识别码"),

    CONTACTS(PermissionCodes.CONTACTS_CODE, "contacts", "读取联系人信息"),

    NOTIFICATION(PermissionCodes.NOTIFICATION_CODE, "noti", "通知"),
    ;

    public Integer mAuthCode;
    public String mName;
    //权限tag，用于上报或显示
    public String mTag;

    /**
     * The second argument becomes mTag and the third becomes mName, e.g. CAMERA gets tag "camera"
     * and name "相机".
     */
    PermissionEntity(Integer permissionCode, String tag, String permissionName) {
        mAuthCode = permissionCode;
        mName = permissionName;
        mTag = tag;
    }
}
