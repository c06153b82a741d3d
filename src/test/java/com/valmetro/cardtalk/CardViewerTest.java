/*
 * Exercises the cardviewer screen against the catalogue installed by Host.firstRunWithCatalogue.
 * It covers paging, hearing a tapped card spoken, switching category through the popup menu, the
 * lite limit on a category, printing in pro, and playing a user card's recording. Helpers find the
 * pager child whose label begins with a card title, tap its container and read back what the
 * text-to-speech shadow last spoke. Media players are captured through ShadowMediaPlayer's create
 * listener, so each tap's player state can be checked afterwards.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.internal.view.menu.MenuBuilder;
import com.valmetro.cardtalk.billing.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/** The card viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintServiceSpy.class)
public class CardViewerTest {
    private ActivityController<cardviewer> controller;
    private cardviewer viewer;
    private ViewPager pager;

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
        // PrintServiceSpy.jobs is static, so it is emptied for every test.
        PrintServiceSpy.jobs.clear();
        Host.firstRunWithCatalogue();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0);
    }

    private void open() {
        // The controller is kept so a test can later drive the screen through pause, stop and
        // destroy.
        controller = Robolectric.buildActivity(cardviewer.class).setup();
        viewer = controller.get();
        pager = viewer.findViewById(R.id.cardViewPager);
        shadowOf(viewer.speech).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is ready
        // Drains the main looper, so work posted by setup and by onInit has run before the pager
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page showing the card with the title (the current page or one next to it). */
    private View page(String title) {
        // Drains the looper first, so pages built after a setCurrentItem or a category change
        // already exist.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = pager.getChildAt(i).findViewById(R.id.cardLabel);
            // A label holds the title, a newline and more text. Matching on the title plus a
            // newline stops "a" from matching a label that starts "ant".
            if (label != null && label.getText().toString().startsWith(title + "\n")) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for " + title);
    }

    private String tapAndHear(String title) {
        page(title).findViewById(R.id.cardContainer).performClick();
        // Returns null when the tap spoke nothing, which the recording test relies on.
        return shadowOf(viewer.speech).getLastSpokenText();
    }

    private void openCategory(String name) {
        viewer.findViewById(R.id.linkCardView).performClick();
        // The popup opened by linkCardView is the latest one Robolectric recorded.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Every item with a matching title is invoked; a name with no match leaves the current
            // category as it is.
            if (menu.getItem(i).getTitle().toString().equals(name)) ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesThroughACategorySpeakingEachCardAndSwitchesCategory() {
        // Registers en-IN as available in the shadow, so the viewer can select that language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN"));
        open();
        assertEquals(new Locale("en", "IN"), shadowOf(viewer.speech).getCurrentLanguage());
        assertEquals(List.of("A", "B", "C", "D"), Host.pageTitles(pager));
        assertEquals("a", tapAndHear("a"));
        pager.setCurrentItem(1);
        assertEquals("b", tapAndHear("b"));

        openCategory("ANIMALS");
        // Switching category sends the pager back to its first page.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("lite shows 8 of the 10 animals", List.of("CAT", "DOG", "COW", "DUCK", "FISH", "HORSE", "LION", "PIG"), Host.pageTitles(pager));
        assertEquals("cat", tapAndHear("cat"));
        // The edition change is picked up on the next category load without reopening the screen;
        // lite showed 8 animals and pro shows all 10.
        prefs().edit().putString("VersionType", "pro").commit();
        openCategory("ANIMALS");
        assertEquals(10, Host.pageTitles(pager).size());
    }

    @Test
    public void printsInProWithThePrintOptionOn() {
        open();
        assertEquals("the print option is off by default", View.GONE, page("a").findViewById(R.id.printButton).getVisibility());

        prefs().edit().putBoolean("ShowCardPrintOption", true).commit();
        // A new screen is opened after turning the option on, so the test does not rely on
        // existing pages noticing the change.
        open();
        View print = page("a").findViewById(R.id.printButton);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        // In lite the button is visible but refuses, and no job reaches the print service.
        assertEquals("Get PRO version to print this Card", ShadowToast.getTextOfLatestToast());
        assertTrue(PrintServiceSpy.jobs.isEmpty());

        prefs().edit().putString("VersionType", "pro").commit();
        // The same button is clicked again after the switch to pro, so the edition is checked at
        // click time, not when the page was built.
        print.performClick();
        // The job name is Talking_ABA_Card_ followed by the card's title.
        assertEquals("[Talking_ABA_Card_a]", PrintServiceSpy.jobs.toString());
        assertEquals("Print task created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCardsComeFirstAndPlayTheirRecording() {
        // With a single user card stored, the viewer opens on that card alone instead of the
        // catalogue's first category.
        Host.addMyCard("mum", "mum_cardtalk.3gp");
        String recording = AppConstants.userCardsDir + "mum_cardtalk.3gp";
        // MediaInfo(1000, 0) gives the recording 1000 ms of playback and no preparation delay, so
        // it starts as soon as it is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, so players.get(0) is the first one made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        open();
        assertEquals(List.of("MUM"), Host.pageTitles(pager));
        page("mum").findViewById(R.id.cardContainer).performClick();
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(recording), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("a recording is played, not spoken", null, shadowOf(viewer.speech).getLastSpokenText());
    }

    @Test
    public void aRecordingTappedAgainStartsOverAnUnreadableOneIsReleasedAndTheVoiceEndsWithTheScreen() {
        Host.addMyCard("mum", "mum_cardtalk.3gp");
        Host.addMyCard("dad", "dad_cardtalk.3gp");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.userCardsDir + "mum_cardtalk.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConstants.userCardsDir + "dad_cardtalk.3gp"), new IOException("unreadable"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        open();
        page("mum").findViewById(R.id.cardContainer).performClick();
        Host.idle(500);
        // The card is tapped again halfway through the 1000 ms recording. The first player is
        // released and a new one is made.
        page("mum").findViewById(R.id.cardContainer).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Host.idle(600); // past the end the first playback would have had
        // players.get(1) is the replacement, still playing after the first player's own end time
        // has passed.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        // The dad file throws IOException when its data source is set, so its player, the third
        // one made, is released straight away.
        page("dad").findViewById(R.id.cardContainer).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        // Destroying the screen shuts down its TextToSpeech engine.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(viewer.speech).isShutdown());
    }
}
