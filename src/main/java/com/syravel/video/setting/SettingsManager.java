package com.syravel.video.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.utils.AppContext;

/**
 * The app's settings (such as the feed's ad positions, AdConfigKeys), kept in the multi-process
 * preferences so that every process reads the same values.
 */
public class SettingsManager {

    private static final String PREF_NAME = "settings";
    private static final int PREF_VERSION = 1;
    private static volatile SettingsManager instance;

    private final SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = MultiProcessSharedPreferences.create(context, context.getPackageName(), PREF_NAME,
                PREF_VERSION, false);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
