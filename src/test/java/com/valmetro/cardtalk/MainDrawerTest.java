/*
 * Checks where MainActivity's navigation drawer, bottom bar and back press lead. drawer runs a
 * NavigationView item by id and returns the Intent it started, and bottom does the same for a
 * clicked bottom-bar view. assertPage checks that an Intent opens webview with the given URI and
 * PAGE_TITLE extras. VersionType decides whether get_pro shows. The article_menu_config row of
 * appconfig decides articles: value is read in lite and valuepro in pro.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valmetro.cardtalk.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;


/** The main screen's drawer, bottom bar and back. */
@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @Test
    public void drawerItemsAndBottomBarOpenTheirScreens() throws Exception {
        // Seeds the catalogue and empties the started-activity queue left by first run, so each
        // drawer Intent below is the one its own item started.
        Host.firstRunWithCatalogue();
        Host.idle(1000); // splash's own redirect, not part of this test
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        MainActivity main = startMain();

        // These three items open webview with a string resource as URI and a fixed page title.
        assertPage(drawer(main, R.id.feedback), main.getString(R.string.feedbackForm), "Feedback/Feature Request");
        assertPage(drawer(main, R.id.whatsnew), main.getString(R.string.whatsNew), "Whats New");
        assertPage(drawer(main, R.id.privacy_policy), main.getString(R.string.privacyPolicy), "Privacy Policy");
        assertEquals(walkthrough.class.getName(), drawer(main, R.id.app_info).getComponent().getClassName());
        assertEquals(payment_discount.class.getName(), drawer(main, R.id.get_pro).getComponent().getClassName());
        assertEquals(CollageBuilder.class.getName(), drawer(main, R.id.collage_builder).getComponent().getClassName());
        assertEquals(drawing_board.class.getName(), drawer(main, R.id.drawing_board).getComponent().getClassName());
        Intent rate = drawer(main, R.id.rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.valmetro.cardtalk", rate.getDataString());
        Intent more = drawer(main, R.id.more_apps);
        assertEquals(main.getString(R.string.developerapps), more.getDataString());
        assertEquals("com.android.vending", more.getPackage());
        // The started Intent carries the ACTION_SEND as its EXTRA_INTENT, as a chooser does, with
        // text ending in the store page.
        Intent share = drawer(main, R.id.share_apps).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.valmetro.cardtalk"));

        // With the catalogue seeded, articles is visible. It is followed into the started webview
        // to check the title and the page loaded.
        assertTrue(menu(main).findItem(R.id.articles).isVisible());
        menu(main).performIdentifierAction(R.id.articles, 0);
        webview page = (webview) Host.followStartedActivity(main);
        assertEquals("Articles", page.getTitle().toString());
        assertEquals("https://api.example/apps/talking-cards/articles.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        assertEquals(printables.class.getName(), bottom(main, R.id.linkPrintCards).getComponent().getClassName());
        assertEquals(cardviewer.class.getName(), bottom(main, R.id.linkCardView).getComponent().getClassName());
        Intent settingsPage = bottom(main, R.id.linkSettings);
        assertEquals(settings.class.getName(), settingsPage.getComponent().getClassName());
        // Settings receives showLockScreen as the string "1", not a number.
        assertEquals("1", settingsPage.getStringExtra("showLockScreen"));
        // linkCategories starts no activity and shows the categories popup instead.
        assertNull(bottom(main, R.id.linkCategories));
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
    }

    @Test
    public void getProShowsInLiteOnlyAndArticlesFollowTheEditionsConfig() {
        // One appconfig row serves both editions: value disables articles for lite, and valuepro
        // enables it with its own title and url for pro.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).executeSql("INSERT INTO `appconfig` (`id`, `setting`, `value`, `valuepro`, `status`) VALUES (1, 'article_menu_config', "
                + "'{\"enabled\":\"false\",\"title\":\"Lite reads\",\"url\":\"https://x/lite\"}', '{\"enabled\":\"true\",\"title\":\"Pro reads\",\"url\":\"https://x/pro\"}', 1)");
        MainActivity main = startMain();
        assertTrue(menu(main).findItem(R.id.get_pro).isVisible());
        assertFalse(menu(main).findItem(R.id.articles).isVisible());
        // In lite the home item is hidden in the bottom bar.
        assertFalse(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.linkHome).isVisible());

        RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0).edit().putString("VersionType", "pro").commit();
        // Relaunched as pro: get_pro hides and articles opens the pro page from valuepro.
        main = startMain();
        assertFalse(menu(main).findItem(R.id.get_pro).isVisible());
        assertTrue(menu(main).findItem(R.id.articles).isVisible());
        assertPage(drawer(main, R.id.articles), "https://x/pro", "Pro reads");
    }

    @Test
    public void backAsksFirstThenRatesOrLeaves() {
        MainActivity main = startMain();
        // The first back only opens the confirmation dialog and leaves the activity running.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.title_confirm_homeExit), ((TextView) ask.findViewById(R.id.dialogTitleTextView)).getText().toString());
        assertFalse(main.isFinishing());
        // OK opens the store listing for rating and closes the dialog, and the screen stays open.
        ask.findViewById(R.id.dialogOkButton).performClick();
        assertEquals("market://details?id=com.valmetro.cardtalk", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Cancel on the second confirmation finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelButton).performClick();
        assertTrue(main.isFinishing());
    }

    private static MainActivity startMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0).edit()
                .putBoolean("FirstTimeRunWalkthrough", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(100);
        return main;
    }

    private static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigationView)).getMenu();
    }

    private static Intent drawer(MainActivity main, int itemId) {
        // Runs the item as if it were tapped. Each call pops the next Intent from the shadow's
        // queue, so it returns only what that item started, or null.
        menu(main).performIdentifierAction(itemId, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent bottom(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertPage(Intent intent, String uri, String title) {
        assertEquals(webview.class.getName(), intent.getComponent().getClassName());
        assertEquals(uri, intent.getStringExtra("URI"));
        assertEquals(title, intent.getStringExtra("PAGE_TITLE"));
    }
}
