package com.dalvavex.utils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * True when text has letters in a script other than the device language's (the script of the
     * language's own name, e.g. Latin for English, Han for Chinese), so it may need translating.
     */
    public static boolean needsTranslation(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        Character.UnicodeScript own = scriptOf(Locale.getDefault().getDisplayLanguage(Locale.getDefault()));
        if (own == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isLetter(cp) && Character.UnicodeScript.of(cp) != own) {
                return true;
            }
        }
        return false;
    }

    private static Character.UnicodeScript scriptOf(String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isLetter(cp)) {
                return Character.UnicodeScript.of(cp);
            }
        }
        return null;
    }
}
