/*
 * Keeps the app's theme and its shared ad manager in static fields of AppConstants, so every
 * screen built on this class sees the same values. onCreate reads the stored theme id into
 * AppConstants.defaultTheme before any subclass code runs, which lets a subclass call applyTheme
 * right after super.onCreate. saveTheme changes that same field and the preference behind it. The
 * preferences object is opened lazily under the file name "GeneralSettings" and then reused by all
 * callers.
 */
package com.valmetro.cardtalk;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valmetro.cardtalk.billing.AdManager;
import com.valmetro.cardtalk.billing.AppConstants;

/**
 * Abstract base class that applies the saved theme and sets up the shared ad manager.
 */
public abstract class BaseActivity extends AppCompatActivity {
    
    /**
     * Opens the preferences if no screen has done so yet, then reads the stored theme id and
     * caches it in defaultTheme before returning it; baseTheme is the fallback when nothing is
     * saved.
     */
    protected int loadTheme() {
        if (AppConstants.preferences == null) {
            AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        }
        AppConstants.defaultTheme = AppConstants.preferences.getInt(AppConstants.themePreferenceKey, AppConstants.baseTheme);
        return AppConstants.defaultTheme;
    }
    
    
    /**
     * Uses only the cached id, so it applies whatever onCreate, loadTheme or saveTheme put there
     * last; it does not read the preferences itself.
     */
    protected void applyTheme() {

        setTheme(AppConstants.defaultTheme);

    }

    /**
     * Maps a theme name to its resource id. Matching is case-sensitive, so "PINK" gives themePink
     * while "pink" or any unknown name falls to baseTheme. A null name throws NullPointerException
     * at the switch. AppConstants.preferences must already be open, as onCreate leaves it.
     */
    protected void saveTheme(String theme) {
        int newTheme = 0;
        switch (theme) {
            case "ROSYDEW":
                newTheme = AppConstants.themeRosyDew;
                break;
            case "PINK":
                newTheme = AppConstants.themePink;
                break;
            case "GREEN":
                newTheme = AppConstants.themeGreen;
                break;
            case "GRAYX":
                newTheme = AppConstants.themeGrayX;
                break;
            case "GRAYY":
                newTheme = AppConstants.themeGrayY;
                break;
            case "TEALX":
                newTheme = AppConstants.themeTealX;
                break;
            case "BASELIGHT":
                newTheme = AppConstants.themeBaseLight;
                break;
            case "BASEDARK":
                newTheme = AppConstants.themeBaseDark;
                break;
            case "CHATGPT1":
                newTheme = AppConstants.themeChatGpt1;
                break;
            case "CHATGPT2":
                newTheme = AppConstants.themeChatGpt2;
                break;
            case "CHATGPT3":
                newTheme = AppConstants.themeChatGpt3;
                break;
            case "CHATGPT4":
                newTheme = AppConstants.themeChatGpt4;
                break;
            case "CHATGPT5":
                newTheme = AppConstants.themeChatGpt5;
                break;
            case "CHATGPT6":
                newTheme = AppConstants.themeChatGpt6;
                break;
            case "CHATGPT7":
                newTheme = AppConstants.themeChatGpt7;
                break;
            case "CHATGPT8":
                newTheme = AppConstants.themeChatGpt8;
                break;
            case "SUMMERSPLASH":
                newTheme = AppConstants.themeSummerSplash;
                break;
            case "PURPLE":
                newTheme = AppConstants.themePurple;
                break;
            case "RED":
                newTheme = AppConstants.themeRed;
                break;
            case "CANVA":
                newTheme = AppConstants.themeCanva;
                break;
            case "YELLOW":
                newTheme = AppConstants.themeYellow;
                break;
            default:
                newTheme = AppConstants.baseTheme;
                break;
        }
        // The cached id changes at once, while apply writes the preference in the background, so a
        // later applyTheme in this process sees the new theme even before the write lands.
        AppConstants.defaultTheme = newTheme;
        SharedPreferences.Editor editor = AppConstants.preferences.edit();
        editor.putInt(AppConstants.themePreferenceKey, (newTheme));
        editor.apply();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConstants.preferences == null) {
            AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        }
        AppConstants.defaultTheme = AppConstants.preferences.getInt(AppConstants.themePreferenceKey, AppConstants.baseTheme);
        // A single AdManager is shared by all activities. Only the first activity to start creates
        // it; each later one points it at itself, so no ad is shown over a finished screen.
        if(AppConstants.adManager == null){
            AppConstants.adManager = new AdManager(getApplicationContext(), this,"G", true, false);
        } else {
            AppConstants.adManager.setActivity(this);
        }
        // super.onCreate runs last, after the theme id and ad manager are in place for the
        // subclass.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen the user comes back to takes the shared ad manager again.
        AppConstants.adManager.setActivity(this);
    }
}
