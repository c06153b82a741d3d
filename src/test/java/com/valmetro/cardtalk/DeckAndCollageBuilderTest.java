/*
 * Drives the deck editor (editdeck) and the collage builder through their screens. The driven
 * steps are: pick a category from the popup menu, tap grid tiles to add cards to the strip, tap
 * strip tiles to remove them, and save to key.json in AppConstants.filesDir. The tests also check
 * how many cards lite and pro allow. freshProcess runs Host.firstRunWithCatalogue, so the database
 * holds the synced cards and their pictures before any screen opens. The helpers find tiles by
 * their title. Because a GridView or RecyclerView only has child views for visible positions,
 * tile() scrolls each position into view and idles the main looper before reading it.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.MenuBuilder;
import com.valmetro.cardtalk.billing.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;


/** The deck editor (editdeck) and the collage builder: two card pickers with one layout and the same ways. */
@RunWith(RobolectricTestRunner.class)
public class DeckAndCollageBuilderTest {
    private Activity screen;

    @Before
    public void freshProcess() throws Exception {
        Host.freshProcess();
        Host.firstRunWithCatalogue();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0);
    }

    private void open(Class<? extends Activity> type) {
        // setup() takes the activity through create, start and resume, so its lists are filled
        // before the test touches them.
        screen = Robolectric.buildActivity(type).setup().get();
    }

    private void openCategory(String name) {
        // The category link opens a popup menu. The item whose title matches is then fired through
        // the internal MenuBuilder, as a user's tap would be.
        screen.findViewById(R.id.linkCategories).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(name)) ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
        }
        // Lets the grid reload with the chosen category's cards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card tile at the position in the grid (R.id.cardlist) or in the chosen cards' strip (R.id.rv_cards), scrolled into view. */
    private View tile(int list, int position) {
        View tiles = screen.findViewById(list);
        // Scrolling and then idling lays out the requested position, so it has a child view.
        if (tiles instanceof GridView) ((GridView) tiles).setSelection(position);
        else ((RecyclerView) tiles).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // A GridView's children are indexed from the first visible position. For example, position
        // 9 with position 6 first visible is child 3.
        return tiles instanceof GridView ? ((GridView) tiles).getChildAt(position - ((GridView) tiles).getFirstVisiblePosition())
                : ((RecyclerView) tiles).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles(int list) {
        View tiles = screen.findViewById(list);
        int count = tiles instanceof GridView ? ((GridView) tiles).getCount() : ((RecyclerView) tiles).getAdapter().getItemCount();
        List<String> shown = new ArrayList<>();
        // Visits every position, scrolling each into view, so lists longer than the screen are
        // read in full.
        for (int i = 0; i < count; i++) shown.add(((TextView) tile(list, i).findViewById(R.id.cardtitle)).getText().toString());
        return shown;
    }

    private void tap(int list, String... titles) {
        for (String title : titles) {
            // The titles are read again for each tap, because a removal shifts the strip's
            // positions. A title that is not shown gives index -1, and tile() then fails.
            tile(list, titles(list).indexOf(title)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private float contentAlpha() {
        // The tests expect 0.3 once the edition's card limit is reached and 1 below it.
        return screen.findViewById(R.id.frameContent).getAlpha();
    }

    /** Picks a and c of the alphabets (and a once more), removes a again, and saves: "c" is saved under the key of the file. */
    private void pickRemoveAndSave(int saveButton, String key) throws Exception {
        openCategory("ALPHABETS");
        assertEquals(List.of("a", "b", "c", "d"), titles(R.id.cardlist));
        tap(R.id.cardlist, "a", "c");
        assertEquals("Card Added!", ShadowToast.getTextOfLatestToast());
        // Tapping a card that is already in the strip only shows a toast and adds nothing.
        tap(R.id.cardlist, "a");
        assertEquals("Card Already Added!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("a", "c"), titles(R.id.rv_cards));
        tap(R.id.rv_cards, "a");
        assertEquals(List.of("c"), titles(R.id.rv_cards));

        screen.findViewById(saveButton).performClick();
        // The saved file holds {"cards": {key: [...]}}, where key is "deck" or "collage".
        JSONArray saved = new JSONObject(new String(Files.readAllBytes(Paths.get(AppConstants.filesDir, key + ".json"))))
                .getJSONObject("cards").getJSONArray(key);
        assertEquals(1, saved.length());
        assertEquals("c", saved.getJSONObject(0).getString("title"));
        assertEquals("letter_c.png", saved.getJSONObject(0).getString("image"));
        assertEquals("system", saved.getJSONObject(0).getString("cardtype"));
    }

    @Test
    public void deckEditorPicksCardsRemovesOneAndSavesTheDeck() throws Exception {
        open(editdeck.class);
        pickRemoveAndSave(R.id.btnSaveDeck, "deck");
        // After saving, the deck editor moves on to the settings screen.
        assertEquals(settings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        open(editdeck.class);
        // A newly opened editor loads the saved deck back into its strip.
        assertEquals("the saved deck is shown again", List.of("c"), titles(R.id.rv_cards));
    }

    @Test
    public void liteDeckTakesFiveCardsAndEightOfAnExtraCategory() {
        open(editdeck.class);
        openCategory("ANIMALS");
        assertEquals("lite shows 8 of the 10 animals", 8, titles(R.id.cardlist).size());
        // Lite allows five cards, so the sixth tap (horse) adds nothing.
        tap(R.id.cardlist, "cat", "dog", "cow", "duck", "fish", "horse");
        assertEquals(List.of("cat", "dog", "cow", "duck", "fish"), titles(R.id.rv_cards));
        assertEquals(0.3f, contentAlpha(), 0);
        // Removing a card drops the strip below the limit, and the content turns opaque again.
        tap(R.id.rv_cards, "dog");
        assertEquals(1f, contentAlpha(), 0);

        // The edition is read again on each tap without reopening the screen, so horse and lion
        // now go in. The grid still shows 8 animals until the category is opened again.
        prefs().edit().putString("VersionType", "pro").commit();
        tap(R.id.cardlist, "horse", "lion");
        assertEquals("pro has no limit", List.of("cat", "cow", "duck", "fish", "horse", "lion"), titles(R.id.rv_cards));
        openCategory("ANIMALS");
        assertEquals(10, titles(R.id.cardlist).size());
    }

    @Test
    public void collageBuilderPicksCardsRemovesOneSavesAndOpensThePrinter() throws Exception {
        open(CollageBuilder.class);
        pickRemoveAndSave(R.id.btnSaveCollage, "collage");
        assertEquals(CollagePrinter.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Saving resets pendingChanges, so leaving the screen asks nothing.
        assertEquals("saved: leaving asks nothing", 0, ((CollageBuilder) screen).pendingChanges);
    }

    @Test
    public void liteCollageTakesThreeCardsAndProTwenty() throws Exception {
        open(CollageBuilder.class);
        openCategory("ALPHABETS");
        // Lite allows three cards in a collage, so d is refused.
        tap(R.id.cardlist, "a", "b", "c", "d");
        assertEquals(List.of("a", "b", "c"), titles(R.id.rv_cards));
        assertEquals(0.3f, contentAlpha(), 0);
        tap(R.id.rv_cards, "b");
        assertEquals(1f, contentAlpha(), 0);

        // 19 user cards are written to collage.json before reopening in pro, so the strip starts
        // at 19 and only one more card fits.
        JSONArray nineteen = new JSONArray();
        for (int i = 1; i <= 19; i++) {
            nineteen.put(new JSONObject().put("title", "card" + i).put("image", "card" + i + ".png").put("audio", "")
                    .put("cardtype", "user").put("soundtype", "system"));
        }
        Files.write(Paths.get(AppConstants.filesDir, "collage.json"),
                new JSONObject().put("cards", new JSONObject().put("collage", nineteen)).toString().getBytes());
        prefs().edit().putString("VersionType", "pro").commit();
        open(CollageBuilder.class);
        assertEquals(19, titles(R.id.rv_cards).size());
        openCategory("ALPHABETS");
        // Only a goes in as the 20th card; b is refused and the content dims.
        tap(R.id.cardlist, "a", "b");
        List<String> collage = titles(R.id.rv_cards);
        assertEquals(20, collage.size());
        assertEquals("a", collage.get(19));
        assertEquals(0.3f, contentAlpha(), 0);
    }
}
