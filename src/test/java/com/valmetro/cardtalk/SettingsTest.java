/*
 * Tests the settings screen. Setup resets the process, clears the static lock dialog, sets two
 * private statics back by reflection and writes the first-run values the screen reads. open starts
 * settings with the extra the bottom bar sends, and startedClass reads the next screen it
 * launched. One test checks that switches and radio buttons save to preferences and that buttons
 * open their screens. Another checks that the theme picker saves and applies a theme, with six
 * swatches in lite and twenty in pro. The last works through the number lock: one miss, a right
 * answer, then three misses and cancel.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The settings screen, its theme picker, its buttons and its number lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        // The lock dialog is kept in a static field, so it is cleared to keep a dialog from an
        // earlier test from being reused.
        settings.lockScreen = null;
        // Both private statics are set back to their first-run values so a value left by an
        // earlier test does not carry over.
        ReflectionHelpers.setStaticField(settings.class, "showLockScreen", true);
        ReflectionHelpers.setStaticField(settings.class, "cardTitleCase", 0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        // what splash writes on a first run (the keys settings reads)
        prefs.edit().putString("VersionType", "lite").putBoolean("SelectDeck", false).putBoolean("SingleCard", false)
                .putBoolean("PaymentLockScreen", true).putBoolean("SettingsLockScreen", true)
                .putBoolean("ShowCardText", true).putBoolean("ShowCardPrintOption", false)
                .putInt("CardTitleTextCase", 0).commit();
    }

    /** As MainActivity's bottom bar opens it. */
    private ActivityController<settings> open() {
        // The extra is the string "1", not a boolean.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class).putExtra("showLockScreen", "1");
        return Robolectric.buildActivity(settings.class, intent).setup();
    }

    private static String startedClass(Activity activity) {
        // Each call removes the oldest started intent, so checking right after each click keeps
        // clicks and screens paired.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAndTitleCaseAreSavedAndButtonsOpenTheirScreens() {
        // With the settings lock off, the screen opens without the number dialog.
        prefs.edit().putBoolean("SettingsLockScreen", false).commit();
        settings activity = open().get();
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.selectDeck).performClick();
        activity.findViewById(R.id.singleCard).performClick();
        activity.findViewById(R.id.paymentLockScreen).performClick();
        activity.findViewById(R.id.settingsLockScreen).performClick();
        // Upper case is stored as 2 and lower case as 1, with 0 the first-run value: rbUpper gives
        // 2 and rbLower then gives 1.
        activity.findViewById(R.id.rbUpper).performClick();
        assertTrue(prefs.getBoolean("SelectDeck", false));
        assertTrue(prefs.getBoolean("SingleCard", false));
        assertEquals(activity.getString(R.string.single_card_on), ((TextView) activity.findViewById(R.id.tv_singleCard)).getText().toString());
        assertFalse(prefs.getBoolean("PaymentLockScreen", true));
        // SettingsLockScreen began false and PaymentLockScreen true, so one click flips each
        // stored value.
        assertTrue(prefs.getBoolean("SettingsLockScreen", false));
        assertEquals(2, prefs.getInt("CardTitleTextCase", 0));
        activity.findViewById(R.id.rbLower).performClick();
        assertEquals(1, prefs.getInt("CardTitleTextCase", 0));
        // hiding the card text hides the case choice
        activity.findViewById(R.id.showCardTitle).performClick();
        assertFalse(prefs.getBoolean("ShowCardText", true));
        assertEquals(View.GONE, activity.findViewById(R.id.rgCardTitleCase).getVisibility());

        // lite: unlock button and payment lock shown, print option hidden
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlockPro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.showCardPrintOption).getVisibility());
        // Each button's target is checked right after its click, before the next click adds
        // another intent.
        activity.findViewById(R.id.btnCreateCard).performClick();
        assertEquals(ListCards.class.getName(), startedClass(activity));
        activity.findViewById(R.id.btnEditDeck).performClick();
        assertEquals(editdeck.class.getName(), startedClass(activity));
        activity.findViewById(R.id.btnSelectLanguage).performClick();
        assertEquals(Language.class.getName(), startedClass(activity));
        activity.findViewById(R.id.unlockPro).performClick();
        assertEquals(payment_discount.class.getName(), startedClass(activity));

        // a new screen shows what was saved
        settings again = Robolectric.buildActivity(settings.class).setup().get();
        // A fresh activity shows the stored choices, including the hidden case group.
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.selectDeck)).isChecked());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rbLower)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.rgCardTitleCase).getVisibility());
    }

    /** The colour picker's swatches. */
    private static GridLayout swatches() {
        // The picker's swatch grid is found by searching the latest dialog's view tree.
        return findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first GridLayout it meets, or null if the tree has none.
     */
    private static GridLayout findGrid(View v) {
        if (v instanceof GridLayout) return (GridLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridLayout found = findGrid(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.data holds the colour itself rather than a reference to it.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void themePickerSavesAndAppliesTheEditionsTheme() {
        prefs.edit().putBoolean("SettingsLockScreen", false).commit();
        ActivityController<settings> controller = open();
        controller.get().findViewById(R.id.btnTheme).performClick();
        assertEquals(6, swatches().getChildCount());
        swatches().getChildAt(0).performClick();
        // Running the main looper lets the work posted by the swatch click finish before the saved
        // theme and colour are read.
        ShadowLooper.idleMainLooper();
        // In lite, swatch 0 saves the red style's id.
        assertEquals(R.style.AppTheme_RED, prefs.getInt("Theme", 0));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.theme_red), colorPrimary(controller.get()));

        // lite: slot 5 is the default theme
        controller.get().findViewById(R.id.btnTheme).performClick();
        swatches().getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.style.BaseAppTheme, prefs.getInt("Theme", 0));

        // pro: all 20 themes, slot 5 is BASELIGHT
        prefs.edit().putString("VersionType", "pro").commit();
        // The edition is read each time the picker opens, so changing VersionType alone gives
        // twenty swatches on the same activity.
        controller.get().findViewById(R.id.btnTheme).performClick();
        assertEquals(20, swatches().getChildCount());
        // The same slot 5 means a different theme in pro than in lite.
        swatches().getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.style.AppTheme_BASELIGHT, prefs.getInt("Theme", 0));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.theme_baselight), colorPrimary(controller.get()));
    }

    /**
     * Fills the four answer fields in order and presses submit; exactly four values are needed.
     */
    private static void answer(Dialog lock, String... values) {
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        for (int i = 0; i < 4; i++) ((EditText) lock.findViewById(fields[i])).setText(values[i]);
        lock.findViewById(R.id.buttonSubmit).performClick();
    }

    @Test
    public void numberLockOpensOnTheRightAnswerLocksAfterThreeWrongAndCancelLeaves() {
        settings activity = open().get();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        int[] asked = new int[4];
        int[] queries = {R.id.textViewQuery1, R.id.textViewQuery2, R.id.textViewQuery3, R.id.textViewQuery4};
        for (int i = 0; i < 4; i++) asked[i] = Integer.parseInt(((TextView) lock.findViewById(queries[i])).getText().toString());
        Arrays.sort(asked);
        // A miss first shows that one wrong answer does not close or lock the dialog.
        answer(lock, "100", "100", "100", "100");
        assertEquals("Try again :(", ShadowToast.getTextOfLatestToast());
        // The shown numbers in ascending order are the right answer.
        answer(lock, String.valueOf(asked[0]), String.valueOf(asked[1]), String.valueOf(asked[2]), String.valueOf(asked[3]));
        assertFalse(lock.isShowing());
        // A right answer closes the lock and leaves settings open.
        assertFalse(activity.isFinishing());

        // a new visit asks again; three wrong answers lock the fields, cancel leaves
        activity = open().get();
        lock = ShadowDialog.getLatestDialog();
        answer(lock, "100", "100", "100", "100");
        answer(lock, "100", "100", "100", "100");
        // After two misses the fields are still enabled; they lock only on the third.
        assertTrue(lock.findViewById(R.id.editText1).isEnabled());
        answer(lock, "100", "100", "100", "100");
        assertEquals("Max attempt done, Try Later.", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.findViewById(R.id.buttonSubmit).isEnabled());
        // The third miss disables every field, the last one included, along with submit.
        assertFalse(lock.findViewById(R.id.editText4).isEnabled());
        assertTrue(lock.isShowing());
        lock.findViewById(R.id.btnCancel).performClick();
        assertFalse(lock.isShowing());
        // Cancel after the lock-out closes the dialog and finishes settings.
        assertTrue(activity.isFinishing());
    }
}
