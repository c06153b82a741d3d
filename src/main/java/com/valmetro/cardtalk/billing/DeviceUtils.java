/*
 * Gathers small device and app helpers: text and asset file I/O, a device name and OS version
 * string, reads from the "GeneralSettings" preferences, an expiry check against a stored
 * timestamp, and an endlessly reversing scale pulse on views. Each preference read reopens the
 * store and parks the handle in the static AppConstants.preferences, so that field is shared with
 * other code and replaced on every call. Pulse animators are kept in the view's tag, which is how
 * a second start call on the same view becomes a no-op.
 */
package com.valmetro.cardtalk.billing;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.valmetro.cardtalk.SettingEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DeviceUtils {

    /**
     * Filled by loadVersionInfo and handed back as the same object, so each call overwrites what
     * earlier callers hold.
     */
    public SettingEntry versionInfo = new SettingEntry();
    /**
     * Used by the preference getters and isExpired; loadVersionInfo uses its own context argument
     * instead.
     */
    private Context context;

public DeviceUtils(Context mContext) {
    context = mContext;
}

    /**
     * Upper-cases only the first character; null or empty gives "", and already-capitalised text
     * is returned unchanged.
     */
    private String capitalizeFirst(String txt) {
        if (txt == null || txt.length() == 0) return "";
        char first = txt.charAt(0);
        if (Character.isUpperCase(first)) return txt;
        else return Character.toUpperCase(first) + txt.substring(1);
    }

    public boolean writeText(String strText, String strFileName) {
        try {
            // IOException gives false; any other Throwable is swallowed by the outer catch and
            // also gives false. The writer is closed either way.
            try (FileWriter file = new FileWriter(strFileName)) {
                file.write(strText);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Throwable e) { }
        return false;
    }

    public boolean fileExists(String strFileName){
        // The name is resolved inside the AppConstants.systemCardsDir directory, not against the
        // working directory.
        File dir = new File(AppConstants.systemCardsDir);
        File childFile = new File(dir, strFileName);
        return childFile.exists();
    }

/**
 * Avoids repeating the maker when the model already starts with it, ignoring case: maker "maker"
 * with model "Maker Z1" gives "Maker Z1", while maker "maker" with model "Z1" gives "Maker Z1".
 */
public String deviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
        return capitalizeFirst(model);
    } else {
        return capitalizeFirst(manufacturer) + " " + model;
    }
}

    /**
     * Keeps whatever follows the later of the last '/' or '\': for "a/b\c.txt" the indexes are 1
     * and 3, so the cut starts at 4 and gives "c.txt"; with no separator both are -1 and the whole
     * path is returned.
     */
    public String fileNameOf(String path) {
        int slashIndex = path.lastIndexOf("/");
        int backslashIndex = path.lastIndexOf("\\");
        int index = slashIndex > backslashIndex ? slashIndex + 1 : backslashIndex + 1;
        return path.substring(index);
    }

    public String osVersion() {
    return "OS Version: " + Build.VERSION.RELEASE + ", API: " + Build.VERSION.SDK_INT;
}

/**
 * Each getter reopens the private "GeneralSettings" store and returns the given default when the
 * key is absent.
 */
public long getLongPref(String key,long defaultVal) {
    AppConstants.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
    return AppConstants.preferences.getLong(key, defaultVal);
}

public String getStringPref(String key,String defaultVal) {
    AppConstants.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
    return AppConstants.preferences.getString(key, defaultVal);
}

public boolean getBooleanPref(String key,boolean defaultVal) {
    AppConstants.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
    return AppConstants.preferences.getBoolean(key, defaultVal);
}


/**
 * Missing keys fall back to "lite", "1.0" and 1, so a fresh install reads as that version.
 */
public SettingEntry loadVersionInfo(Context context) {
    AppConstants.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
    versionInfo.label = AppConstants.preferences.getString("VersionType", "lite");
    versionInfo.value = AppConstants.preferences.getString("VersionName", "1.0");
    versionInfo.position = AppConstants.preferences.getInt("VersionCode", 1);
    return versionInfo;
}

    /**
     * An empty assetDir reads assetName from the packaged assets; otherwise assetDir and assetName
     * are joined by plain concatenation, as are targetDir and fileName, so both directories need a
     * trailing separator.
     */
    public boolean copyAsset(Context context, String assetName, String assetDir, String fileName, String targetDir) {
        boolean success = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (assetDir.equals("")) {
                in = context.getAssets().open(assetName);
            } else {
                in = new FileInputStream(assetDir + assetName);
            }
            // Creates the target directory chain before opening the output file, which could not
            // be created inside a missing directory.
            File dir = new File(targetDir);
            if (!dir.exists())
                dir.mkdirs();

            out = new FileOutputStream(targetDir + fileName);
            byte[] buffer = new byte[1024];
            int numBytesRead;
            // Copies in 1 KB chunks until read returns 0 or -1.
            while ((numBytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, numBytesRead);
            }
            out.flush();
            out.close();
            // Nulling each stream after closing keeps the catch block from closing it a second
            // time.
            out = null;
            in.close();
            in = null;
            success = true;
        } catch (IOException ex) {
            // Any IOException, on open, mkdirs, read or write, reports false, after closing the
            // streams still open.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException closeEx) { }
            return success;
        }
        return success;
    }

    /**
     * A missing key reads as 0, so the span is then measured from the epoch. Example: stored
     * 1,000, span 500, now 1,600 gives 1,500 < 1,600, expired; the check is strict, so at now
     * 1,500 it is not yet expired.
     */
    public boolean isExpired(long lifeSpanMillis, String strKey) {
        AppConstants.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        long installationTime = AppConstants.preferences.getLong(strKey, 0);
        return installationTime + lifeSpanMillis < System.currentTimeMillis();
    }

    /**
     * directory and fileName are concatenated, so directory must end with a separator; any
     * IOException prints the trace and returns null.
     */
    public String readFile(String fileName, String directory) {
        File file = new File(directory + fileName);
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] data = new byte[fis.available()];
            fis.read(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the view to 1.3 on both axes over 310 ms, then back, forever, storing the animator in
     * the view's tag; a view whose tag is already set is left alone.
     */
    public void startPulse(View v) {
        ObjectAnimator oa = (ObjectAnimator) v.getTag();
        if (oa == null) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.3f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.3f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);

            objectAnimator.setDuration(310);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);

            v.setTag(objectAnimator);
            objectAnimator.start();
        }
    }

    public void startPulseWithDuration(View v, int duration, float scale) {
        // A zero or negative duration falls back to the 310 ms used by startPulse.
        if (duration <= 0) duration = 310;

        int sign = scale < 0 ? -1 : scale == 0 ? 0 : 1;

        ObjectAnimator oa = (ObjectAnimator) v.getTag();

        // Only start the pulse if no animation is attached to the view yet
        if (oa == null) {
            // scale is the target both axes animate to from their current values before reversing.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", scale);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", scale);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvhX, pvhY);
            objectAnimator.setDuration(duration);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            v.setTag(objectAnimator);
            objectAnimator.start();
        }
    }

    /** Contains */
    public boolean arrayContains(String[] list, String var) {
        // Matches by equals, so a null var is found only if the array holds a null.
        return Arrays.asList(list).contains(var);
    }

}
