package com.dalvavex.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** Removes every leading and trailing character that occurs in chars, e.g. "\r\n a b\n" -> "a b". */
    public static String trimChars(String text, String chars) {
        if (text == null || chars == null) {
            return text;
        }
        int start = 0;
        int end = text.length();
        while (start < end && chars.indexOf(text.charAt(start)) >= 0) {
            start++;
        }
        while (end > start && chars.indexOf(text.charAt(end - 1)) >= 0) {
            end--;
        }
        return text.substring(start, end);
    }
}
