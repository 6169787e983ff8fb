/*
 * Static access to boolean translation preferences, all kept in one preferences file, along with
 * the base key names TranslateConfig uses. Every read and write goes through the shared preference
 * utility and fetches the application context on each call.
 */
package app.video;

import android.content.Context;

public class TranslateSettings {
    private static final String fileTranslate = "file_translate";

    /**
     * Base key names: TranslateConfig appends its key suffix to these before use, so the stored
     * keys are these names plus that suffix.
     */
    public static final String keyTranslate = "key_translate";
    public static final String keyTranslateRelateEntrance = "key_translate_relate_entrance";
    public static final String keyTranslateSearch = "key_translate_search";
    public static final String keyTranslatePlayList = "key_translate_play_list";
    public static final String keyTranslateAuthor = "key_translate_author";
    public static final String keyTranslateComment = "key_translate_comment";
    public static final String keyTranslateWeb = "key_translate_web";
    public static final String keyTranslateAuto = "key_translate_auto";
    public static final String keyTranslateFind = "key_translate_find";
    public static final String keyTranslateSquare = "key_translate_square";
    public static final String keyTranslateLearn = "key_translate_learn";
    public static final String keyTranslateChannel = "key_translate_channel";
    public static final String keyTranslateDownload = "key_translate_download";
    public static final String keyTranslateMy = "key_translate_my";
    /**
     * This key contains camel-case dataNet; the stored key has to match it exactly, case included.
     */
    public static final String keyDataNetListPlay = "key_dataNet_list_play";
    public static final String keyShowTranslate = "key_show_translate";

    /**
     * Reads without a default supplied by the caller. TranslateConfig uses only the form with a
     * default.
     */
    public static boolean getTranslatePref(String key) {
        return com.dalvavex.utils.SpUtil.getBoolean(com.dalvavex.utils.AppContext.getContext(), fileTranslate, key);
    }

    public static void setTranslatePref(String key, boolean value) {
        putPref(fileTranslate, com.dalvavex.utils.AppContext.getContext(), key, Boolean.valueOf(value));
    }

    /**
     * The result is cast to Boolean and unboxed, so the value stored under the key must be a
     * boolean; a value of any other type throws ClassCastException.
     */
    public static boolean getTranslatePrefWithDefault(String key, boolean defValue) {
        return (Boolean) getPref(fileTranslate, com.dalvavex.utils.AppContext.getContext(), key, Boolean.valueOf(defValue));
    }

    private static void putPref(String fileName, Context context, String key, Object value) {
        com.dalvavex.utils.SpUtil.putValue(fileName, context, key, value);
    }

    private static Object getPref(String fileName, Context context, String key, Object value) {
        return com.dalvavex.utils.SpUtil.getValue(fileName, context, key, value);
    }
}
