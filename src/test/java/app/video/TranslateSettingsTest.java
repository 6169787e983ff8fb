/*
 * Checks the translate flags: each reads false, or the default the caller gives, until it is
 * written, and after that it reads back the written value.
 */
package app.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranslateSettingsTest {

    @Test
    public void flagsAreFalseOrTheGivenDefaultUntilWrittenThenReadBack() {
        assertFalse(TranslateSettings.getTranslatePref(TranslateSettings.keyTranslate));
        assertTrue(TranslateSettings.getTranslatePrefWithDefault(TranslateSettings.keyTranslateWeb, true));

        TranslateSettings.setTranslatePref(TranslateSettings.keyTranslate, true);
        TranslateSettings.setTranslatePref(TranslateSettings.keyTranslateWeb, false);

        assertTrue(TranslateSettings.getTranslatePref(TranslateSettings.keyTranslate));
        // A stored false must win over the default of true, which shows the default applies only
        // while the key is unset.
        assertFalse(TranslateSettings.getTranslatePrefWithDefault(TranslateSettings.keyTranslateWeb, true));
    }
}
