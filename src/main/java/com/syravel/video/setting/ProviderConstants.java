package com.syravel.video.setting;

/**
 * Wrapper for content provider constants.
 */
public interface ProviderConstants {

    /**
     * Intent extra carrying the preference name of a change broadcast.
     */
    String EXTRA_NAME = "name";
    /**
     * Key of the value in the cursor extras and of the changed keys in a change broadcast.
     */
    String EXTRA_VALUE = "value";
    /**
     * Signature permission, after the package name, that a change broadcast's sender must hold.
     */
    String PERMISSION_CHANGED = ".permission.PREFS_CHANGED";

    String METHOD_GET_ALL = "getAll";
    String METHOD_GET_STRING = "getString";
    String METHOD_GET_INT = "getInt";
    String METHOD_GET_LONG = "getLong";
    String METHOD_GET_FLOAT = "getFloat";
    String METHOD_GET_BOOLEAN = "getBoolean";
    String METHOD_CONTAINS = "contains";
    String METHOD_APPLY = "apply";
    String METHOD_COMMIT = "commit";
    String METHOD_REGISTER_LISTENER = "registerOnSharedPreferenceChangeListener";
    String METHOD_UNREGISTER_LISTENER = "unregisterOnSharedPreferenceChangeListener";

    String COMMENT_END = "*/";

}
