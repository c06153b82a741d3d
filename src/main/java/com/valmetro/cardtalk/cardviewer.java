/*
 * Shows a swipeable pager of picture cards and lets the user switch which group of cards it holds.
 * onCreate sets shared directory paths and preferences, queries system cards, categories and user
 * cards from the database, groups the system cards by category name into cardsByCategory, fills
 * cards with a first group and then hands that same list to the pager adapter. Later, a group
 * chosen from the footer's popup menu goes through loadCards, which clears and refills the list;
 * the adapter is then notified and the pager returns to its first page. When the SelectDeck
 * preference is on, groups are read from deck.json instead of the database.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetro.cardtalk.adapter.CardPagerAdapter;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.Category;
import com.valmetro.cardtalk.billing.DeviceUtils;
import custom.message.lib.core.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cardviewer extends BaseActivity {

    Context appContext;
    ViewPager cardPager;
    private PagerTabStrip cardTabStrip;
    CardPagerAdapter cardAdapter;
    /**
     * Created in onCreate, where the language is chosen once the engine reports ready, and shut
     * down in onDestroy.
     */
    public TextToSpeech speech;
    private DatabaseHelper database;

    /**
     * This exact list object is passed to CardPagerAdapter, and loadCards only clears and appends
     * to it, so the pager always reads whatever group was loaded last.
     */
    ArrayList<Card> cards = new ArrayList<>();
    DeviceUtils storage = new DeviceUtils(appContext);
    boolean showCardText = true;
    boolean showCardPrintOption = false;
    ArrayList<Category> categories = new ArrayList<>();
    ArrayList<Card> systemCards = new ArrayList<>();
    ArrayList<Card> userCards = new ArrayList<>();
    /**
     * Keys are category names as stored in the database, plus "my cards" when at least one user
     * card exists; a category's list may be empty.
     */
    HashMap<String, ArrayList<Card>> cardsByCategory = new HashMap<String, ArrayList<Card>>();

    /**
     * Adds one item per card group to the given popup, with clicks that load that group and reset
     * the pager; it reads deck.json on every call in deck mode and the in-memory database results
     * otherwise.
     */
    private void buildCategoryMenu(PopupMenu menu) {
        try {
            if (AppConstants.preferences.getBoolean("SelectDeck", false)) {
                //load the deck
                JSONObject deckJson = new JSONObject(storage.readFile("deck.json", AppConstants.filesDir));
                JSONObject categoryJson = deckJson.getJSONObject("cards");

                // Deck groups are the property names of the "cards" object, and each becomes a
                // menu item in the order names() returns them.
                if (categoryJson.names().length() > 0) {
                    // The counter runs from 1 to the count, and names are read at i - 1, so every
                    // name from index 0 to count - 1 is visited.
                    for (int i = 1; i <= categoryJson.names().length(); i++) {
                        Menu categoryMenu = menu.getMenu();
                        String categoryName = categoryJson.names().get(i - 1).toString();
                        // Titles are shown in upper case, but the click passes the name as written
                        // to loadCards, which uses it as the JSON key.
                        categoryMenu.add(categoryName.toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                loadCards(categoryName);
                                cardAdapter.notifyDataSetChanged();
                                cardPager.setCurrentItem(0);
                                return true;
                            }
                        });
                    }
                }

            } else {
                // "my cards" is added before any category, so it sits first among the added items
                // when user cards exist.
                if (userCards.size() > 0) {
                    menu.getMenu().add("my cards".toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            loadCards("my cards");
                            cardAdapter.notifyDataSetChanged();
                            cardPager.setCurrentItem(0);
                            return true;
                        }
                    });
                }

                if (categories.size() > 0) {
                    Menu categoryMenu = menu.getMenu();
                    for (Category category : categories) {
                        // Categories with no cards after grouping get no menu item.
                        if ((cardsByCategory.containsKey(category.getName())) && (cardsByCategory.get(category.getName()).size() > 0)) {
                            categoryMenu.add(category.getName().toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    loadCards(category.getName());
                                    cardAdapter.notifyDataSetChanged();
                                    cardPager.setCurrentItem(0);
                                    return true;
                                }
                            });
                        }
                    }

                }
            }
        } catch (JSONException e) {
            // A failure here is only printed, so items added before the failure stay in the menu.
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Hides the support action bar when there is one; together with the full-screen flags this
     * leaves the screen to the pager and footer.
     */
    private void updateActionBar() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

    }

    /**
     * Replaces the contents of cards with the named group, taken from deck.json in deck mode or
     * copied from cardsByCategory otherwise; callers must notify the adapter afterwards.
     */
    private void loadCards(String category) {
        String[] catArgs = {category};

        try {
            boolean selectDeck = AppConstants.preferences.getBoolean("SelectDeck", false);

            if (selectDeck) {
                // load the deck
                JSONObject deckJson = new JSONObject(storage.readFile("deck.json", AppConstants.filesDir));
                JSONObject categoryJson = deckJson.getJSONObject("cards");
                // A missing key makes getJSONArray throw before the clear below, so cards keeps
                // its previous group and the exception is only printed.
                JSONArray cardArray = categoryJson.getJSONArray(catArgs[0]);
                // The list is cleared and refilled in place rather than replaced, so any holder of
                // this list object sees the new contents after notifyDataSetChanged().
                cards.clear();
                int cardLength = cardArray.length();
                for (int i = 0; i < cardLength; i++) {
                    JSONObject cardJson = cardArray.getJSONObject(i);
                    Card deckCard = new Card();
                    deckCard.setTitle(cardJson.getString("title"));
                    deckCard.setImage(cardJson.getString("image"));
                    deckCard.setAudio(cardJson.getString("audio"));
                    // Any cardtype or soundtype other than "system" maps to source 1, and "system"
                    // maps to 0.
                    deckCard.setImageSource(cardJson.getString("cardtype").equals("system") ? 0 : 1);
                    deckCard.setAudioSource(cardJson.getString("soundtype").equals("system") ? 0 : 1);
                    cards.add(deckCard);

                }

            } else {
                cards.clear();
                // A name not in the map leaves cards empty, and no warning is shown because
                // warnings are given only in deck mode.
                if (cardsByCategory.containsKey(category)) {
                    ArrayList<Card> categoryCards = new ArrayList<Card>();
                    categoryCards = cardsByCategory.get(category);
                    int maxCards = categoryCards.size();

                    // the lite edition shows at most 8 cards of a non-default category
                    if ((storage.loadVersionInfo(this).label.equals("lite")) && !selectDeck && (!catArgs[0].equals("my cards")) && (!storage.arrayContains(AppConstants.defaultCategoryNames, catArgs[0])) && (maxCards > 8)) {
                        maxCards = 8;
                    }

                    // Each card is copied field by field into a new Card, so the pager holds its
                    // own objects rather than the ones in cardsByCategory.
                    for (int i = 0; i < maxCards; i++) {
                        Card currentCard = new Card();
                        currentCard.setTitle(categoryCards.get(i).getTitle());
                        currentCard.setImage(categoryCards.get(i).getImage());
                        currentCard.setAudio(categoryCards.get(i).getAudio());
                        currentCard.setImageSource(categoryCards.get(i).getImageSource());
                        currentCard.setAudioSource(categoryCards.get(i).getAudioSource());
                        currentCard.setImagePath(categoryCards.get(i).getImagePath());
                        currentCard.setThumbnail(categoryCards.get(i).getThumbnail());
                        currentCard.setThumbnailPath(categoryCards.get(i).getThumbnailPath());
                        currentCard.setNewCard(categoryCards.get(i).getNewCard());
                        currentCard.setForceUpdate(categoryCards.get(i).getForceUpdate());
                        currentCard.setType(categoryCards.get(i).getType());
                        currentCard.setAppVersion(categoryCards.get(i).getAppVersion());
                        currentCard.setParam1(categoryCards.get(i).getParam1());
                        currentCard.setParam2(categoryCards.get(i).getParam2());
                        currentCard.setParam3(categoryCards.get(i).getParam3());
                        currentCard.setParam4(categoryCards.get(i).getParam4());

                        // Inserting at index size() appends, which keeps the database order.
                        cards.add(cards.size(), currentCard);
                    }
                }

            }

            // An empty result is reported only for a deck; an empty database category just shows
            // an empty pager.
            if (cards.size() <= 0) {
                if (selectDeck) {
                    SnackbarHelper.makeText(this,
                            "Your deck has no cards. Please build a deck first.",
                            1,
                            SnackbarHelper.TYPE_WARNING,
                            false).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the popup on every open from the cards_menu resource plus the current card groups,
     * so a changed deck.json or changed data is picked up the next time it opens.
     */
    private boolean showCardMenu(View v) {
        PopupMenu popup = new PopupMenu(cardviewer.this, v);
        popup.getMenuInflater().inflate(R.menu.cards_menu, popup.getMenu());
        buildCategoryMenu(popup);
        popup.show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        applyTheme();

        // Android requires requestFeature to be called before setContentView, so these window
        // settings must stay above the layout call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_cardviewer);

        updateActionBar();

        // The shared directory paths are filled only while empty, so the first screen to run sets
        // them and later screens keep those values.
        if (AppConstants.userCardsDir.isEmpty()) {
            AppConstants.userCardsDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }
        if (AppConstants.systemCardsDir.isEmpty()) {
            AppConstants.systemCardsDir = this.getFilesDir() + "/flashcards/";
        }

        if (AppConstants.filesDir.isEmpty()) {
            AppConstants.filesDir = this.getFilesDir() + "/files/";
        }

        if (AppConstants.dataFilesDir.isEmpty()) {
            String appDirectory = "/files/";

            // On Jelly Bean MR1 and later, the data directory comes from ApplicationInfo; older
            // versions build it from the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                appDirectory = getApplicationContext().getApplicationInfo().dataDir + appDirectory;
            } else {
                appDirectory = "/data/data/" + getApplicationContext().getPackageName() + appDirectory;
            }

            AppConstants.dataFilesDir = appDirectory;
        }

        // Preferences must be assigned before buildCategoryMenu and loadCards run below, since
        // both read SelectDeck from this shared object.
        AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);

        // Both options default to on when the setting has never been saved.
        showCardText = AppConstants.preferences.getBoolean("ShowCardText", true);
        showCardPrintOption = AppConstants.preferences.getBoolean("ShowCardPrintOption", true);

        PopupMenu popup = new PopupMenu(cardviewer.this, findViewById(R.id.linkCategories));
        //Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.cards_menu, popup.getMenu());

        //get the cards to display
        database = new DatabaseHelper(getApplicationContext());

        //default to standard cards
        String edition = "0";
        String[] type = {"0"};

        // The edition code rises with the tier: 0 standard, 1 lite, 2 pro; for example, lite
        // passes "1" and so also receives cards whose appversion is 0.
        if (storage.loadVersionInfo(this).label.equals("lite")) {
            //is lite edition
            edition = "1";
        } else if (storage.loadVersionInfo(this).label.equals("pro")) {
            //is pro edition
            edition = "2";
        }

        String[] appversion = {edition};
        // The type values fill the IN list, and appversion is appended after them by concat, so
        // the query arguments follow the order of the placeholders.
        String sqlStatement = database.expandPlaceholders("SELECT `sc`.`id`, `sc`.`title`, `sc`.`image`, `sc`.`imagepath`, `sc`.`thumbnail`, `sc`.`thumbnailpath`, `sc`.`forceupdate`, `sc`.`audio`, `sc`.`imagesource`, `sc`.`audiosource`, `sc`.`type`, `sc`.`appversion`, `sc`.`sortorder` AS `cardorder`, `sc`.`newcard`,  `sc`.`param1`, `sc`.`param2`, `sc`.`param3`, `sc`.`param4`, `sc`.`datecreated`, `sc`.`dateupdated`, `sc`.`status`, `cc`.`sortorder`, `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder` FROM `systemcards` `sc` INNER JOIN `cardcategory` `cc` ON `cc`.`cardid` = `sc`.`id` INNER JOIN `category` `c` ON `C`.`id` = `cc`.`categoryid` WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 AND `c`.`name` LIKE '%' AND `sc`.`type` IN(?) AND `sc`.`appversion` <= ? ORDER BY `c`.`sortorder` ASC, `sc`.`type` ASC, `cc`.`sortorder` ASC;", type);
        // Rows come back sorted by category order, then type, then the card's order in that
        // category, and the grouping below keeps that order.
        systemCards = new ArrayList<Card>(database.queryCards(sqlStatement, ArrayUtils.concat(type, appversion)));

        //get all categories
        sqlStatement = database.expandPlaceholders("SELECT DISTINCT `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder`, `c`.`type`, `c`.`defaultcat`, `c`.`free` AS `freecat`, `c`.`freeprintable` FROM `category` `c` INNER JOIN `cardcategory` `cc` ON `cc`.`categoryid` = `c`.`id` INNER JOIN `systemcards` `sc` ON `sc`.`id` = `cc`.`cardid` WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 AND `sc`.`type` IN(?) AND `sc`.`appversion`  <= ? ORDER BY `c`.`sortorder` ASC;", type);
        // Only categories that have at least one active card matching the same type and edition
        // filter are returned, in category sort order.
        categories = new ArrayList<Category>(database.queryCategories(sqlStatement, ArrayUtils.concat(type, appversion)));

        //get user cards
        sqlStatement = "SELECT `uc`.`id`, `uc`.`title`, `uc`.`image`, `uc`.`imagepath`, `uc`.`audio`, `uc`.`imagesource`, `uc`.`audiosource`, `uc`.`sortorder` AS `cardorder`,  `uc`.`param1`, `uc`.`param2`, `uc`.`param3`, `uc`.`param4`, `uc`.`datecreated`, `uc`.`dateupdated`, `uc`.`status` FROM `usercards` `uc` WHERE `uc`.`status` = 1 ORDER BY `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;";
        // User cards are taken regardless of edition, ordered by their own sort order and then by
        // creation time.
        userCards = new ArrayList<Card>(database.queryUserCards(sqlStatement, null));

        //cardsByCategory using the categories previously retrieved
        ArrayList<Card> uncategorizedCards = (ArrayList<Card>)systemCards.clone();
        for (Category category : categories) {
            ArrayList<Card> categoryCards = new ArrayList<>();
            // Matched cards are removed from the copy, so each card object lands in at most one
            // list and later categories scan fewer cards.
            for (Iterator<Card> iterator = uncategorizedCards.iterator(); iterator.hasNext(); ) {
                Card filteredCard = iterator.next();
                if (filteredCard.getCategory().equals(category.getName())) {
                    categoryCards.add(filteredCard);
                    iterator.remove();
                }
            }
            // Every category gets an entry, including one with an empty list, which is why callers
            // also check size.
            cardsByCategory.put(category.getName(), categoryCards);

        }

        // Added after the categories, so it would replace a database category that has the same
        // name.
        if (userCards.size() > 0) {
            cardsByCategory.put("my cards", userCards);
        }

        // The grouping above must be complete before this call, because the menu skips names that
        // are missing from cardsByCategory or have an empty list.
        buildCategoryMenu(popup);

        final BottomNavigationView navigationfooter = findViewById(R.id.bottom_navigation);
        // The categories item is taken off the footer, and the card view item opens the category
        // popup instead.
        navigationfooter.getMenu().removeItem(R.id.linkCategories);
        navigationfooter.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Intent intent = null;
                        // Each navigation item either opens another screen or, for the card view,
                        // opens the popup; an unknown id returns false so the item is not
                        // selected.
                        switch (item.getItemId()) {
                            case R.id.linkHome:
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                                break;
                            case R.id.linkCategories:
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                                break;
                            case R.id.linkCardView:
                                return showCardMenu(findViewById(R.id.linkCardView));
                            case R.id.linkPrintCards:
                                intent = new Intent(getApplicationContext(), printables.class);
                                break;
                            case R.id.linkSettings:
                                intent = new Intent(getApplicationContext(), settings.class);
                                // The settings screen receives showLockScreen as the string "1".
                                intent.putExtra("showLockScreen", "1");
                                break;
                            default:
                                return false;
                        }
                        // The intent is non-null here because every case that leaves the switch
                        // without returning assigns one.
                        startActivity(intent);
                        return true;
                    }
                }
        );
        // Marks the card view as the current footer item.
        navigationfooter.getMenu().findItem(R.id.linkCardView).setChecked(true);

        // onInit runs after the engine starts, so speech is assigned by the time the callback
        // reads it.
        speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
                    // The saved language is expected in language_country form such as the default
                    // en_IN, and it is split on the underscore into the two Locale parts.
                    String[] langArray = AppConstants.preferences.getString("AppLanguage", "en_IN").split("_");
                    Locale selectedLocale = new Locale(langArray[0], langArray[1]);
                    // A language that the engine reports as unavailable falls back to Locale.UK.
                    if (speech.isLanguageAvailable(selectedLocale) >= TextToSpeech.LANG_AVAILABLE) {
                        //valid language code
                        speech.setLanguage(selectedLocale);
                    } else {
                        speech.setLanguage(Locale.UK);
                    }
                }
            }
        });

        //if the deck should be selected, use that as the initial card group and display it
        if (AppConstants.preferences.getBoolean("SelectDeck", false)) {
            // In deck mode, the initial group is the "deck" key of the deck file's cards object.
            loadCards("deck");
        } else {
            //if there is a "my cards" category, load it
            if (cardsByCategory.containsKey("my cards")) {
                if (cardsByCategory.get("my cards").size() > 0) {
                    loadCards("my cards");
                } else {
                    //load the first menu item with content
                    if (categories.size() > 0) {
                        for (Category category : categories) {
                            if (cardsByCategory.containsKey(category.getName())) {
                                if (cardsByCategory.get(category.getName()).size() > 0) {
                                    loadCards(category.getName());
                                    break;
                                }
                            }
                        }
                    }

                }
            } else {
                //load the first category with a card entry

                if (categories.size() > 0) {
                    for (Category category : categories) {
                        if (cardsByCategory.containsKey(category.getName())) {
                            if (cardsByCategory.get(category.getName()).size() > 0) {
                                loadCards(category.getName());
                                break;
                            }
                        }
                    }
                }

            }
        }

        cardTabStrip = findViewById(R.id.cardTabStrip);
        cardPager = findViewById(R.id.cardViewPager);

        // The adapter is built after cards is filled, and since it shares the same list, later
        // changes made by loadCards appear once notifyDataSetChanged is called.
        cardAdapter = new CardPagerAdapter(cardviewer.this, cards, showCardText, showCardPrintOption);
        cardPager.setAdapter(cardAdapter);
    }

    @Override
    protected void onDestroy() {
        // The speech engine's service connection goes with the screen.
        speech.shutdown();
        // super.onDestroy runs last, after the speech engine is shut down.
        super.onDestroy();
    }

}
