/*
 * Writes a string, an int and a boolean through MultiProcessSharedPreferences, reads them back,
 * and checks the default for a missing key and the removal of a key.
 */
package com.syravel.video.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiProcessSharedPreferencesTest {

    @Test
    public void keepsAndReturnsValuesThroughTheProvider() {
        SharedPreferences prefs = MultiProcessSharedPreferences.create(RuntimeEnvironment.getApplication(),
                "com.cj.tubebrowser", "settings", 1, true);
        assertTrue(prefs.edit().putString("name", "clip").putInt("count", 3).putBoolean("on", true).commit());

        assertEquals("clip", prefs.getString("name", null));
        assertEquals(3, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("on", false));
        // A key that was never written returns the caller's default, here 7.
        assertEquals(7L, prefs.getLong("absent", 7L));

        prefs.edit().remove("name").commit();
        assertFalse(prefs.contains("name"));
        // Of the three keys written, only count and on remain after the removal, hence 2.
        assertEquals(2, prefs.getAll().size());
    }
}
