/*
 * Shows and edits the general settings, and each control writes its value straight to the
 * "GeneralSettings" shared preferences through the static AppConstants.preferences, which onCreate
 * reassigns before reading. onCreate reads the saved values first, sets the controls to match, and
 * only then attaches the listeners, so restoring the controls does not write anything back. The
 * version label decides which controls are visible and which theme palette the colour picker
 * offers. A lock-screen dialog opens during onCreate when the static showLockScreen flag and the
 * SettingsLockScreen preference are both true, and the flag is cleared after that check.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public class settings extends BaseActivity {
    /**
     * Static, so it holds the dialog most recently shown by any instance of this screen.
     */
    public static com.valmetro.cardtalk.billing.LockScreenDialog lockScreen;
    Context appContext;
    Button unlockProButton;
    Button editDeckButton;
    Button createCardButton;
    Button selectLanguageButton;
    ImageButton themeButton;
    private SwitchCompat selectDeckSwitch;
    private SwitchCompat paymentLockSwitch;
    private SwitchCompat settingsLockSwitch;
    private SwitchCompat showCardTitleSwitch;

    /**
     * Static, so the value lasts across instances within the process; it starts true, so the first
     * onCreate in a process runs the lock check even without the intent extra.
     */
    private static boolean showLockScreen = true;

    boolean selectDeck, paymentLockScreen, settingsLockScreen, singleCard, showCardText, showCardPrintOption;
    com.valmetro.cardtalk.billing.DeviceUtils licenseHelper = new com.valmetro.cardtalk.billing.DeviceUtils(appContext);

    RadioGroup cardTitleCaseGroup;
    /**
     * 0 means both cases, 1 lower case, 2 upper case; the same numbers are used for the radio
     * buttons and for the stored "CardTitleTextCase" preference.
     */
    private static int cardTitleCase = 0;

    private SwitchCompat showPrintOptionSwitch, singleCardSwitch;
    private TextView singleCardLabel;

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; with CLEAR_TOP, an existing MainActivity in the
        // task is brought forward and the activities above it are closed.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        applyTheme();
        /*******************************
         * Layout manipulation
         *******************************/
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView on the next line, or Android
        // throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        Bundle extras = getIntent().getExtras();
        // Starts empty, so a missing extra leaves showLockScreen unchanged; only "1" turns it on,
        // and no value turns it off.
        String lockScreenExtra = "";
        if (extras != null && extras.containsKey("showLockScreen"))
            lockScreenExtra = extras.getString("showLockScreen");
        if (lockScreenExtra.equals("1"))
            showLockScreen = true;
        hideActionBar();

        com.valmetro.cardtalk.billing.AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        // Defaults used when a key was never saved: both lock screens on, card text on, and the
        // deck selection, single card and print option off.
        selectDeck = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("SelectDeck", false);
        paymentLockScreen = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("PaymentLockScreen", true);
        settingsLockScreen = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("SettingsLockScreen", true);
        singleCard = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("SingleCard", false);
        showCardText = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("ShowCardText", true);
        showCardPrintOption = com.valmetro.cardtalk.billing.AppConstants.preferences.getBoolean("ShowCardPrintOption", false);
        cardTitleCase = com.valmetro.cardtalk.billing.AppConstants.preferences.getInt("CardTitleTextCase", 0);
        cardTitleCaseGroup = findViewById(R.id.rgCardTitleCase);
        // A stored value outside 0 to 2 leaves every radio button unchecked.
        if (cardTitleCase == 0)
            cardTitleCaseGroup.check(R.id.rbBoth);
        else if (cardTitleCase == 1)
            cardTitleCaseGroup.check(R.id.rbLower);
        else if (cardTitleCase == 2)
            cardTitleCaseGroup.check(R.id.rbUpper);
        // The title case choice only matters when card text is shown, so the group is hidden along
        // with the text.
        if (!showCardText)
            cardTitleCaseGroup.setVisibility(View.GONE);
        else
            cardTitleCaseGroup.setVisibility(View.VISIBLE);
        createCardButton = findViewById(R.id.btnCreateCard);
        editDeckButton = findViewById(R.id.btnEditDeck);
        selectLanguageButton = findViewById(R.id.btnSelectLanguage);
        unlockProButton = findViewById(R.id.unlockPro);
        themeButton = findViewById(R.id.btnTheme);

        unlockProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), payment_discount.class);
                startActivity(intent);
            }
        });

        createCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ListCards.class);
                startActivity(intent);
            }
        });

        selectLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Language.class);
                startActivity(intent);
            }
        });

        editDeckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), editdeck.class);
                startActivity(intent);
            }
        });

        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "Select Theme";
                int type = R.array.theme_colours;
                // Any label other than "pro" gets the smaller palette and a title that marks it as
                // the lite version.
                if (!licenseHelper.loadVersionInfo(com.valmetro.cardtalk.settings.this).label.equals("pro")) {
                    type = R.array.theme_colours_lite;
                    title = title + " - Lite Ver.";
                }
                final petrov.kristiyan.colorpicker.ColorPicker dialog = new petrov.kristiyan.colorpicker.ColorPicker(com.valmetro.cardtalk.settings.this);
                dialog.setOnChooseColorListener(new petrov.kristiyan.colorpicker.ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onChooseColor(int position, int color) {
                        String theme;
                        // The picker reports the index of the chosen colour in the palette array,
                        // and this switch maps that index to a stored theme name. Index 5 depends
                        // on the version, giving "BASELIGHT" for pro and "DEFAULT" otherwise, and
                        // any index above 19 also gives "DEFAULT".
                        switch (position) {
                            case 0:
                                theme = "RED";
                                break;
                            case 1:
                                theme = "YELLOW";
                                break;
                            case 2:
                                theme = "PURPLE";
                                break;
                            case 3:
                                theme = "PINK";
                                break;
                            case 4:
                                theme = "GREEN";
                                break;
                            case 5:
                                theme = (licenseHelper.loadVersionInfo(settings.this).label.equals("pro")) ? "BASELIGHT" : "DEFAULT";
                                break;
                            case 6:
                                theme = "CANVA";
                                break;
                            case 7:
                                theme = "ROSYDEW";
                                break;
                            case 8:
                                theme = "SUMMERSPLASH";
                                break;
                            case 9:
                                theme = "TEALX";
                                break;
                            case 10:
                                theme = "GRAYX";
                                break;
                            case 11:
                                theme = "GRAYY";
                                break;
                            case 12:
                                theme = "CHATGPT1";
                                break;
                            case 13:
                                theme = "CHATGPT2";
                                break;
                            case 14:
                                theme = "CHATGPT3";
                                break;
                            case 15:
                                theme = "CHATGPT4";
                                break;
                            case 16:
                                theme = "CHATGPT5";
                                break;
                            case 17:
                                theme = "CHATGPT6";
                                break;
                            case 18:
                                theme = "CHATGPT7";
                                break;
                            case 19:
                                theme = "CHATGPT8";
                                break;
                            default:
                                theme = "DEFAULT";
                        }
                        saveTheme(theme);
                        // The theme-change state is raised only while the settings lock is
                        // enabled.
                        if (settingsLockScreen)
                            com.valmetro.cardtalk.billing.AppConstants.themeChangeState = 1;
                        // recreate runs onCreate again, where applyTheme is called before the
                        // layout is set. Because the intent is kept, an extra of "1" turns the
                        // lock check on again.
                        recreate();
                    }
                }).setColumns(5).setTitle(title).setColors(type).setDefaultColorButton(Color.parseColor("#000000")).show();
            }
        });

        cardTitleCaseGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is compared with the ids of the three buttons; an id that matches
                // none keeps the previous cardTitleCase, which is still saved.
                if (checkedId == findViewById(R.id.rbBoth).getId())
                    cardTitleCase = 0;
                else if (checkedId == findViewById(R.id.rbLower).getId())
                    cardTitleCase = 1;
                else if (checkedId == findViewById(R.id.rbUpper).getId())
                    cardTitleCase = 2;
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putInt("CardTitleTextCase", cardTitleCase);
                // commit writes synchronously on the UI thread, and its success result is not
                // checked.
                editor.commit();
            }
        });

        selectDeckSwitch = findViewById(R.id.selectDeck);
        paymentLockSwitch = findViewById(R.id.paymentLockScreen);
        settingsLockSwitch = findViewById(R.id.settingsLockScreen);
        showCardTitleSwitch = findViewById(R.id.showCardTitle);
        showPrintOptionSwitch = findViewById(R.id.showCardPrintOption);
        singleCardSwitch = findViewById(R.id.singleCard);
        singleCardLabel = findViewById(R.id.tv_singleCard);
        // The saved values are applied before any listener is attached, so these calls do not
        // trigger the writes below.
        selectDeckSwitch.setChecked(selectDeck);
        paymentLockSwitch.setChecked(paymentLockScreen);
        settingsLockSwitch.setChecked(settingsLockScreen);
        showCardTitleSwitch.setChecked(showCardText);
        showPrintOptionSwitch.setChecked(showCardPrintOption);
        singleCardSwitch.setChecked(singleCard);
        // The label beside the switch shows the switch's own on or off text; the listener below
        // keeps it in step.
        if (singleCard)
            singleCardLabel.setText(singleCardSwitch.getTextOn());
        else
            singleCardLabel.setText(singleCardSwitch.getTextOff());

        selectDeckSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("SelectDeck", isChecked);
                editor.commit();
            }
        });

        paymentLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("PaymentLockScreen", isChecked);
                editor.commit();
            }
        });

        settingsLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("SettingsLockScreen", isChecked);
                editor.commit();
            }
        });

        showCardTitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("ShowCardText", isChecked);
                editor.commit();
                if (!isChecked)
                    cardTitleCaseGroup.setVisibility(View.GONE);
                else
                    cardTitleCaseGroup.setVisibility(View.VISIBLE);
            }
        });

        showPrintOptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("ShowCardPrintOption", isChecked);
                editor.commit();
            }
        });

        singleCardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = com.valmetro.cardtalk.billing.AppConstants.preferences.edit();
                editor.putBoolean("SingleCard", isChecked);
                editor.commit();
                if (isChecked)
                    singleCardLabel.setText(singleCardSwitch.getTextOn());
                else
                    singleCardLabel.setText(singleCardSwitch.getTextOff());
            }
        });

        // The lite version shows the upgrade button and the payment-lock switch and hides the
        // print-option switch, and every other label does the reverse.
        if (licenseHelper.loadVersionInfo(this).label.equals("lite")) {
            unlockProButton.setVisibility(View.VISIBLE);
            paymentLockSwitch.setVisibility(View.VISIBLE);
            showPrintOptionSwitch.setVisibility(View.GONE);
        } else {
            unlockProButton.setVisibility(View.GONE);
            paymentLockSwitch.setVisibility(View.GONE);
            showPrintOptionSwitch.setVisibility(View.VISIBLE);
        }

        // The dialog appears only when this screen was asked to check (by the extra, or on the
        // first open in the process) and the settings lock preference is on; either way the flag
        // is then cleared.
        if (showLockScreen) {
            if (settingsLockScreen) {
                settings.lockScreen = new com.valmetro.cardtalk.billing.LockScreenDialog(com.valmetro.cardtalk.settings.this);
                settings.lockScreen.show();
            }
            showLockScreen = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        licenseHelper.loadVersionInfo(this).label.equals("lite");
    }
}
