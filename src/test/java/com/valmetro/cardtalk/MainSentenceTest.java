/*
 * Checks MainActivity's sentence strip. Cards tapped in the grid join the rv_cards RecyclerView,
 * and playSounds speaks their titles in order. Strip cards can be tapped to replay, long-pressed
 * to remove, or dragged by their handle to reorder. The fixed w411dp-h891dp screen keeps layout
 * sizes stable for the drag's touch coordinates. mainWithMyCards saves titled cards in order
 * before launch, tapCard builds a grid tile through the adapter and clicks it, and strip reads
 * titles from the strip's laid-out children.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sentence strip of the main screen, and play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainSentenceTest {

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @Test
    public void tappedCardsFillTheStripAndPlaySpeaksThem() {
        MainActivity main = mainWithMyCards("I", "want", "juice");
        tapCard(main, 0);
        tapCard(main, 1);
        tapCard(main, 2);
        assertEquals(Arrays.asList("I", "want", "juice"), strip(main));
        main.findViewById(R.id.playSounds).performClick();
        // Titles are joined with spaces, and trim removes any spacing at the ends.
        assertEquals("I want juice", shadowOf(main.speech).getLastSpokenText().toString().trim());
    }

    @Test
    public void playWithoutCardsSaysSoAndTheStripHoldsThreeCardsAtMost() {
        MainActivity main = mainWithMyCards("I", "want", "juice", "more");
        main.findViewById(R.id.playSounds).performClick();
        // An empty strip speaks a prompt instead of staying silent.
        assertEquals("No card selected. Please select cards to play", shadowOf(main.speech).getLastSpokenText());

        // Four taps with room for three: the fourth card is left out and frameContent dims to 0.3
        // while the strip is full.
        for (int i = 0; i < 4; i++) tapCard(main, i);
        assertEquals(Arrays.asList("I", "want", "juice"), strip(main));
        assertEquals(0.3f, main.findViewById(R.id.frameContent).getAlpha(), 0f);

        RecyclerView rv = main.findViewById(R.id.rv_cards);
        // Tapping a strip card speaks only that card's title.
        rv.getChildAt(1).performClick();
        assertEquals("want", shadowOf(main.speech).getLastSpokenText().toString());
        // A long press removes the card once idled, and with room again frameContent returns to
        // full opacity.
        rv.getChildAt(1).performLongClick();
        Host.idle(100);
        assertEquals(Arrays.asList("I", "juice"), strip(main));
        assertEquals(1f, main.findViewById(R.id.frameContent).getAlpha(), 0f);
    }

    @Test
    public void aStripCardDraggedByItsHandleChangesTheSentenceOrder() {
        MainActivity main = mainWithMyCards("I", "want", "juice");
        for (int i = 0; i < 3; i++) tapCard(main, i);
        RecyclerView rv = main.findViewById(R.id.rv_cards);
        View first = rv.getChildAt(0);
        View handle = first.findViewById(R.id.dragImage);
        // Centre of the drag handle in the RecyclerView's coordinates: the item's offset plus the
        // handle's offset inside it.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;

        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // Pressing the handle colours the card's background as the drag begins.
        assertEquals(0x77ff0000, ((ColorDrawable) first.getBackground()).getColor());
        // Short of the strip's right edge: past it ItemTouchHelper scrolls on every frame.
        for (float dx : new float[] {0.25f, 0.5f, 0.75f, 1f, 1.1f}) touch(rv, MotionEvent.ACTION_MOVE, x + dx * first.getWidth(), y);
        // Released more than one item width to the right, so the first card lands in second place.
        touch(rv, MotionEvent.ACTION_UP, x + 1.1f * first.getWidth(), y);
        Host.idle(1000);

        assertEquals(Arrays.asList("want", "I", "juice"), titles(main.selectedCards));
        // The background is reset once the drag ends.
        assertEquals(0x00ffffff, ((ColorDrawable) first.getBackground()).getColor());
        main.findViewById(R.id.playSounds).performClick();
        assertEquals("want I juice", shadowOf(main.speech).getLastSpokenText().toString().trim());
    }

    @Test
    public void aRecordedStripCardTappedAgainStartsOverAndAnUnreadableOneIsReleased() {
        Host.addMyCard("mum", "mum_cardtalk.3gp");
        Host.addMyCard("dad", "dad_cardtalk.3gp");
        // Only the two recorded cards added above are on the grid.
        MainActivity main = mainWithMyCards();
        tapCard(main, 0);
        tapCard(main, 1);
        assertEquals(Arrays.asList("mum", "dad"), strip(main));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.userCardsDir + "mum_cardtalk.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppConstants.userCardsDir + "dad_cardtalk.3gp"), new IOException("unreadable"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gathers players in the order they are made: 0 for the first tap, 1 for the replay and 2
        // for the unreadable dad card.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        RecyclerView rv = main.findViewById(R.id.rv_cards);
        rv.getChildAt(0).performClick();
        Host.idle(500);
        // A second tap halfway through the 1000 ms recording ends the first player.
        rv.getChildAt(0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        Host.idle(600); // past the end the first playback would have had
        // The replay began at 500 ms, so at 1100 ms it is still playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        rv.getChildAt(1).performClick();
        // The player for the file that throws an IOException is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    private static MainActivity mainWithMyCards(String... titles) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 0; i < titles.length; i++) {
            Card card = new Card();
            card.setTitle(titles[i]);
            card.setImage(titles[i] + ".png");
            card.setImageSource(1);
            // sortOrder follows the argument order, so grid position i holds titles[i].
            card.setSortOrder(i);
            card.setStatus(1);
            db.insertCard(card);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0).edit()
                .putBoolean("FirstTimeRunWalkthrough", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(100);
        return main;
    }

    private static void tapCard(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.cardlist);
        // getView builds a new tile for the position, so any card can be tapped whether or not it
        // is laid out.
        grid.getAdapter().getView(position, null, grid).performClick();
        Host.idle(100);
    }

    private static List<String> strip(MainActivity main) {
        RecyclerView rv = main.findViewById(R.id.rv_cards);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.cardtitle)).getText().toString());
        return shown;
    }

    private static List<String> titles(List<Card> cards) {
        List<String> titles = new ArrayList<>();
        for (Card card : cards) titles.add(card.getTitle());
        return titles;
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Gives the event the current time for both down time and event time. The 20 ms idle
        // afterwards lets the drag handling run between moves.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
        Host.idle(20);
    }
}
