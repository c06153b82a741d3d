/*
 * Runs the deck editor screen. onCreate loads system cards, categories and user cards from the
 * database and sorts the system cards into per-category buckets. One bucket at a time is copied
 * into myCards for the grid, while deckCards, read from deck.json, fills the horizontal
 * RecyclerView. The categories entry in the bottom navigation opens a popup of non-empty buckets,
 * and picking one refills myCards through loadCards and refreshes the grid. The save button
 * rewrites the deck array in deck.json from deckCards and returns to settings, and the back button
 * asks for confirmation while pendingChanges is above zero.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetro.cardtalk.adapter.DeckCardAdapter;
import com.valmetro.cardtalk.adapter.DeckCardAdapter2;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.billing.MessageDialog;
import com.valmetro.cardtalk.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the lists and the bucket map are filled once in onCreate; the popup listeners and the save
 * button read them afterwards.
 */
public class editdeck extends BaseActivity {

    //region Declarations
    JSONObject deckJson;

    /**
     * Grid adapter built over myCards; because loadCards refills that list in place,
     * notifyDataSetChanged is enough to show a new category.
     */
    DeckCardAdapter gridAdapter;

    /**
     * Adapter over deckCards, the horizontal strip showing the deck as read from deck.json.
     */
    public DeckCardAdapter2 recyclerAdapter;
    public RecyclerView cardRecycler;

    GridView cardGrid;

    FrameLayout noContentFrame;

    FrameLayout contentFrame;
    ImageButton saveButton;
    Context appContext;
    /**
     * Grid contents; only ever cleared and refilled, never replaced, so the grid adapter keeps
     * seeing the current cards.
     */
    ArrayList<com.valmetro.cardtalk.data.card.Card> myCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>();
    /**
     * The deck being edited; the save button serialises exactly this list into the deck array of
     * deck.json.
     */
    public ArrayList<com.valmetro.cardtalk.data.card.Card> deckCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>();

    DeviceUtils fileManager = new DeviceUtils(appContext);

    private DatabaseHelper database;
    ArrayList<com.valmetro.cardtalk.data.card.Category> categories = new ArrayList<com.valmetro.cardtalk.data.card.Category>();
    /**
     * Every row of the system card query; one card per card-category pairing, carrying its
     * category name.
     */
    ArrayList<com.valmetro.cardtalk.data.card.Card> systemCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>();
    ArrayList<com.valmetro.cardtalk.data.card.Card> userCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>();
    /**
     * Keyed by category name, plus "my cards" when user cards exist; values are the bucket lists
     * that loadCards copies from.
     */
    HashMap<String, ArrayList<com.valmetro.cardtalk.data.card.Card>> cardsByCategory = new HashMap<String, ArrayList<com.valmetro.cardtalk.data.card.Card>>();
    private MessageDialog confirmDialog;
    /**
     * Only read in onBackPressed, where any value above zero triggers the exit confirmation.
     */
    public int pendingChanges = 0;
    /**
     * Mirrors the NoADVT preference read in onCreate; when true, ads are skipped in the lite
     * build.
     */
    Boolean noAds = false;
    //endregion

    //region Helper Methods

    private void addCategoryMenuItems(PopupMenu menu) {
        try {

        /* Add "My Cards" if there are custom cards */
            if (userCards.size() > 0) {
                // The My Cards entry appears only when the user cards query returned rows,
                // matching the "my cards" key that onCreate adds under the same condition.
                menu.getMenu().add("my cards".toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Passing myCards refills the grid's own list, so the notify call below
                        // picks up the change.
                        loadCards("my cards", myCards);
                        gridAdapter.notifyDataSetChanged();
                        cardGrid.smoothScrollToPosition(0);
                        return true;
                    }
                });
            }

        /* Add each category to the menu */
            if (categories.size() > 0) {
                Menu menuItems = menu.getMenu();
                for (final com.valmetro.cardtalk.data.card.Category category : categories) {

                    // onCreate stores a bucket for every category, including empty ones, so the
                    // size check is what keeps empty categories out of the menu.
                    if (cardsByCategory.containsKey(category.getName()) && cardsByCategory.get(category.getName()).size() > 0) {
                        MenuItem menuItem = menuItems.add(category.getName().toUpperCase());
                        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // category is final in the loop, so each listener captures its own
                                // category rather than the last one.
                                loadCards(category.getName(), myCards);
                                gridAdapter.notifyDataSetChanged();
                                cardGrid.smoothScrollToPosition(0);
                                return true;
                            }
                        });
                    }
                }
            }
        } catch (Exception ee) {
            // A failure part way through leaves whatever items were already added in the menu.
            ee.printStackTrace();
        }
    }

    /**
     * Refills cards in place. "deck" is read from deck.json in AppConstants.filesDir, and
     * any other name is copied from cardsByCategory. A name that is not in the map leaves the list
     * empty.
     */
    private void loadCards(String category, ArrayList cards) {
        try {
            Log.i("loadcards(cat:list)", category + ":" + cards.size());
            // The deck branch always reads the file afresh rather than using the deckJson field.
            if (category.equals("deck")) { //Dynamically read deck.json

                JSONObject deckJson = new JSONObject(fileManager.readFile("deck.json", AppConstants.filesDir));

                try {
                    // Expects the shape {"cards":{"deck":[...]}}; a missing key throws before
                    // cards.clear, so the list keeps its previous contents.
                    JSONObject cardsJson = deckJson.getJSONObject("cards"); // Parses from raw JSON
                    JSONArray categoryCards = cardsJson.getJSONArray(category);

                    cards.clear(); // Clear the list if it's already in use


                    // In the lite build a non-default category is capped at eight cards, for
                    // example a bucket of 12 yields the first 8; deck, "my cards" and default
                    // category names are never capped.
                    int cardsToGet = categoryCards.length();
                    //check if Lite version
                    if (fileManager.loadVersionInfo(this).label.equals("lite") && !category.equals("deck") && !category.equals("my cards") && !fileManager.arrayContains(AppConstants.defaultCategoryNames, category)){
                        if(cardsToGet > 8) {
                            cardsToGet = 8;
                        }
                    }

                    Log.i("CardsToGet", cardsToGet+"");

                    for (int i = 0; i < cardsToGet; i++) {
                        JSONObject object = categoryCards.getJSONObject(i); // Get individual
                        com.valmetro.cardtalk.data.card.Card newCard = new com.valmetro.cardtalk.data.card.Card();

                        newCard.setTitle(object.getString("title"));
                        newCard.setImage(object.getString("image"));
                        newCard.setAudio(object.getString("audio"));
                        // "system" maps to 0 and any other text to 1; the save button writes 0
                        // back as "system" and anything else as "user", so values round-trip.
                        newCard.setImageSource(object.getString("cardtype").equals("system") ? 0 : 1);
                        newCard.setAudioSource(object.getString("soundtype").equals("system") ? 0 : 1);

                        cards.add(newCard);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // Cleared even when the name has no bucket, so an unknown category shows an empty
                // grid.
                cards.clear();
                if(cardsByCategory.containsKey(category))
                {
                    ArrayList<com.valmetro.cardtalk.data.card.Card> matchingCards =new ArrayList<com.valmetro.cardtalk.data.card.Card>();

                    matchingCards = cardsByCategory.get(category);

                    int cardsToGet = matchingCards.size();

                    //check if Lite version
                    if (fileManager.loadVersionInfo(this).label.equals("lite") && !category.equals("deck") && !category.equals("my cards") && !fileManager.arrayContains(AppConstants.defaultCategoryNames, category)){
                        if(cardsToGet > 8) {
                            cardsToGet = 8;
                        }
                    }

                    // New Card objects are built, so later edits to the grid list never touch the
                    // bucket or the query results.
                    for (int i = 0; i < cardsToGet; i++) {
                        com.valmetro.cardtalk.data.card.Card newCard = new com.valmetro.cardtalk.data.card.Card();
                        newCard.setTitle(matchingCards.get(i).getTitle());
                        newCard.setImage(matchingCards.get(i).getImage());
                        newCard.setAudio(matchingCards.get(i).getAudio());
                        newCard.setImageSource(matchingCards.get(i).getImageSource());
                        newCard.setAudioSource(matchingCards.get(i).getAudioSource());
                        // Every caller of this branch passes myCards, so inserting at
                        // myCards.size() appends to the end.
                        cards.add(myCards.size(), newCard);
                    }

                }

            }

            // Update UI depending on number of available cards
            if (cards.size() > 0 && !category.equals("deck")) {
                noContentFrame.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
            } else {

                noContentFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.GONE);
            }
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new popup is built on each call, so its entries reflect the buckets as they stand.
     * Returning true tells the bottom navigation that the selection was handled.
     */
    private boolean showCategoryMenu(View anchor)
    {
        PopupMenu categoryMenu = new PopupMenu(this, anchor);
        categoryMenu.getMenuInflater().inflate(R.menu.cards_menu, categoryMenu.getMenu());
        addCategoryMenuItems(categoryMenu);
        categoryMenu.show();

        return true;

    }

    //endregion

    //region Override Methods

    @Override
    public void onBackPressed() {

        // Neither branch calls super.onBackPressed; leaving always means starting the settings
        // activity.
        if (this.pendingChanges > 0) {
            confirmDialog.configure(getString(R.string.confirm), getString(R.string.editDeck_exit), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), 0, 0);
            confirmDialog.show();
            // The listeners are attached after show; OK opens settings and closes the dialog,
            // Cancel only closes it, so the editor and its unsaved deck stay open.
            confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent(getApplicationContext(), settings.class);
                    startActivity(returnIntent);
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        } else {
            Intent returnIntent = new Intent(getApplicationContext(), settings.class);
            startActivity(returnIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region Setup
        appContext = getApplicationContext();
        applyTheme();


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_editdeck);
        setTitle("");


        // App specific setup
        confirmDialog = new MessageDialog(this, false);

        // These paths live in shared static state and are set only when empty, so a value set
        // elsewhere earlier is kept.
        if (AppConstants.userCardsDir.isEmpty()) {
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }

        if (AppConstants.systemCardsDir.isEmpty()) {
            AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
        }

        if (AppConstants.filesDir.isEmpty()) {
            AppConstants.filesDir = getFilesDir() + "/files/";
        }

        // Check for no ads setting

        AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
        // Defaults to false, so ads are shown in lite unless the preference has been set.
        noAds = AppConstants.preferences.getBoolean("NoADVT", false);


        //endregion

        //region Category Menu and Listview setup

        PopupMenu categoryMenu = new PopupMenu(this, findViewById(R.id.linkCategories));
        categoryMenu.getMenuInflater().inflate(R.menu.cards_menu, categoryMenu.getMenu());

        database = new DatabaseHelper(this.getApplicationContext());

        String packType = "0";

        String sqlParams [] = {packType};

        String appVersion = "0";

        // Maps the build label to the appversion limit: "lite" gives "1", "pro" gives "2",
        // anything else "0"; the queries keep only cards whose appversion is at or below it.
        if (fileManager.loadVersionInfo(this).label.equals("lite")) {
            appVersion = "1";
        } else if (fileManager.loadVersionInfo(this).label.equals("pro")) {
            appVersion = "2";
        }

        /* Add the rest of the parameters to the require related to user preferences */
        String [] columnParams = ArrayUtils.concat(new String[][] { sqlParams, new String[] { appVersion } });


        String cardsQuery = "SELECT `sc`.`id`, `sc`.`title`, `sc`.`image`, `sc`.`imagepath`, " +
                        "`sc`.`thumbnail`, `sc`.`thumbnailpath`, `sc`.`forceupdate`, `sc`.`audio`, `sc`.`imagesource`, " +
                        "`sc`.`audiosource`, `sc`.`type`, `sc`.`appversion`, `sc`.`sortorder` AS `cardorder`, " +
                        "`sc`.`newcard`, "  +
                        " `sc`.`param1`, `sc`.`param2`, `sc`.`param3`, `sc`.`param4`, " +
                        "`sc`.`datecreated`, `sc`.`dateupdated`, `sc`.`status`, `cc`.`sortorder`, " +
                        "`c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder` " +
                        "FROM `systemcards` `sc` " +
                        "INNER JOIN `cardcategory` `cc` ON `cc`.`cardid` = `sc`.`id` " +
                        "INNER JOIN `category` `c` ON `C`.`id` = `cc`.`categoryid` " +
                        "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 " +
                        "AND `c`.`name` LIKE '%' AND `sc`.`type` IN(?) AND `sc`.`appversion` <= ? " +
                        "ORDER BY `c`.`sortorder` ASC, `sc`.`type` ASC, `cc`.`sortorder` ASC;";

        cardsQuery = database.expandPlaceholders(cardsQuery, sqlParams);
        systemCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>(database.queryCards(cardsQuery, columnParams));


        String categoryQuery =
                "SELECT DISTINCT `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder`, " +
                        "`c`.`type`, `c`.`defaultcat`, `c`.`free` AS `freecat`, `c`.`freeprintable` " +
                        "FROM `category` `c` INNER JOIN `cardcategory` `cc` ON `cc`.`categoryid` = `c`.`id` " +
                        "INNER JOIN `systemcards` `sc` ON `sc`.`id` = `cc`.`cardid` " +
                        "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 " +
                        "AND `sc`.`type` IN(?) AND `sc`.`appversion`  <= ? " +
                        "ORDER BY `c`.`sortorder` ASC;";

        categoryQuery = database.expandPlaceholders(categoryQuery, sqlParams);

        /* Produces a distinct list of categories (only those applicable based on the users preferences */

        categories = new ArrayList<com.valmetro.cardtalk.data.card.Category>(database.queryCategories(categoryQuery, columnParams));

        // Get user cards
        String userCardsQuery = "SELECT `uc`.`id`, `uc`.`title`, `uc`.`image`, `uc`.`imagepath`, " +
                "`uc`.`audio`, `uc`.`imagesource`, `uc`.`audiosource`, `uc`.`sortorder` AS `cardorder`, " +
                " `uc`.`param1`, `uc`.`param2`, `uc`.`param3`, `uc`.`param4`, " +
                "`uc`.`datecreated`, `uc`.`dateupdated`, `uc`.`status` " +
                "FROM `usercards` `uc` " +
                "WHERE `uc`.`status` = 1 " +
                "ORDER BY `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;";
        // null arguments, since this query has no ? markers.
        userCards = new ArrayList<com.valmetro.cardtalk.data.card.Card>(database.queryUserCards(userCardsQuery, null));

        // The clone is shallow. Each row is removed once it is matched, so it lands in at most one
        // bucket: the first category, in list order, whose name equals getCategory. Rows matching
        // no category are dropped.
        ArrayList<com.valmetro.cardtalk.data.card.Card> unassignedCards = (ArrayList<com.valmetro.cardtalk.data.card.Card>) systemCards.clone();

        // Buckets follow the category query's sortorder, and every category gets a key even when
        // no card matched it.
        for (com.valmetro.cardtalk.data.card.Category category : categories) {
            ArrayList<com.valmetro.cardtalk.data.card.Card> cardsInCurrentCategory = new ArrayList<com.valmetro.cardtalk.data.card.Card>();
            Iterator<com.valmetro.cardtalk.data.card.Card> unassignedCardsIterator = unassignedCards.iterator();
            while (unassignedCardsIterator.hasNext()) {
                com.valmetro.cardtalk.data.card.Card card = unassignedCardsIterator.next();
                if (card.getCategory().equals(category.getName())) {
                    cardsInCurrentCategory.add(card);
                    unassignedCardsIterator.remove();
                }
            }
            cardsByCategory.put(category.getName(), cardsInCurrentCategory);
        }

        // The query list itself is stored, not a copy; loadCards still copies its cards into new
        // objects.
        if (userCards.size() > 0) {
            cardsByCategory.put("my cards", userCards);
        }


        addCategoryMenuItems(categoryMenu);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected (MenuItem item) {
                // Home does nothing but still returns true, which marks the item as selected.
                switch (item.getItemId()) {
                    case R.id.linkHome: {

                    }
                    break;

                    case R.id.linkSettings: {

                        Intent settingsIntent = new Intent(getApplicationContext(), settings.class);
                        startActivity(settingsIntent);

                    }
                    break;

                    case R.id.linkCategories: {
                        return showCategoryMenu(findViewById(R.id.linkCategories));

                    }
                    default:
                        return false;
                }
                return true;
            }
        });

        //endregion

        saveButton = findViewById(R.id.btnSaveDeck);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Save deck to deck.json */
                if(deckCards.size() >= 0) {

                    try {
                        deckJson = new JSONObject(fileManager.readFile("deck.json", AppConstants.filesDir));
                        JSONObject cardsJson = deckJson.getJSONObject("cards"); // Parses from raw JSON
                        JSONArray categoryCards = cardsJson.getJSONArray("deck");

                        // The array is emptied in place and stored again, so the accumulate calls
                        // below append to an empty array instead of the old entries.
                        while (categoryCards.length() > 0) {
                            categoryCards.remove(0);
                        }

                        cardsJson.put("deck", categoryCards);

                        for (int i = 0; i < deckCards.size(); i++) {
                            JSONObject object = new JSONObject(); // Json to accumulate card data on

                            object.put("image", deckCards.get(i).getImage());
                            object.put("title", deckCards.get(i).getTitle());
                            object.put("audio", deckCards.get(i).getAudio());
                            object.put("cardtype", deckCards.get(i).getImageSource() == 0 ? "system" : "user");
                            object.put("soundtype", deckCards.get(i).getAudioSource() == 0 ? "system" : "user");

                            // Because "deck" already maps to a JSONArray, accumulate appends each
                            // object to it.
                            cardsJson.accumulate("deck", object);
                        }

                        deckJson.put("cards", cardsJson);

                        // Settings opens only when the write reports success; on failure the
                        // editor stays open with nothing reported.
                        if (true == fileManager.writeText(deckJson.toString(), AppConstants.filesDir + "deck.json")) {
                            Intent returnIntent = new Intent(getApplicationContext(), settings.class);
                            startActivity(returnIntent);
                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //region RecyclerView management
        contentFrame = findViewById(R.id.frameContent);
        // The frames must be looked up before the loadCards calls below, which toggle their
        // visibility.
        noContentFrame = findViewById(R.id.frameNoContent);

        cardRecycler = findViewById(R.id.rv_cards);
        // Fixed size lets the RecyclerView skip relayout of itself when only its items change.
        cardRecycler.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cardRecycler.setLayoutManager(linearLayoutManager);
        cardRecycler.setItemAnimator(new DefaultItemAnimator());
        // The deck is loaded first and my cards second, so the grid list decides whether the
        // content frame ends up visible.
        loadCards("deck", deckCards);
        loadCards("my cards", myCards);

        // In the lite build a deck of five or more cards dims the content frame to 30% opacity.
        if(deckCards.size()>=5) {
            if (fileManager.loadVersionInfo(this).label.equals("lite")) {
                contentFrame.setAlpha(0.3f);
            }

        }
        //endregion

        //Grid
        gridAdapter = new DeckCardAdapter(this, myCards);
        recyclerAdapter = new DeckCardAdapter2(this, deckCards);

        cardGrid = findViewById(R.id.cardlist);
        cardGrid.setAdapter(gridAdapter);
        cardRecycler.setAdapter(recyclerAdapter);


        // Ads are shown only in the lite build, only without the NoADVT preference, and only if
        // the shared ad manager has been created.
        if (fileManager.loadVersionInfo(this).label.equals("lite")) {
            if (!noAds) {
                if(null != AppConstants.adManager){ AppConstants.adManager.showAd();}
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so this same check runs again on first start
        // and on every return to the screen.
        if (fileManager.loadVersionInfo(this).label.equals("lite")) {
            if (!noAds) {
                if(null != AppConstants.adManager){ AppConstants.adManager.showAd();}
            }
        }
    }

    //endregion

}
