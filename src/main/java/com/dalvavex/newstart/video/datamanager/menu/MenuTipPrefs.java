/*
 * Stores boolean tip flags by key in the SpUtil store named "menutip". Values are boxed as Boolean
 * going in, and getTipFlag casts them back.
 */
package com.dalvavex.newstart.video.datamanager.menu;

import android.content.Context;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SpUtil;

public class MenuTipPrefs {
    private static final String PREF_NAME = "menutip";

    public static void setTipFlag(String key, boolean on) {
        putPref(PREF_NAME, AppContext.getContext(), key, Boolean.valueOf(on));
    }

    /**
     * The cast requires SpUtil to return a Boolean for this key. A key must therefore not be
     * shared with values of another type.
     */
    public static boolean getTipFlag(String key, boolean defaultValue) {
        return (Boolean) getPref(PREF_NAME, AppContext.getContext(), key, Boolean.valueOf(defaultValue));
    }

    private static void putPref(String name, Context context, String key, Object value){
        SpUtil.put(name, context, key, value);
    }

    private static Object getPref(String name, Context context, String key, Object defaultValue) {
        return SpUtil.get(name, context, key, defaultValue);
    }

    public static void clearTipPrefs() {
        SpUtil.clear(AppContext.getContext(), PREF_NAME);
    }
}
