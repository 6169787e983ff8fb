package com.dalvavex.utils;

/**
 * Text shown in a single line: a title's line breaks and runs of white space become one space.
 */
public class TextFormatUtils {

    public static String formatTitle(String title) {
        if (title == null) {
            return "";
        }
        return title.replaceAll("\\s+", " ").trim();
    }
}
