/*
 * Plays Android's part for the Robolectric tests: it resets the app's static state as in a new
 * process, and sets up WorkManager on a background thread whose finished tasks are counted. It
 * runs the scheduled unique work when asked, or runs a worker directly, while idling the main
 * looper so that answers posted there are delivered. It also follows the activity a screen
 * started. The expected order is freshProcess, then initWorkManager, then whatever enqueues the
 * work (splash), then runDueWork. firstRunWithCatalogue bundles these steps. finishedRuns is
 * shared by initWorkManager and runDueWork; it is how runDueWork learns that a run has ended.
 */
package com.valmetro.cardtalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cardserver.CardServer;

/** The part Android plays around the app: starting the activities it asks for, and running its due work. */
final class Host {
    private Host() { }

    /** The app's static state as a new process has it (billing/AppConstants). */
    static void freshProcess() {
        // Clears the static fields of AppConstants, so each test sees the first launch of a new
        // process.
        AppConstants.preferences = null;
        AppConstants.adManager = null;
        AppConstants.filesDir = AppConstants.systemCardsDir = AppConstants.dataFilesDir = AppConstants.userCardsDir = "";
        AppConstants.themeChangeState = 2;
        AppConstants.defaultTheme = AppConstants.baseTheme;
    }

    /** How many worker runs have ended. */
    private static final AtomicInteger finishedRuns = new AtomicInteger();

    /** Work runs on a background thread, as on a device, while the main looper keeps running. */
    static void initWorkManager() {
        // A single thread, so runs never overlap and finish in the order they were queued.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Executor counting = task -> pool.execute(() -> {
            // Counted in finally, so a task that throws still counts as finished and runDueWork
            // does not wait for its timeout.
            try { task.run(); } finally { finishedRuns.incrementAndGet(); }
        });
        Configuration config = new Configuration.Builder().setExecutor(counting).build();
        // PRESERVE_EXECUTORS keeps the counting executor, so the work really runs off the main
        // thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(), config,
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    }

    /** A first run with the card server up: splash writes the defaults and files, the data sync fills the database and fetches the pictures. */
    static void firstRunWithCatalogue() throws Exception {
        // The server must be up and WorkManager set up before splash enqueues SyncDB; runDueWork
        // then throws if nothing was enqueued.
        CardServer.start();
        initWorkManager();
        Robolectric.buildActivity(splash.class).setup();
        runDueWork("SyncDB");
    }

    /** Saves a card of the user's own (my cards), with its recording when audio names one. */
    static void addMyCard(String title, String audio) {
        Card card = new Card();
        card.setTitle(title);
        card.setImage(title + ".png");
        card.setImageSource(1);
        card.setAudio(audio);
        // The audio source is 0 for an empty audio name and 1 otherwise.
        card.setAudioSource(audio.isEmpty() ? 0 : 1);
        card.setStatus(1);
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCard(card);
    }

    /** Lets time pass on the main looper, so posted and delayed messages run. */
    static void idle(long millis) {
        // idleFor also moves the looper's clock forward, so messages delayed by less than millis
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the unique periodic work once, as the OS scheduler would when it is due; returns its state after the run. */
    static WorkInfo.State runDueWork(String uniqueName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager workManager = WorkManager.getInstance(context);
        // A unique name holds at most the work enqueued under it, and the first entry is the one
        // that is run.
        List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueName).get();
        if (infos.isEmpty()) throw new IllegalStateException("no work enqueued as " + uniqueName);
        WorkInfo info = infos.get(0);
        // Snapshot taken before the run, so that only a run started here raises the count.
        int before = finishedRuns.get();
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        // Meeting the constraints and the period delay makes the periodic work due now.
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(info.getId());
        long end = System.currentTimeMillis() + 120_000;
        do {
            // The main looper is idled in each turn because the worker's network answers are
            // delivered there.
            idle(10);
            Thread.sleep(20);
            info = workManager.getWorkInfoById(info.getId()).get();
        } while ((finishedRuns.get() == before || info.getState() == WorkInfo.State.RUNNING) && System.currentTimeMillis() < end);
        return info.getState();
    }

    /** Runs a worker once on a background thread, as WorkManager does, while the main looper delivers Volley's answers. */
    static ListenableWorker.Result runWorker(Class<? extends Worker> workerClass) throws Exception {
        Worker worker = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), workerClass).build();
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            // doWork runs on its own thread while this thread keeps idling the main looper, so
            // answers posted there can reach the waiting worker.
            Future<ListenableWorker.Result> result = background.submit(worker::doWork);
            while (!result.isDone()) {
                idle(10);
                Thread.sleep(10);
            }
            return result.get();
        } finally {
            // Shut down even when doWork throws, so no threads are left behind between tests.
            background.shutdown();
        }
    }

    /** The titles of a pager's pages, in order. */
    static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    /** Starts the activity that the given one asked for, as Android would; null when it asked for none. */
    static Activity followStartedActivity(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started and also for an intent that names no component.
        if (next == null || next.getComponent() == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
