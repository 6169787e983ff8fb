package com.dalvavex.utils;

import android.content.SharedPreferences;

public class PrefsCompat {

    /** Saves the edits in the background. */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
