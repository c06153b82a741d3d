/*
 * Checks that picking a language on the Language screen saves its code under AppLanguage in
 * GeneralSettings, and that ListCards' text-to-speech then uses that locale. Each test starts from
 * en_IN in lite and clicks a radio button. It then starts ListCards and fires the speech engine's
 * init callback itself. The locale availability registered just before decides whether the saved
 * language is kept or UK English is used.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.RadioButton;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The language screen saves the choice, and the card speech speaks in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        // Every test starts from en_IN. A radio that is checked on opening therefore shows the
        // screen read AppLanguage. commit writes the settings before any activity is built.
        prefs.edit().putString("VersionType", "lite").putString("AppLanguage", "en_IN").putBoolean("NoADVT", false).commit();
    }

    /** My cards' speech, once the speech engine has started. */
    private static TextToSpeech startedSpeech() {
        ListCards cards = Robolectric.buildActivity(ListCards.class).setup().get();
        // The test reports success itself, and the assertions that follow rely on the locale being
        // applied once this callback has run.
        shadowOf(cards.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return cards.tts;
    }

    @Test
    public void choosingALanguageSavesItAndSpeechUsesIt() {
        Language screen = Robolectric.buildActivity(Language.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_eng_ind)).isChecked());
        screen.findViewById(R.id.radio_french).performClick();
        assertEquals("fr_FR", prefs.getString("AppLanguage", ""));
        assertFalse(((RadioButton) screen.findViewById(R.id.radio_eng_ind)).isChecked());

        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        assertEquals(Locale.FRANCE, shadowOf(startedSpeech()).getCurrentLanguage());
    }

    @Test
    public void savedLanguageIsShownAgainAndAnUnavailableVoiceFallsBackToUkEnglish() {
        Robolectric.buildActivity(Language.class).setup().get().findViewById(R.id.radio_japanese).performClick();
        Language again = Robolectric.buildActivity(Language.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_japanese)).isChecked());

        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        // Only France is registered as available, so the Japanese choice saved above cannot be
        // used and the speech ends on UK English.
        assertEquals(Locale.UK, shadowOf(startedSpeech()).getCurrentLanguage());
    }
}
