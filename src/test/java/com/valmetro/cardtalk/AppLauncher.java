/*
 * Drives the app from its launcher entry point in a single test and records what each screen
 * shows. It resolves the MAIN/LAUNCHER activity from the package's manifest and launches it twice
 * in the same process, so the second run finds whatever state the first left behind. After each
 * launch it runs the SyncDB and SyncIMAGES work, then keeps following the activity the current one
 * started until none is left. show prints the visible view tree through dump and renders the decor
 * view to a PNG named after the run and the activity class.
 */
package com.valmetro.cardtalk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import cardserver.CardServer;

/**
 * Starts the app as a launcher would (README: the start command; left out of the default test run).
 * It starts the card server stand-in, opens the manifest's MAIN/LAUNCHER activity, runs the work it
 * enqueues as the OS scheduler would, follows each activity it opens, and prints and saves
 * (target/screenshots/) every screen it lands on: once as a first run, once as a later run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        CardServer.start();
        // Set up before the first activity, so the work it enqueues is captured and can be run
        // later by Host.runDueWork.
        Host.initWorkManager();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager picks the class a launcher would. get(0) takes the first match, and
        // an empty result throws IndexOutOfBoundsException.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        for (String run : new String[] {"first-run", "later-run"}) {
            // Each run builds from a copy of the intent, so the second launch does not carry
            // anything the first activity set on it.
            Activity activity = Robolectric.buildActivity(cls, new Intent(launch)).setup().get();
            show(run, activity);
            System.out.println("=== work SyncDB: " + Host.runDueWork("SyncDB") + ", SyncIMAGES: " + Host.runDueWork("SyncIMAGES"));
            Host.idle(1000);
            // followStartedActivity returns null once the current screen has started nothing,
            // which ends the chain for this run.
            while ((activity = Host.followStartedActivity(activity)) != null) {
                Host.idle(1000);
                show(run, activity);
            }
        }
    }

    private static void show(String run, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("=== " + run + ": " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        dump(decor, 0);
        // The bitmap takes the decor view's laid-out size, which the screen qualifiers fix; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + run + "-" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screenshots on first use, and its result is ignored because the
        // directory may already exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // A view whose id has no resource entry name makes getResourceEntryName throw; the
            // view is then printed without an id.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        // Only non-empty text is quoted, so empty labels and inputs show just their class and id.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            // Children are printed depth-first, each level indented by two more spaces.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
        }
    }
}
