/*
 * Covers the collage printer screen, which reads collage.json from the app's files directory and
 * places one draggable picture per card above a background view. open writes that file and sets
 * VersionType before building the activity. Tests check that pictures load from the system or user
 * card folder and that a touch drag moves a card. Printing must reach PrintServiceSpy only in pro,
 * while lite or an empty collage hides the print button.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.touch.BorderImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;


/** The collage printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintServiceSpy.class)
public class CollagePrinterTest {
    private CollagePrinter printer;
    private RelativeLayout collage;

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
        PrintServiceSpy.jobs.clear();
        Host.firstRunWithCatalogue();
    }

    /** Saves the collage as the collage builder does, and opens the printer on it in the given edition. */
    private void open(String edition, JSONObject... cards) throws Exception {
        // The file has the shape {"cards":{"collage":[card, ...]}}; called with no cards, the
        // array is empty.
        Files.write(Paths.get(AppConstants.filesDir, "collage.json"),
                new JSONObject().put("cards", new JSONObject().put("collage", new JSONArray(cards))).toString().getBytes());
        RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0).edit().putString("VersionType", edition).commit();
        printer = Robolectric.buildActivity(CollagePrinter.class).setup().get();
        collage = printer.findViewById(R.id.parentLayout);
    }

    private static JSONObject card(String title, String image, String type) throws Exception {
        // Every card has an empty audio and the system sound type. cardtype decides which folder
        // the image is read from, as the lite test shows with a user card.
        return new JSONObject().put("title", title).put("image", image).put("audio", "").put("cardtype", type).put("soundtype", "system");
    }

    /** Whether the collage's n-th card shows its picture (ImageView reads it from the card's file). */
    private boolean showsPicture(int n) {
        // Child 0 is the background, so card n sits at child n + 1.
        return ((BorderImageView) collage.getChildAt(n + 1)).getDrawable() != null;
    }

    @Test
    public void laysOutTheCardsLetsThemBeDraggedAndPrintsInPro() throws Exception {
        open("pro", card("a", "letter_a.png", "system"), card("b", "letter_b.png", "system"));
        assertEquals("the background and two cards", 3, collage.getChildCount());
        assertTrue(showsPicture(0));
        assertTrue(showsPicture(1));

        View card = collage.getChildAt(1);
        // Each row gives an action and one coordinate, used for both x and y: DOWN at (10,10),
        // moves to (10,10) and (60,60), then UP, a 50-pixel drag along both axes.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], move[1], move[1], 0));
        }
        // Only the direction of the drag is checked, as positive translations, not the exact
        // distance.
        assertTrue("dragged to the right", card.getTranslationX() > 0);
        assertTrue("and down", card.getTranslationY() > 0);

        View print = printer.findViewById(R.id.printButton);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        // The job is named My Collage, whatever the cards are.
        assertEquals("[My Collage]", PrintServiceSpy.jobs.toString());
        assertEquals("Print task created", ShadowToast.getTextOfLatestToast());
        // The button is still visible after the job is created.
        assertEquals(View.VISIBLE, print.getVisibility());
    }

    @Test
    public void liteAndEmptyCollagesCannotPrint() throws Exception {
        open("lite");
        // An empty collage gets a toast, and only the background is added.
        assertEquals("No image found for collage", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collage.getChildCount());
        assertEquals(View.GONE, printer.findViewById(R.id.printButton).getVisibility());

        // The user cards folder need not exist in a fresh process, so it is created before a
        // system picture is copied into it as mine.png.
        new File(AppConstants.userCardsDir).mkdirs();
        Files.copy(Paths.get(AppConstants.systemCardsDir, "letter_c.png"), Paths.get(AppConstants.userCardsDir, "mine.png"));
        open("lite", card("mine", "mine.png", "user"));
        assertTrue("a user card's picture is in the user's folder", showsPicture(0));
        View print = printer.findViewById(R.id.printButton);
        // In lite the print button is gone, yet performClick still runs its handler, which refuses
        // with a toast and sends no job.
        assertEquals(View.GONE, print.getVisibility());
        print.performClick();
        assertEquals("Get PRO version to print this Collage", ShadowToast.getTextOfLatestToast());
        assertTrue(PrintServiceSpy.jobs.isEmpty());
    }
}
