/*
 * Checks MainActivity's categories popup and the cards each pick puts in the grid. syncCatalogue
 * runs Host.firstRunWithCatalogue, idles past the splash redirect and empties the queue of started
 * activities. startMain then sets FirstTimeRunWalkthrough before launching. openCategories clicks
 * linkCategories and takes the latest PopupMenu, and pick runs the matching item through the
 * MenuBuilder and idles. grid reads titles straight from the adapter, so tiles off screen count
 * too.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/** The main screen's categories popup and the cards each pick shows. */
@RunWith(RobolectricTestRunner.class)
public class MainCategoriesTest {

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @Test
    public void popupListsMyCardsAndTheCategoriesAndAPickShowsItsCards() throws Exception {
        syncCatalogue();
        Card mine = new Card();
        mine.setTitle("grandma");
        mine.setImage("grandma.png");
        mine.setImageSource(1);
        mine.setStatus(1);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCard(mine);
        MainActivity main = startMain();
        // With a saved user card, the home grid shows it followed by the unlock tile.
        assertEquals(Arrays.asList("grandma", "unlock pro"), grid(main));

        PopupMenu popup = openCategories(main);
        // The user card puts MY CARDS first, ahead of the catalogue's categories.
        assertEquals(Arrays.asList("MY CARDS", "ALPHABETS", "NUMBERS", "LANGUAGE", "COLOURS", "SHAPES", "ANIMALS"), titles(popup));
        pick(popup, "ALPHABETS");
        // ALPHABETS has four cards, under the cap, and in lite it still ends with unlock pro.
        assertEquals(Arrays.asList("a", "b", "c", "d", "unlock pro"), grid(main));
    }

    @Test
    public void liteCapsANonDefaultCategoryAtEightAndEndsWithTheUnlockTile() throws Exception {
        syncCatalogue();
        MainActivity main = startMain();
        // With no user cards, the home grid is empty and frameNoContent shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameNoContent).getVisibility());
        View picture = main.findViewById(R.id.imageNoContent);
        ((ObjectAnimator) picture.getTag()).setCurrentPlayTime(700); // the widest point of its pulse
        assertEquals("the empty-screen picture pulses to 1.1x", 1.1f, picture.getScaleX(), 0.001f);
        PopupMenu popup = openCategories(main);
        // With no user cards, the popup starts at ALPHABETS and MY CARDS is left out.
        assertEquals("ALPHABETS", popup.getMenu().getItem(0).getTitle().toString());
        pick(popup, "ANIMALS");
        // Lite shows the first eight animals and then the unlock tile, nine entries in all.
        assertEquals(Arrays.asList("cat", "dog", "cow", "duck", "fish", "horse", "lion", "pig", "unlock pro"), grid(main));
        assertEquals(View.GONE, main.findViewById(R.id.frameNoContent).getVisibility());

        GridView grid = main.findViewById(R.id.cardlist);
        // Position 8 is the unlock tile, built by getView and tapped without layout. It must open
        // payment_discount and must not add to selectedCards.
        grid.getAdapter().getView(8, null, grid).performClick();
        assertEquals(payment_discount.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.selectedCards.size());

        prefs().edit().putString("VersionType", "pro").commit();
        main = startMain();
        pick(openCategories(main), "ANIMALS");
        // In pro the same category shows all ten cards, with frog last and no unlock tile.
        assertEquals(10, grid(main).size());
        assertEquals("frog", grid(main).get(9));
    }

    @Test
    public void withSelectDeckOnTheDeckFromDeckJsonIsShown() throws Exception {
        StringBuilder deck = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            deck.append(i > 1 ? "," : "").append("{\"title\":\"w").append(i)
                    .append("\",\"image\":\"w.png\",\"audio\":\"\",\"cardtype\":\"system\",\"soundtype\":\"system\"}");
        }
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "files");
        files.mkdirs();
        Files.write(new File(files, "deck.json").toPath(), ("{\"cards\":{\"deck\":[" + deck + "]}}").getBytes(StandardCharsets.UTF_8));
        prefs().edit().putBoolean("SelectDeck", true).commit();

        MainActivity main = startMain();
        List<String> shown = grid(main);
        assertEquals(10, shown.size());
        // The deck's nine cards are not capped at eight: all nine show, followed by one unlock
        // tile.
        assertEquals(Arrays.asList("w1", "w9", "unlock pro"), Arrays.asList(shown.get(0), shown.get(8), shown.get(9)));
        PopupMenu popup = openCategories(main);
        assertEquals(Arrays.asList("DECK"), titles(popup));
        pick(popup, "DECK");
        assertEquals(shown, grid(main));
        BottomNavigationView bottom = main.findViewById(R.id.bottom_navigation);
        bottom.setSelectedItemId(R.id.linkHome);
        // Home is selected twice, the second time while already selected, and the grid must still
        // end with only one unlock tile.
        bottom.setSelectedItemId(R.id.linkHome);
        assertEquals("home reloads the deck, with one unlock tile", shown, grid(main));
    }

    private static void syncCatalogue() throws Exception {
        Host.firstRunWithCatalogue();
        Host.idle(1000); // splash's own redirect, not part of this test
        // Pops activities started during first run until none remain, so none are left over when a
        // test begins.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0);
    }

    private static MainActivity startMain() {
        // Set before every launch so the flag is already true when MainActivity starts.
        prefs().edit().putBoolean("FirstTimeRunWalkthrough", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(100);
        return main;
    }

    private static PopupMenu openCategories(MainActivity main) {
        main.findViewById(R.id.linkCategories).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static List<String> titles(PopupMenu popup) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) titles.add(popup.getMenu().getItem(i).getTitle().toString());
        return titles;
    }

    private static void pick(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Every item whose title matches is performed, not only the first, and then the grid
            // gets 100 ms to refill.
            if (item.getTitle().toString().equals(title)) ((MenuBuilder) popup.getMenu()).performItemAction(item, 0);
        }
        Host.idle(100);
    }

    private static List<String> grid(MainActivity main) {
        GridView grid = main.findViewById(R.id.cardlist);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) titles.add(((Card) grid.getAdapter().getItem(i)).getTitle());
        return titles;
    }
}
