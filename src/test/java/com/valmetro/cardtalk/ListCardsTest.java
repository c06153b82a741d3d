/*
 * Drives ListCards against cards saved through Host.addMyCard and checks its grid, speech,
 * recordings, delete buttons and lite limit. Unless lite has reached five cards, the adapter holds
 * a create tile at position 0, so counts are cards plus one. Tapping a card tile either speaks its
 * title through the screen's tts or plays its recording through MediaPlayer. The newest player's
 * shadow is caught in lastPlayer. Each recording is given to ShadowMediaPlayer as media info or as
 * a thrown IOException, keyed by its path under AppConstants.userCardsDir.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** My cards lists the user's cards with the create tile, speaks or plays them, deletes them, and stops at 5 in lite. */
@RunWith(RobolectricTestRunner.class)
public class ListCardsTest {
    private SharedPreferences prefs;
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        prefs.edit().putString("VersionType", "lite").putString("AppLanguage", "en_IN").putBoolean("NoADVT", false).commit();
        // Each new MediaPlayer overwrites lastPlayer. That is why one test copies it into first
        // before tapping the same card again.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
    }

    /**
     * Only laid-out children are searched. A tile scrolled out of view fails with the same
     * AssertionError as a missing title.
     */
    private static View tile(ListCards screen, String title) {
        GridView grid = screen.findViewById(R.id.cardlist);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (((TextView) child.findViewById(R.id.cardtitle)).getText().toString().equals(title)) return child;
        }
        throw new AssertionError("no tile " + title);
    }

    private static int savedCards() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Counts rows in usercards straight from the database, so a delete is checked in storage
        // and not just in the grid.
        return db.queryUserCards("SELECT * FROM `usercards`", null).size();
    }

    @Test
    public void listsSpeaksPlaysAndDeletesMyCards() {
        Host.addMyCard("Juice", "");
        Host.addMyCard("Mum", "mum_cardtalk.3gp");
        ActivityController<ListCards> controller = Robolectric.buildActivity(ListCards.class).setup();
        ListCards screen = controller.get();
        GridView grid = screen.findViewById(R.id.cardlist);
        // Two saved cards plus the create tile in front make 3.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("create", ((Card) grid.getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, tile(screen, "create").findViewById(R.id.delete_photo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unlockPro).getVisibility());

        tile(screen, "Juice").performClick();
        assertEquals("Juice", shadowOf(screen.tts).getLastSpokenText());
        // The 1000 ms duration lets the shadow prepare and start this file instead of failing it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.userCardsDir + "mum_cardtalk.3gp"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        tile(screen, "Mum").performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        tile(screen, "create").performClick();
        assertEquals(CreateCard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        tile(screen, "Juice").findViewById(R.id.delete_photo).performClick();
        // Drains the main looper so that work posted by the delete click has run before the toast
        // and database are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Selected Card Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCards());
        // The grid is looked up again after the delete. With Juice gone it holds create, then Mum.
        grid = controller.get().findViewById(R.id.cardlist);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Mum", ((Card) grid.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aRecordingTappedAgainStartsOverAnUnreadableOneIsReleasedAndTheVoiceEndsWithTheScreen() {
        Host.addMyCard("Mum", "mum_cardtalk.3gp");
        Host.addMyCard("Dad", "dad_cardtalk.3gp");
        ActivityController<ListCards> controller = Robolectric.buildActivity(ListCards.class).setup();
        ListCards screen = controller.get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.userCardsDir + "mum_cardtalk.3gp"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConstants.userCardsDir + "dad_cardtalk.3gp"), new IOException("unreadable"));

        tile(screen, "Mum").performClick();
        ShadowMediaPlayer first = lastPlayer;
        // Mum's recording lasts 1000 ms, so a second tap at 500 ms must end the first player.
        Host.idle(500);
        tile(screen, "Mum").performClick();
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        Host.idle(600); // past the end the first playback would have had
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        // The replay began at 500 ms and lasts 1000 ms. By 1600 ms it has finished and its player
        // is at END.
        Host.idle(500);
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());

        // Dad's data source throws an IOException, and the player made for it must still reach
        // END.
        tile(screen, "Dad").performClick();
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(screen.tts).isShutdown());
    }

    @Test
    public void liteStopsAtFiveCardsAndOffersTheUnlock() {
        // Four cards plus create make five tiles, the limit, with create still offered.
        for (int i = 1; i <= 4; i++) Host.addMyCard("Card " + i, "");
        ListCards screen = Robolectric.buildActivity(ListCards.class).setup().get();
        assertEquals(5, ((GridView) screen.findViewById(R.id.cardlist)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.unlockPro).getVisibility());

        Host.addMyCard("Card 5", "");
        // A fifth card in lite fills all five tiles with cards. Create leaves position 0 and
        // unlockPro shows instead.
        screen = Robolectric.buildActivity(ListCards.class).setup().get();
        GridView grid = screen.findViewById(R.id.cardlist);
        assertEquals(5, grid.getAdapter().getCount());
        assertNotEquals("create", ((Card) grid.getAdapter().getItem(0)).getTitle());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlockPro).getVisibility());
        screen.findViewById(R.id.unlockPro).performClick();
        assertEquals(payment_discount.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // In pro there is no limit: create returns ahead of the five cards and unlockPro hides.
        prefs.edit().putString("VersionType", "pro").commit();
        screen = Robolectric.buildActivity(ListCards.class).setup().get();
        assertEquals("create", ((Card) ((GridView) screen.findViewById(R.id.cardlist)).getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, screen.findViewById(R.id.unlockPro).getVisibility());
    }

    @Test
    public void createTileShowsNoDeleteIconAfterScrolling() {
        prefs.edit().putString("VersionType", "pro").commit();
        // Twenty cards plus create are more tiles than fit on screen, so scrolling recycles tile
        // views.
        for (int i = 1; i <= 20; i++) Host.addMyCard("Card " + i, "");
        ListCards screen = Robolectric.buildActivity(ListCards.class).setup().get();
        GridView grid = screen.findViewById(R.id.cardlist);
        // scrolling down and back up hands the create tile a recycled card view
        for (int i = 0; i < 20; i++) grid.scrollListBy(100);
        for (int i = 0; i < 20; i++) grid.scrollListBy(-100);
        // The grid must be back at the top so that tile can find create among the laid-out
        // children.
        assertEquals(0, grid.getFirstVisiblePosition());
        assertEquals(View.GONE, tile(screen, "create").findViewById(R.id.delete_photo).getVisibility());
    }
}
