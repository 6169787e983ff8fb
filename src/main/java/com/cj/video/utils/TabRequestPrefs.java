/*
 * Saves and reads one timestamp per tab in a private SharedPreferences file. The key is a fixed
 * prefix followed by the tab id.
 */
package com.cj.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.utils.SpUtil;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.PrefsCompat;

public class TabRequestPrefs {
	private static final String PREF_NAME = "tab_request_name";
	private static final String KEY_PREFIX = "tab_request_key_";

	public static void saveTabRequestTime(String tabId, long time) {
		SharedPreferences pref = SpUtil.getPreferences(AppContext.resolveContext(), PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Example: tab id "home" is stored under "tab_request_key_home". A null id is concatenated
		// as "tab_request_key_null".
		editor.putLong(KEY_PREFIX + tabId, time);
		PrefsCompat.apply(editor);
	}

	public static long getTabRequestTime(String tabId, long defValue) {
		SharedPreferences pref = SpUtil.getPreferences(AppContext.resolveContext(), PREF_NAME, Context.MODE_PRIVATE);
		// Returns defValue when no time has been saved for this tab.
		return pref.getLong(KEY_PREFIX + tabId, defValue);
	}
}
