/*
 * Tests the pro-purchase screen under Robolectric, starting each time from a reset process with
 * the first-run preference values the screen reads. Opening the screen shows a four-number lock
 * dialog at once, and the answer helper fills its fields and presses submit. One test solves the
 * lock by typing the shown numbers in ascending order, then checks that a buy attempt is reported
 * as not completed and leaves the edition settings as they were. The other test uses up the three
 * allowed wrong answers and then cancels.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The pro screen (payment_discount) with the parental lock and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDiscountTest {
    /**
     * The "GeneralSettings" store: setup writes what the screen reads into it, and the first test
     * checks it after the purchase attempt.
     */
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        // splash's first-run values for what this screen reads
        prefs.edit().putString("VersionType", "lite").putBoolean("NoADVT", false).putBoolean("PaymentLockScreen", true).commit();
    }

    @Test
    public void afterTheLockBuyingIsAnsweredUnpaidAndTheAppStaysLite() {
        payment_discount screen = Robolectric.buildActivity(payment_discount.class).setup().get();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        int[] queries = {R.id.textViewQuery1, R.id.textViewQuery2, R.id.textViewQuery3, R.id.textViewQuery4};
        int[] asked = new int[4];
        // The four shown numbers are parsed as ints so they sort numerically; shown 42, 7, 93, 15,
        // the answer typed is 7, 15, 42, 93.
        for (int i = 0; i < 4; i++) asked[i] = Integer.parseInt(((TextView) lock.findViewById(queries[i])).getText().toString());
        Arrays.sort(asked);
        // Appending "" turns each sorted int into the text typed into its field, smallest into the
        // first field.
        answer(lock, asked[0] + "", asked[1] + "", asked[2] + "", asked[3] + "");
        // A correct answer closes the lock dialog but leaves the screen open.
        assertFalse(lock.isShowing());

        Button buy = screen.findViewById(R.id.btnBuyPro);
        TextView status = screen.findViewById(R.id.paymentStatus);
        // The click disables the button and shows the waiting text until the purchase answer
        // arrives.
        buy.performClick();
        assertFalse(buy.isEnabled());
        assertEquals(screen.getString(R.string.paymentWaiting), status.getText().toString());
        // After 100 ms of main-looper time the answer has arrived: the status line and a toast
        // both say not completed, and the button works again.
        Host.idle(100);
        assertEquals(screen.getString(R.string.paymentNotCompleted), status.getText().toString());
        assertEquals(screen.getString(R.string.paymentNotCompleted), ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isEnabled());
        assertFalse(screen.isFinishing());
        // A refused purchase must not change the edition settings or store purchase data.
        assertEquals("lite", prefs.getString("VersionType", null));
        assertFalse(prefs.getBoolean("NoADVT", true));
        assertEquals("", prefs.getString("PurchaseInfo", ""));
    }

    @Test
    public void threeWrongAnswersLockTheFieldsAndCancelClosesTheScreen() {
        payment_discount screen = Robolectric.buildActivity(payment_discount.class).setup().get();
        Dialog lock = ShadowDialog.getLatestDialog();
        for (int attempt = 1; attempt <= 3; attempt++) {
            answer(lock, "100", "100", "100", "100"); // the numbers asked are 0..99
            // The first two misses toast "Try again :("; the third toasts the max-attempt message.
            assertEquals(attempt < 3 ? "Try again :(" : "Max attempt done, Try Later.", ShadowToast.getTextOfLatestToast());
        }
        // After the third miss, submit and the answer fields are disabled while the dialog stays
        // open, so cancel is the only way out.
        assertFalse(lock.findViewById(R.id.buttonSubmit).isEnabled());
        assertFalse(lock.findViewById(R.id.editText1).isEnabled());
        assertTrue(lock.isShowing());

        // Cancel dismisses the lock and also finishes the screen behind it.
        lock.findViewById(R.id.btnCancel).performClick();
        assertFalse(lock.isShowing());
        assertTrue(screen.isFinishing());
    }

    /**
     * Fills editText1 to editText4 from values in order and presses submit; it reads exactly four
     * values, so fewer throws an index error.
     */
    private static void answer(Dialog lock, String... values) {
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        for (int i = 0; i < 4; i++) ((TextView) lock.findViewById(fields[i])).setText(values[i]);
        lock.findViewById(R.id.buttonSubmit).performClick();
    }
}
