/*
 * Holds app-wide static state and fixed lists: the shared preferences and ad manager slots,
 * category names, product ids, directory paths and theme style resource ids. Nothing here assigns
 * preferences, adManager or the directory strings. They stay null or empty unless code elsewhere
 * sets them.
 */
package com.valmetro.cardtalk.billing;

import android.content.SharedPreferences;

import com.valmetro.cardtalk.R;

public final class AppConstants {

    /**
     * This is static, so every activity sees the same instance once it is set. It stays null until
     * then.
     */
    public static SharedPreferences preferences;

    /**
     * This is a single shared slot. Because one AdManager serves several screens, callers should
     * point it at the front activity with setActivity before showing an ad.
     */
    public static AdManager adManager;

    /**
     * Available categories
     */
    public static final String[] defaultCategoryNames = {"alphabets", "numbers", "language", "colours", "shapes"};
    /**
     * Every name here also appears in defaultCategoryNames. The free list is a subset of the
     * default list.
     */
    public static final String[] freeCategoryNames = {"alphabets", "numbers"};

    public static final String[] proProductIds = {
            "valmetro.cardtalk.pro",
            "valmetro.cardtalk.pro.discounted"
    };


    public static String filesDir = "";
    public static String systemCardsDir = "";
    public static String dataFilesDir = "";
    public static String userCardsDir = "";

    /**
     * These are mutable statics, unlike the final arrays above, so any code can reassign a theme
     * id at runtime.
     */
    public static int themeChangeState = 2;
    public static String themePreferenceKey = "Theme";
    public static int baseTheme = R.style.BaseAppTheme;
    /**
     * baseTheme and defaultTheme start as the same style resource.
     */
    public static int defaultTheme = R.style.BaseAppTheme;
    public static int themeRed = R.style.AppTheme_RED;
    public static int themeYellow = R.style.AppTheme_YELLOW;
    public static int themePurple = R.style.AppTheme_PURPLE;
    public static int themePink = R.style.AppTheme_PINK;
    public static int themeGreen = R.style.AppTheme_GREEN;


    public static int themeBaseLight = R.style.AppTheme_BASELIGHT;
    public static int themeBaseDark = R.style.AppTheme_BASEDARK;
    public static int themeCanva = R.style.AppTheme_CANVA;
    public static int themeRosyDew = R.style.AppTheme_ROSYDEW;
    public static int themeSummerSplash = R.style.AppTheme_SUMMERSPLASH;
    public static int themeTealX = R.style.AppTheme_TEALX;
    public static int themeGrayX = R.style.AppTheme_GRAYX;
    public static int themeGrayY = R.style.AppTheme_GRAYY;
    public static int themeChatGpt1 = R.style.AppTheme_CHATGPT1;
    public static int themeChatGpt2 = R.style.AppTheme_CHATGPT2;
    public static int themeChatGpt3 = R.style.AppTheme_CHATGPT3;
    public static int themeChatGpt4 = R.style.AppTheme_CHATGPT4;
    public static int themeChatGpt5 = R.style.AppTheme_CHATGPT5;
    public static int themeChatGpt6 = R.style.AppTheme_CHATGPT6;
    public static int themeChatGpt7 = R.style.AppTheme_CHATGPT7;
    public static int themeChatGpt8 = R.style.AppTheme_CHATGPT8;
}
