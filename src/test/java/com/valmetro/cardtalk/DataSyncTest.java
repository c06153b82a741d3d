/*
 * Checks that DataSyncWorker pages the card server's four lists into the systemcards, category,
 * cardcategory and appconfig tables, fetches the cards' pictures, and stores each list's newest
 * dateupdated in the GeneralSettings preferences. Every test starts in freshProcess, which resets
 * the app's static state, sets up WorkManager on a counting background executor and starts
 * CardServer with an empty request log, so server.requests() holds only that test's traffic. Work
 * runs either as scheduled unique work through Host.runDueWork or directly through Host.runWorker.
 * The results are read back through times(), count() and db().
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;

import androidx.work.ListenableWorker;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.services.DataSyncWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import cardserver.CardServer;

/** The data sync (DataSyncWorker) against the card server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {
    /**
     * Every list request starts with this prefix, and pictureRequests() treats any other request
     * as a picture download. After it come the list number and the stored fetch time; the cards
     * list ends in 1 under lite and 2 under pro (see the pro test).
     */
    private static final String LIST = "https://api.example/apps/talking-cards/api/index.php/API_KEY_PLACEHOLDER/list/";
    /**
     * The stored times are compared with these: per the assertion on times(), the cards and
     * cardcategory lists end on JUN, and category and appconfig on JAN.
     */
    private static final long JAN = 1704067200000L, JUN = 1717200000000L; // the catalogue's two dateupdated values
    private Context ctx;
    private SharedPreferences prefs;
    private CardServer server;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        ctx = RuntimeEnvironment.getApplication();
        // The test writes VersionType to this same file and reads the fetch times back from it.
        prefs = ctx.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        Host.initWorkManager();
        server = CardServer.start();
        // Cleared so that the request counts and lists below start from nothing.
        server.clearRequests();
    }

    @Test
    public void syncPagesListsIntoTablesStoresTimesAndNextAsksOnlyForNewerRows() throws Exception {
        Robolectric.buildActivity(splash.class).setup(); // the first run schedules SyncDB
        File pictures = new File(ctx.getFilesDir(), "flashcards");
        File kept = new File(pictures, "letter_b.png");
        // A picture that is already present must be neither downloaded nor overwritten, so there
        // are 32 picture requests but 33 files afterwards.
        Files.write(kept.toPath(), "kept".getBytes());

        Host.runDueWork("SyncDB");
        assertEquals(33, count("systemcards")); // the lite cards only
        assertEquals(6, count("category"));
        assertEquals(33, count("cardcategory"));
        assertEquals(1, count("appconfig"));
        // Order: cards, category, cardcategory, appconfig.
        assertEquals(Arrays.asList(JUN, JAN, JUN, JAN), times());
        List<String> cardPages = server.requests().stream().filter(u -> u.startsWith(LIST + "1/")).collect(Collectors.toList());
        assertEquals(Arrays.asList(LIST + "1/0/0/1?limit=100", LIST + "1/0/36/1?limit=100"), cardPages);
        assertEquals("pictures of the fetched cards, but not one already there", 32, pictureRequests().size());
        assertEquals(33, pictures.list().length);
        assertTrue(new File(pictures, "letter_a_thumb.png").length() > 0);
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));

        server.clearRequests();
        // The second run asks each list from its stored time, so every list returns one empty page
        // and no picture is fetched.
        Host.runDueWork("SyncDB");
        assertEquals(4, server.requests().size()); // one empty page per list, no pictures
        assertEquals(new HashSet<>(Arrays.asList(LIST + "1/" + JUN + "/0/1?limit=100", LIST + "2/" + JAN + "/0?limit=100",
                LIST + "3/" + JUN + "/0/1?limit=100", LIST + "4/" + JAN + "/0?limit=100")), new HashSet<>(server.requests()));
        assertEquals(33, count("systemcards"));
    }

    @Test
    public void proFetchesEveryCardAndLiteDropsTheProCards() throws Exception {
        prefs.edit().putString("VersionType", "pro").commit();
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertEquals(37, count("systemcards"));
        assertEquals(37, count("cardcategory"));
        assertTrue(server.requests().contains(LIST + "1/0/0/2?limit=100"));

        // Switching back to lite and running again must delete the rows with appversion 2: 37
        // cards drop to 33, and their cardcategory rows go with them.
        prefs.edit().putString("VersionType", "lite").commit();
        runWorker();
        assertEquals(33, count("systemcards"));
        assertEquals(0, DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM systemcards WHERE appversion = 2", null));
        assertEquals(33, count("cardcategory"));
    }

    @Test
    public void failedPictureRollsTheTimesBackSoTheNextRunFetchesAgain() throws Exception {
        // A plain file named "full" makes the flashcards folder under it impossible to create, so
        // every picture download fails.
        File notAFolder = new File(ctx.getFilesDir(), "full");
        assertTrue(notAFolder.createNewFile());
        AppConstants.systemCardsDir = notAFolder + "/flashcards/"; // no picture can be saved there
        runWorker();
        assertEquals(33, count("systemcards"));
        // After a failed picture the cards, category and cardcategory times fall back to 0; the
        // appconfig time is not checked.
        assertEquals(Arrays.asList(0L, 0L, 0L), times().subList(0, 3));

        // With an empty systemCardsDir, as freshProcess leaves it, pictures go to
        // filesDir/flashcards.
        AppConstants.systemCardsDir = "";
        server.clearRequests();
        runWorker();
        // Because the time was rolled back, the cards list is fetched again from 0.
        assertTrue(server.requests().contains(LIST + "1/0/0/1?limit=100"));
        assertEquals(33, new File(ctx.getFilesDir(), "flashcards").list().length);
        assertEquals(JUN, (long) times().get(0));
    }

    @Test
    public void aStatementAfterAQueryRunsOnTheReopenedDatabase() {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        // executeSql must reopen the database that the query closed, return true and actually
        // insert the row.
        helper.queryCategories("SELECT * FROM `category`", null); // closes the shared handle
        assertTrue(helper.executeSql("INSERT INTO `category` (`id`, `name`) VALUES (1, 'a')"));
        assertEquals(1, count("category"));
    }

    /** CardDataLastFetched, CatDataLastFetched, CardCatDataLastFetched, AppConfigDataLastFetched. */
    private List<Long> times() {
        return Arrays.asList(prefs.getLong("CardDataLastFetched", -1), prefs.getLong("CatDataLastFetched", -1),
                prefs.getLong("CardCatDataLastFetched", -1), prefs.getLong("AppConfigDataLastFetched", -1));
    }

    private List<String> pictureRequests() {
        return server.requests().stream().filter(u -> !u.startsWith(LIST)).collect(Collectors.toList());
    }

    private android.database.sqlite.SQLiteDatabase db() {
        // Opens a new DatabaseHelper on each call, so every count reads what the worker has
        // committed.
        return new DatabaseHelper(ctx).getReadableDatabase();
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(db(), table);
    }

    private ListenableWorker.Result runWorker() throws Exception {
        return Host.runWorker(DataSyncWorker.class);
    }
}
