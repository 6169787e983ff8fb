/*
 * String constants for subtitle choices: a display label, two modes, two language codes, and a
 * combined mode that joins both languages with the separator.
 */
package com.dalvavex.newstart.video.datamanager;

public class SubtitleModes {
    public static final String LABEL_HIDE_SUBTITLE = "不显示字幕";
    public static final String MODE_AUTO = "auto";
    public static final String MODE_NONE = "none";
    public static final String LANG_AA = "aa";
    public static final String LANG_CHINESE = "ch";
    /**
     * Equals LANG_AA + SEPARATOR + LANG_CHINESE.
     */
    public static final String MODE_AA_CHINESE = "aa&ch";
    public static final String SEPARATOR = "&";
}
