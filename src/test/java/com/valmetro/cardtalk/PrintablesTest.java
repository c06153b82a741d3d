/*
 * Tests the printables screen: a ViewPager of cards, a popup menu of categories and a print button
 * on each card. Setup resets the process, clears the recorded print jobs, registers the content
 * provider the image loading relies on, installs a catalogue and empties the card server's request
 * log. open must run before the other helpers: it sets the screen and pager that page reads.
 * waitFor polls while background work finishes, and print waits for the toast that ends every
 * print attempt. The tests check that pictures load, that the category menu swaps pages and that
 * printing creates a named job. They also check that a missing thumbnail is fetched from the
 * server and that a missing print picture is reported without any job.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.view.menu.MenuBuilder;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cardserver.CardServer;

/** The printables. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintServiceSpy.class)
public class PrintablesTest {
    /**
     * Set only by open; page and print need open to have run first.
     */
    private printables screen;
    private ViewPager pager;

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
        PrintServiceSpy.jobs.clear();
        // Android creates the content providers of the manifest as the app starts; Robolectric leaves that to the test
        ProviderInfo picasso = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider("com.valmetro.cardtalk.com.squareup.picasso", 0);
        // The class is loaded by its manifest name and registered under the same authority, as
        // Android itself would do.
        Robolectric.setupContentProvider(Class.forName(picasso.name).asSubclass(ContentProvider.class), picasso.authority);
        Host.firstRunWithCatalogue();
        // Emptying the request log means the later contains checks see only fetches made during
        // this test.
        CardServer.start().clearRequests();
    }

    private void open() {
        screen = Robolectric.buildActivity(printables.class).setup().get();
        pager = screen.findViewById(R.id.cardViewPager);
        // Running the main looper lets work the screen posted during setup finish before the pager
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page showing the card with the title. */
    private View page(String title) {
        // The pager adds its pages as the looper runs, and only attached children are searched, so
        // a page far from the current one is not found and the helper throws.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = pager.getChildAt(i).findViewById(R.id.cardLabel);
            if (label != null && label.getText().toString().equals(title)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for " + title);
    }

    /** Lets the main looper run while the app works in the background, until the condition holds (at most 20 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round gives 50 ms of looper time plus 50 ms of real sleep, so background threads
        // can progress and their posted results get delivered; 400 rounds sleep at most 20 s.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Host.idle(50);
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a timeout fails as an assertion instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    private void print(String title) throws InterruptedException {
        // Without the reset, the wait below could stop on a toast shown before the click.
        ShadowToast.reset();
        page(title).findViewById(R.id.printButton).performClick();
        // Every print attempt ends with a toast, whether a job was created or not.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void pagesThroughACategoryWithPicturesAndPrintsOne() throws Exception {
        open();
        assertEquals(List.of("A"), Host.pageTitles(pager));
        assertNotNull(((ImageView) page("a").findViewById(R.id.cardimage)).getDrawable());

        // This link opens a popup menu listing the categories.
        screen.findViewById(R.id.linkPrintCards).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) categories.add(menu.getItem(i).getTitle().toString());
        assertEquals(List.of("ALPHABETS", "NUMBERS", "COLOURS"), categories);
        ((MenuBuilder) menu).performItemAction(menu.getItem(1), 0);
        // Picking the second item, NUMBERS, replaces the pages with that category's cards.
        assertEquals(List.of("ONE"), Host.pageTitles(pager));

        print("one");
        assertEquals("Print task created", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PrintServiceSpy.jobs.size());
        // The job name is passed as the failure message; it must be the fixed prefix followed by
        // exactly six digits.
        assertTrue(PrintServiceSpy.jobs.get(0), PrintServiceSpy.jobs.get(0).matches("Talking ABA Card - \\d{6}"));
        // The printed picture was fetched from the card server under its images path.
        assertTrue(CardServer.start().requests().contains("https://cards.example/talking-cards/images/number_one.png"));
    }

    @Test
    public void picturesMissingHereComeFromTheServerAndAMissingPrintIsReported() throws Exception {
        // Removing the stored thumbnail forces the screen to fetch it; assertTrue also proves the
        // catalogue had written the file.
        assertTrue(new File(AppConstants.systemCardsDir, "letter_a_thumb.png").delete());
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Pointing the card's imagepath at images/missing.png leaves the print step without a
        // picture while the thumbnail still loads.
        database.executeSql("UPDATE `systemcards` SET `imagepath` = 'images/missing.png' WHERE `title` = 'a' AND `type` = 1;");
        database.closeDatabase();

        open();
        ImageView picture = page("a").findViewById(R.id.cardimage);
        // The thumbnail arrives from the server in the background, so the test waits instead of
        // reading it at once.
        waitFor(() -> picture.getDrawable() != null);
        // The not-found picture would also satisfy the wait, so its resource id is ruled out
        // explicitly.
        assertNotEquals("not the not-found picture", R.drawable.talkingcards_404, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(CardServer.start().requests().contains("https://cards.example/talking-cards/thumbs/letter_a_thumb.png"));

        print("a");
        assertEquals("Image not available for print!", ShadowToast.getTextOfLatestToast());
        // The failed print must not reach the print service at all.
        assertTrue(PrintServiceSpy.jobs.isEmpty());
    }
}
