/*
 * Shows the user's active cards in a grid and decides whether a "create" tile or an unlock button
 * appears. onCreate fills the shared storage paths, starts a TextToSpeech engine in the stored
 * language and loads cards through refreshCardList. It may then insert the create tile at position
 * 0 before handing the list to CardListAdapter2 together with this activity. The cards list and
 * tts are public, so code holding the activity can reach them. Ads follow the same lite and no-ads
 * rule as the other screens, and tts is shut down in onDestroy.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.valmetro.cardtalk.adapter.CardListAdapter2;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import java.util.ArrayList;
import java.util.Locale;

public class ListCards extends BaseActivity {

    GridView cardGrid;
    public ArrayList<Card> cards = new ArrayList<>();
    public CardListAdapter2 cardAdapter;
    Context context;
    ImageView unlockButton;
    FrameLayout contentFrame, noContentFrame;
    DeviceUtils settingsHelper = new DeviceUtils(context);
    Boolean noAds = false;
    public TextToSpeech tts;

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Clears the list first, so after any caught exception the list is left empty or partly filled
     * and only the stack trace is printed. contentFrame and noContentFrame must already be found,
     * which is why onCreate calls this after findViewById.
     */
    private void refreshCardList(String cardType) {
        try {
            cards.clear();
            DatabaseHelper userCardDatabaseHelper = new DatabaseHelper(getApplicationContext());
            java.util.List<Card> myCards;
            ArrayList<Card> cardsInApp;
            String queryMyCards = "SELECT `uc`.`id`, `uc`.`title`, `uc`.`image`, `uc`.`imagepath`, `uc`.`audio`, `uc`.`imagesource`, `uc`.`audiosource`, `uc`.`sortorder` AS `cardorder`,  `uc`.`param1`, `uc`.`param2`, `uc`.`param3`, `uc`.`param4`, `uc`.`datecreated`, `uc`.`dateupdated`, `uc`.`status` FROM `usercards` `uc` WHERE `uc`.`status` = ";
            int i = 1;
            // The status filter ends up as 1, giving "... WHERE `uc`.`status` = 1 ORDER BY
            // `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;", so cards with equal sortorder keep
            // their creation order.
            queryMyCards = queryMyCards + i;
            queryMyCards = queryMyCards + " ORDER BY `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;";
            myCards = userCardDatabaseHelper.queryUserCards(queryMyCards, null);
            cardsInApp = new ArrayList<>(myCards);

            // An empty result shows the no-content frame; onCreate may reverse this after adding
            // the create tile.
            if (cardsInApp.size() > 0) {
                cards.addAll(cardsInApp);
                noContentFrame.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
            } else {
                noContentFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        Intent upIntent = new Intent(getApplicationContext(), settings.class);
        startActivity(upIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        applyTheme();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_cards);
        hideActionBar();

        // Each shared path is set only while it is still empty, so the first screen to run fixes
        // it and later ones keep it. User cards go under the external pictures directory, while
        // system cards and files go under internal storage.
        if (AppConstants.userCardsDir.isEmpty()) {
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }
        if (AppConstants.systemCardsDir.isEmpty()) {
            AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
        }
        if (AppConstants.filesDir.isEmpty()) {
            AppConstants.filesDir = getFilesDir() + "/files/";
        }
        AppConstants.preferences = getSharedPreferences("GeneralSettings", 0);
        noAds = AppConstants.preferences.getBoolean("NoADVT", false);

        tts = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Runs once the engine is bound. A code such as "fr_FR" splits into "fr"
                        // and "FR" for Locale, and every code Language writes has that form. If
                        // the engine reports less than LANG_AVAILABLE for that locale, UK English
                        // is used instead.
                        if (status != TextToSpeech.ERROR) {
                            String lang = AppConstants.preferences.getString("AppLanguage", "en_IN");
                            String[] splitLang = lang.split("_");
                            Locale locale = new Locale(splitLang[0], splitLang[1]);
                            if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                                tts.setLanguage(locale);
                            } else {
                                tts.setLanguage(Locale.UK);
                            }
                        }
                    }
                });
        unlockButton = findViewById(R.id.unlockPro);
        contentFrame = findViewById(R.id.frameContent);
        noContentFrame = findViewById(R.id.frameNoContent);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upIntent = new Intent(getApplicationContext(),
                        payment_discount.class);
                startActivity(upIntent);
                // Finishing here removes this instance from the back stack, so back from the
                // payment screen does not return to it.
                finish();
            }
        });

        refreshCardList("my cards");

        // The count is taken before the tile is added. Pro always gets the create tile, and lite
        // gets it only under five cards. For example, four saved cards give five grid items and a
        // hidden unlock button, while five saved cards give no tile and a visible unlock button.
        // Any other label changes neither.
        if ((((settingsHelper.loadVersionInfo(this)).label.equals("lite")) && (cards.size() < 5)) ||
                (((settingsHelper.loadVersionInfo(this)).label.equals("pro")))) {
            Card card = new Card();;
            card.setTitle("create");
            card.setImage("create.png");
            card.setAudio("");
            card.setImageSource(-1);
            card.setAudioSource(0);
            cards.add(0, card);
            unlockButton.setVisibility(View.GONE);
        }else if((((settingsHelper.loadVersionInfo(this)).label.equals("lite")) && (cards.size() >= 5))){
            unlockButton.setVisibility(View.VISIBLE);
        }

        // Once the tile is added the list is never empty, so this undoes the no-content state that
        // refreshCardList chose for zero saved cards.
        if (cards.size() > 0) {
            noContentFrame.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
        }
        cardAdapter = new CardListAdapter2(this, cards);

        cardGrid = findViewById(R.id.cardlist);
        cardGrid.setAdapter(cardAdapter);
        if ((settingsHelper.loadVersionInfo(this)).label.equals("lite") && !noAds) {
            if (AppConstants.adManager != null) {
                AppConstants.adManager.showAd();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The speech engine's service connection goes with the screen.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // noAds was read once in onCreate, so each return repeats the same decision.
        if ((settingsHelper.loadVersionInfo(this)).label.equals("lite") && !noAds) {
            if (AppConstants.adManager != null) {
                AppConstants.adManager.showAd();
            }
        }
    }

}
