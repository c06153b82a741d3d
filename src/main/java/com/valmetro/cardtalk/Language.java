/*
 * Lets the user pick the language code stored under "AppLanguage" in the shared preferences, which
 * ListCards later reads to set its speech locale. onCreate checks the radio button that matches
 * the saved code, defaulting to "en_IN". onRadioButtonClicked writes a new code whenever a button
 * becomes checked. For the "lite" version with the no-ads flag off, an ad is requested on create
 * and again on every resume, and back leads to the settings screen.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;

public class Language extends BaseActivity {
    RadioGroup languageGroup;
    RadioButton engIndRadio, engUkRadio, engUsaRadio, frenchRadio, germanRadio, japaneseRadio;
    String language;
    Context context;
    /**
     * Read once in onCreate, so a change to "NoADVT" while this screen is alive is not seen by
     * onResume.
     */
    Boolean noAds = false;
    DeviceUtils settingsHelper = new DeviceUtils(context);

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens settings, and this screen is finished, as ListCards does, so back stays
        // one step.
        Intent upIntent = new Intent(getApplicationContext(), settings.class);
        startActivity(upIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate comes first so BaseActivity has loaded the theme id that applyTheme uses.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        applyTheme();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_language);
        hideActionBar();
        // Mode 0 is MODE_PRIVATE and the file name matches BaseActivity's, so this fetches the
        // same store again.
        AppConstants.preferences = getSharedPreferences("GeneralSettings", 0);
        language = AppConstants.preferences.getString("AppLanguage", "en_IN");
        noAds = AppConstants.preferences.getBoolean("NoADVT", false);
        languageGroup = findViewById(R.id.radio_language);
        engIndRadio = findViewById(R.id.radio_eng_ind);
        engUkRadio = findViewById(R.id.radio_eng_uk);
        engUsaRadio = findViewById(R.id.radio_eng_usa);
        frenchRadio = findViewById(R.id.radio_french);
        germanRadio = findViewById(R.id.radio_german);
        japaneseRadio = findViewById(R.id.radio_japanese);

        // A saved code outside these six leaves every button unchecked.
        switch (language) {
            case "en_IN":
                engIndRadio.setChecked(true);
                break;
            case "en_GB":
                engUkRadio.setChecked(true);
                break;
            case "en_US":
                engUsaRadio.setChecked(true);
                break;
            case "fr_FR":
                frenchRadio.setChecked(true);
                break;
            case "de_DE":
                germanRadio.setChecked(true);
                break;
            case "ja_JP":
                japaneseRadio.setChecked(true);
                break;
        }
        // Shows an ad only when DeviceUtils reports the "lite" label and the stored no-ads flag is
        // false.
        if ((settingsHelper.loadVersionInfo(this)).label.equals("lite") && !noAds) {
            if (AppConstants.adManager != null) {
                AppConstants.adManager.showAd();
            }
        }

    }

    /**
     * Casts the clicked view to RadioButton and records its code only if it is now checked; for
     * example, tapping the French button stores "fr_FR". An unchecked click still calls apply with
     * an empty edit, which leaves the stored code as it was. Uses AppConstants.preferences, which
     * onCreate has set.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        SharedPreferences.Editor voiceSettingsEditor = AppConstants.preferences.edit();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_eng_ind:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "en_IN");
                break;
            case R.id.radio_eng_uk:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "en_GB");
                break;
            case R.id.radio_eng_usa:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "en_US");
                break;
            case R.id.radio_french:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "fr_FR");
                break;
            case R.id.radio_german:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "de_DE");
                break;
            case R.id.radio_japanese:
                if (checked)
                    voiceSettingsEditor.putString("AppLanguage", "ja_JP");
                break;
        }
        // apply writes asynchronously. ListCards reads the value when its speech engine starts, so
        // the new language takes effect the next time that screen is created.
        voiceSettingsEditor.apply();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check, so each return to this screen requests an ad again.
        if ((settingsHelper.loadVersionInfo(this)).label.equals("lite") && !noAds) {
            if (AppConstants.adManager != null) {
                AppConstants.adManager.showAd();
            }
        }
    }

}
