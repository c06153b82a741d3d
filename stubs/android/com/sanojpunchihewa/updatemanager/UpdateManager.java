// Stand-in for UpdateManager of the InAppUpdater library (com.github.SanojPunchihewa:InAppUpdater),
// which no registry reachable here serves, nor the Play update service it wraps. This stand-in
// is its own update service: it reports the installed version code (from PackageManager) as the
// newest version and 0 staleness days, so no update is ever offered and start() has nothing to
// start. The answers are delivered through the main looper, as the real service's are.
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class UpdateManager {

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalBytes);
    }

    private static UpdateManager instance;

    private final WeakReference<Activity> activity;

    private UpdateManager(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** The one manager, made anew when asked for by another activity. */
    public static UpdateManager Builder(Activity activity) {
        if (instance == null || instance.activity.get() != activity) {
            instance = new UpdateManager(activity);
        }
        return instance;
    }

    /**
     * UpdateManagerConstant.FLEXIBLE or IMMEDIATE: how an update would be installed. As this
     * service offers none, the mode changes nothing.
     */
    public UpdateManager mode(int mode) {
        return this;
    }

    /** Asks the update service for the newest version code and the staleness of the installed one. */
    public void addUpdateInfoListener(final UpdateInfoListener listener) {
        final Activity current = activity.get();
        if (current == null || listener == null) {
            return;
        }
        final int available = installedVersionCode(current);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveVersionCode(available);
                listener.onReceiveStalenessDays(0);
            }
        });
    }

    /** Would hear a flexible update's download progress; with no update, there is none. */
    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
    }

    /**
     * Would start the update flow for a version newer than the installed one. This service never
     * has one, so no flow starts and no answer comes to onActivityResult.
     */
    public void start() {
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
