/*
 * Tests the splash start screen. The first test checks that the launcher opens splash and that a
 * first run writes the default preferences and empty deck and collage files. It also checks that
 * the first run enqueues one sync work under each of two unique names and opens the walkthrough,
 * while a later run opens the main screen and keeps the same work. The second test blocks the file
 * writes with folders so the load fails; splash then shows the error and stays. Once the folders
 * are removed, the next launch redoes the first run. onlyWork checks that a unique name holds one
 * enqueued work tagged with the expected worker class.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.valmetro.cardtalk.services.DataSyncWorker;
import com.valmetro.cardtalk.services.ImageSyncWorker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The start (splash) on a first run, a later run, and a load that fails. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        Host.initWorkManager();
    }

    @Test
    public void firstRunWritesDefaultsSchedulesSyncAndOpensWalkthroughLaterRunOpensMainScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        // The first activity matching the launcher intent must be splash.
        assertEquals(splash.class.getName(), ctx.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);

        splash first = Robolectric.buildActivity(splash.class, launcher).setup().get();
        assertEquals("lite", prefs.getString("VersionType", null));
        assertTrue(prefs.getBoolean("PaymentLockScreen", false));
        assertFalse(prefs.getBoolean("NoADVT", true));
        // 0 means the card data has never been fetched.
        assertEquals(0L, prefs.getLong("CardDataLastFetched", -1));
        assertTrue(prefs.getBoolean("FirstTimeRun", false));
        assertTrue(prefs.getBoolean("LiteData", false));
        File files = new File(ctx.getFilesDir(), "files");
        // A first run writes deck.json with cards.deck as an empty array, and collage.json
        // likewise.
        assertEquals(0, new JSONObject(read(new File(files, "deck.json"))).getJSONObject("cards").getJSONArray("deck").length());
        assertEquals(0, new JSONObject(read(new File(files, "collage.json"))).getJSONObject("cards").getJSONArray("collage").length());
        // Kept so the later run's work can be compared by id.
        WorkInfo dataSync = onlyWork("SyncDB", DataSyncWorker.class);
        onlyWork("SyncIMAGES", ImageSyncWorker.class);

        // 300 ms of looper time lets splash's delayed hand-off to the next screen happen.
        Host.idle(300);
        assertEquals(walkthrough.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        splash later = Robolectric.buildActivity(splash.class, launcher).setup().get();
        Host.idle(300);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        // The same id shows the later run left the existing work in place instead of enqueuing new
        // work.
        assertEquals("the later run keeps the scheduled sync", dataSync.getId(), onlyWork("SyncDB", DataSyncWorker.class).getId());
    }

    @Test
    public void failedLoadStaysOnSplashWithErrorCodesAndIsRetriedNextLaunch() throws Exception {
        // deck.json and collage.json cannot be written: a folder holds each name.
        File deck = new File(ctx.getFilesDir(), "files/deck.json");
        File collage = new File(ctx.getFilesDir(), "files/collage.json");
        // Both folders must be created, or the failure this test relies on would not happen.
        assertTrue(deck.mkdirs() && collage.mkdirs());

        splash failed = Robolectric.buildActivity(splash.class).setup().get();
        // A full second lets the failure reach the screen.
        Host.idle(1000);
        TextView error = failed.findViewById(R.id.splashError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(ctx.getString(R.string.splashErrorMessage) + "\nError Code: (13.213.2117)", error.getText().toString());
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertFalse(failed.isFinishing());
        // After the failure FirstTimeRun is stored as false, while a successful first run stores
        // true.
        assertFalse(prefs.getBoolean("FirstTimeRun", true));

        // The folders are empty, so delete removes them and lets the next launch write the files.
        assertTrue(deck.delete() && collage.delete());
        splash again = Robolectric.buildActivity(splash.class).setup().get();
        Host.idle(300);
        // This time real files were written where the folders stood.
        assertTrue(deck.isFile() && collage.isFile());
        assertEquals(walkthrough.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private WorkInfo onlyWork(String name, Class<?> worker) throws Exception {
        // get() waits for WorkManager's answer for that unique name.
        List<WorkInfo> infos = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // WorkManager tags each request with its worker's class name, so the tag shows which
        // worker was enqueued.
        assertTrue(infos.get(0).getTags().contains(worker.getName()));
        return infos.get(0);
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 text for JSON parsing.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
