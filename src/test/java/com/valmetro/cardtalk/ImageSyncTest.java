/*
 * Tests ImageSyncWorker, which downloads the pictures of systemcards rows whose file is missing
 * from filesDir/flashcards. Each URL is the media prefix plus the row's imagepath or
 * thumbnailpath. The first test fills the database through a full SyncDB run and deletes two
 * pictures before running SyncIMAGES as scheduled work. The second test inserts rows directly,
 * with placeholder files marked "old", and runs the worker directly. That way it checks which rows
 * are fetched and which are left alone, and that one failed download does not stop the others.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.ListenableWorker;

import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.services.ImageSyncWorker;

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

import cardserver.CardServer;

/** The picture sync (ImageSyncWorker) downloads the pictures of cards whose file is missing. */
@RunWith(RobolectricTestRunner.class)
public class ImageSyncTest {
    /**
     * Every request in these tests is a picture request, so each is compared as this prefix plus
     * images/ or thumbs/ and the file name.
     */
    private static final String MEDIA = "https://media.example/apps/talking-cards/";
    private Context ctx;
    private CardServer server;
    private File pictures;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        ctx = RuntimeEnvironment.getApplication();
        pictures = new File(ctx.getFilesDir(), "flashcards");
        Host.initWorkManager();
        server = CardServer.start();
        server.clearRequests();
    }

    @Test
    public void imageSyncDownloadsOnlyTheMissingPictures() throws Exception {
        // This line needs the SyncDB run below; the picture sync is then run on its own.
        Robolectric.buildActivity(splash.class).setup(); // schedules SyncDB and SyncIMAGES
        Host.runDueWork("SyncDB");
        File letterB = new File(pictures, "letter_b.png"), thumbA = new File(pictures, "letter_a_thumb.png");
        // Both deletions must succeed, so exactly two files are missing when the sync runs.
        assertTrue(letterB.delete() && thumbA.delete());
        server.clearRequests();

        Host.runDueWork("SyncIMAGES");
        assertEquals(new HashSet<>(Arrays.asList(MEDIA + "images/letter_b.png", MEDIA + "thumbs/letter_a_thumb.png")),
                new HashSet<>(server.requests()));
        // Checked apart from the set, so that a duplicate request would also be caught.
        assertEquals(2, server.requests().size());
        assertTrue(saved(letterB));
        assertTrue(saved(thumbA));
    }

    @Test
    public void typeForceUpdateAndEmptyPathDecideTheDownloadAndAMissingPictureDoesNotStopTheRest() throws Exception {
        // The folder must not exist before this test, so mkdirs returns true.
        assertTrue(pictures.mkdirs());
        Files.write(new File(pictures, "letter_a.png").toPath(), "old".getBytes());
        Files.write(new File(pictures, "colour_red.png").toPath(), "old".getBytes());
        new DatabaseHelper(ctx).executeSql("INSERT INTO systemcards (id, title, image, imagepath, thumbnail, thumbnailpath, forceupdate, type) VALUES "
                + "(1, 'a', 'letter_a.png', 'images/letter_a.png', '', '', 1, 0),"                                  // present, forced
                + "(2, 'red', 'colour_red.png', 'images/colour_red.png', '', '', 0, 0),"                            // present
                + "(3, 'one', 'number_one.png', 'images/number_one.png', 'number_one_thumb.png', 'thumbs/number_one_thumb.png', 0, 1)," // thumbnail card
                + "(4, 'two', 'number_two.png', '', '', '', 0, 0),"                                                  // no path
                + "(5, 'cat', 'animal_cat.png', 'images/animal_cat.png', '', '', 0, 2),"                            // other type, not forced
                + "(6, 'gone', 'gone.png', 'images/gone.png', '', '', 0, 0),"                                        // not on the server
                + "(7, 'dog', 'animal_dog.png', 'images/animal_dog.png', '', '', 0, 0)");

        // The download that fails (gone.png) makes the run fail, but the rows after it are still
        // fetched (animal_dog.png).
        assertEquals("the picture missing on the server fails the run", ListenableWorker.Result.failure(), runWorker());
        // From these rows: a forced row is fetched even when its file is present; a type 1 row
        // fetches only its thumbnail; a row with an empty path is skipped; and the type 2 row,
        // which is not forced, is not fetched.
        assertEquals(new HashSet<>(Arrays.asList(MEDIA + "images/letter_a.png", MEDIA + "thumbs/number_one_thumb.png",
                MEDIA + "images/gone.png", MEDIA + "images/animal_dog.png")), new HashSet<>(server.requests()));
        assertTrue("forced update replaced the file", saved(new File(pictures, "letter_a.png")));
        // A present file that is not forced keeps its old contents.
        assertEquals("old", new String(Files.readAllBytes(new File(pictures, "colour_red.png").toPath())));
        assertTrue(saved(new File(pictures, "number_one_thumb.png")));
        assertFalse(new File(pictures, "number_one.png").exists());
        assertFalse(new File(pictures, "gone.png").exists());
        assertTrue(saved(new File(pictures, "animal_dog.png")));
    }

    /** A picture was saved: the file is there, not empty, and not the "old" placeholder. */
    private static boolean saved(File f) throws Exception {
        // "old" is the placeholder written before the run, so any other non-empty contents show
        // the file was downloaded.
        return f.length() > 0 && !"old".equals(new String(Files.readAllBytes(f.toPath())));
    }

    private ListenableWorker.Result runWorker() throws Exception {
        return Host.runWorker(ImageSyncWorker.class);
    }
}
