/*
 * Drives a screen where the user picks cards from a category grid into a horizontal collage strip,
 * then saves the strip to collage.json and opens the printing screen. onCreate loads system cards
 * with their categories and the user's own cards from the database and buckets them by category
 * name in cardsByCategory. loadCards fills a list either from that map or, for "collage", from the
 * JSON file, and toggles the empty and content frames. The category popup calls loadCards on
 * myCards, and the save button writes collageCards back to the file. pendingChanges decides
 * whether leaving through back or up asks for confirmation first.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetro.cardtalk.adapter.CollageCardAdapter;
import com.valmetro.cardtalk.adapter.CollageCardAdapter2;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.billing.MessageDialog;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.Category;
import custom.message.lib.core.SnackbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollageBuilder extends BaseActivity {

    /**
     * Application context, assigned at the start of onCreate; it is still null while the field
     * initializers below run.
     */
    Context context;
    ImageButton saveButton;
    FrameLayout noContentFrame, contentFrame;
    public RecyclerView cardRecyclerView;
    public CollageCardAdapter2 recyclerAdapter;
    ArrayList<Card> myCards = new ArrayList<>();
    public ArrayList<Card> collageCards = new ArrayList<>();
    /**
     * File and version helper used to read and write collage.json and to read the lite or pro
     * label from loadVersionInfo.
     */
    DeviceUtils appFileManager = new DeviceUtils(context);
    JSONObject collageJson;
    /**
     * Zero means nothing is unsaved; any positive value makes back and up show the confirm dialog.
     * Only the save handler here sets it, back to 0 after a successful write.
     */
    public int pendingChanges = 0;
    GridView cardGrid;
    CollageCardAdapter gridAdapter;
    private MessageDialog confirmDialog;
    Boolean noAds = false;

    //database reference
    private DatabaseHelper database;
    /**
     * Active categories from the second query in onCreate, in category sort order; the popup lists
     * them in this order.
     */
    ArrayList<Category> categories = new ArrayList<>();
    ArrayList<Card> systemCards = new ArrayList<>();
    /**
     * Active user cards; when non-empty they are also stored under the "my cards" key of
     * cardsByCategory.
     */
    ArrayList<Card> userCards = new ArrayList<>();
    // create data structures in which to store the data that you want to display
    HashMap<String, ArrayList<Card>> cardsByCategory = new HashMap<String, ArrayList<Card>>();

    /**
     * Appends a "MY CARDS" item when user cards exist, then one upper-cased item per category
     * whose bucket holds at least one card; categories with an empty or absent bucket are skipped.
     * Each click reloads myCards with that category, so the grid adapter must already be set by
     * then. Any exception is printed and leaves the menu partly filled.
     */
    private void addCategoryMenuItems(PopupMenu popupMenu){
        try {
            //check if user cards list has cards
            if (userCards.size() > 0) {
                // add parent category (my cards)
                popupMenu.getMenu().add("my cards".toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //load the user's cards
                        loadCards("my cards", myCards);
                        // The grid adapter wraps myCards itself, so after loadCards refills that
                        // list in place, this notification is all the grid needs.
                        gridAdapter.notifyDataSetChanged(); //update UI
                        cardGrid.smoothScrollToPosition(0); //scroll to top
                        return true;
                    }
                });
            }
            //select main categories
            if (categories.size() > 0) {
                //get the menu items
                Menu menu = popupMenu.getMenu();
                //loop through categories result
                for (final Category category : categories) {
                    //check if category has an entry
                    if (cardsByCategory.containsKey(category.getName())) {
                        // check if category list is not empty
                        if (cardsByCategory.get(category.getName()).size() > 0) {
                            // The category is captured as final so each listener loads its own
                            // bucket.
                            menu.add(category.getName().toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    loadCards(category.getName(), myCards);//load selected category
                                    gridAdapter.notifyDataSetChanged(); //update UI
                                    cardGrid.smoothScrollToPosition(0); //scroll to top
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Clears cardList and refills it with new Card copies, either parsed from the "collage" array
     * in collage.json or copied from the cardsByCategory bucket for the given name; a name with no
     * bucket leaves the list empty. The frame toggle at the end depends on the result, so the last
     * call wins. onCreate loads "collage" and then "my cards", so on start the visible frame
     * reflects the grid list.
     */
    private void loadCards(String category, ArrayList cardList) {
        try {
            Log.i("loadcards(cat:list)", category + ":" + cardList.size());
            // In this branch category is always "collage", so the lite check further down is false
            // and every array entry is read.
            if(category.equals("collage")){
                // A missing or malformed file makes the JSONObject constructor throw; the outer
                // catch logs it and the frames are not toggled.
                JSONObject mainObject = new JSONObject(this.appFileManager.readFile("collage.json", AppConstants.filesDir));

                try{
                    //get all my cards
                    JSONObject uniObject = mainObject.getJSONObject("cards");
                    JSONArray menuArray = uniObject.getJSONArray(category);
                    // The list is cleared only after the "cards" and "collage" lookups succeed, so
                    // a file without them keeps the previous contents.
                    cardList.clear();

                    //set number of cards to get
                    int cardsToGet = menuArray.length();

                    //check version
                    if(this.appFileManager.loadVersionInfo(this).label.equals("lite") && !category.equals("collage") && !category.equals("my cards")){
                        // if system category
                        if (!appFileManager.arrayContains(AppConstants.defaultCategoryNames, category)) {
                            // Lite limit: a non-default category is cut to its first 8 cards, so a
                            // 12-card category shows 8.
                            if(cardsToGet>8){
                                cardsToGet=8;
                            }
                        }
                    }
                    Log.i("CardsToGet",cardsToGet + "");
                    //get filtered cards
                    for(int i = 0; i<cardsToGet;i++){
                        JSONObject cardJson = menuArray.getJSONObject(i);
                        Card c = new Card();
                        c.setTitle(cardJson.getString("title"));
                        c.setImage(cardJson.getString("image"));
                        c.setAudio(cardJson.getString("audio"));
                        // Only the exact string "system" maps to source 0; any other value,
                        // including "user", maps to 1. The save handler writes the reverse
                        // mapping.
                        c.setImageSource(cardJson.getString("cardtype").equals("system") ? 0 : 1);
                        c.setAudioSource(cardJson.getString("soundtype").equals("system") ? 0 : 1);
                        cardList.add(c);
                    }

                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
            else
            {
                // The list is emptied even when the category has no bucket, which then shows the
                // no-content frame.
                cardList.clear();
                // Keys are category names from the database plus "my cards" when user cards exist.
                if(cardsByCategory.containsKey(category)){
                    ArrayList<Card> filteredCards = new ArrayList<>();
                    //get filtered cards
                    filteredCards = cardsByCategory.get(category);

                    //set number of cards to get
                    int cardsToGet = filteredCards.size();

                    //check version
                    if(this.appFileManager.loadVersionInfo(this).label.equals("lite") && !category.equals("collage") && !category.equals("my cards")){
                        // if system category
                        if (!appFileManager.arrayContains(AppConstants.defaultCategoryNames, category)) {
                            // Same lite rule as the collage branch: categories outside
                            // AppConstants.defaultCategoryNames, other than "collage" and "my
                            // cards", keep at most 8 cards; the pro label keeps all.
                            if(cardsToGet>8){
                                cardsToGet=8;
                            }
                        }
                    }
                    // Fresh Card objects are built so the grid never holds the instances stored in
                    // cardsByCategory.
                    for (int i = 0; i < cardsToGet; i++) {
                        Card c = new Card();
                        c.setTitle(filteredCards.get(i).getTitle());
                        c.setImage(filteredCards.get(i).getImage());
                        c.setAudio(filteredCards.get(i).getAudio());
                        c.setImageSource(filteredCards.get(i).getImageSource());
                        c.setAudioSource(filteredCards.get(i).getAudioSource());
                        // Every call that reaches this branch passes myCards as cardList, so the
                        // index myCards.size() is the current end and each copy is appended.
                        cardList.add(myCards.size(), c);
                    }
                }
            }
            // Loading "collage" always shows the no-content frame, even with cards; the following
            // "my cards" load sets the final state.
            if (cardList.size() > 0 && !category.equals("collage")) {
                this.noContentFrame.setVisibility(View.GONE);
                this.contentFrame.setVisibility(View.VISIBLE);
            } else {
                this.noContentFrame.setVisibility(View.VISIBLE);
                this.contentFrame.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            Log.i("Exception",ex.toString());
            ex.printStackTrace();
        }
    }
    /**
     * Builds a new popup each time it opens, so items added by addCategoryMenuItems never pile up
     * across openings; returning true marks the nav item as handled.
     */
    private boolean showCategoryMenu(View v){
        //creating a popup menu
        PopupMenu popup = new PopupMenu(this, v);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.cards_menu, popup.getMenu());
        //add menu items
        addCategoryMenuItems(popup);
        //displaying the popup
        popup.show();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it always starts MainActivity, directly or after
        // the user confirms discarding unsaved changes.
        if(pendingChanges > 0)
        {
            confirmDialog.configure(getString(R.string.confirm),getString(R.string.editCollage_exit),getString(R.string.dialog_ok),getString(R.string.dialog_cancel), 0, 0);
            confirmDialog.show();

            // Listeners are attached after show() on each back press and replace the previous ones
            // on the same dialog.
            confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch the home intent
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        }
        else
        {
            // Launch the home intent
            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Order matters: window flags and the no-title feature come before setContentView, paths come
     * before any file read, and the views and adapters must exist before the first loadCards and
     * before any popup item is clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getApplicationContext();
        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // Remove notification bar
        // requestFeature must run before setContentView, or Android throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collage_builder);
        setTitle("Collage Builder");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        confirmDialog  = new MessageDialog(this, false);

        //Generate folder paths
        if (AppConstants.userCardsDir.isEmpty())    //get the original path
        {
            // Each path is filled only when empty, so values already stored in the shared
            // AppConstants are kept.
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }
        if (AppConstants.systemCardsDir.isEmpty())   //get the original path
        {
            AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
        }
        // collage.json is read and written under this directory, as filesDir + "collage.json".
        if (AppConstants.filesDir.isEmpty())   //get the original path
        {
            AppConstants.filesDir = getFilesDir() + "/files/";
        }

        Log.i("Info", "Load: Paths generated");
        Log.i("Info", "OLD_CARD_PATH: " + AppConstants.userCardsDir);
        Log.i("Info", "SYSTEM_CARD_SAVE_PATH: " + AppConstants.systemCardsDir);
        Log.i("Info", "SYSTEM_FILE_SAVE_PATH: " + AppConstants.filesDir);

        //check ads
        AppConstants.preferences = getSharedPreferences("GeneralSettings", (Context.MODE_PRIVATE));
        // The stored NoADVT flag, default false, suppresses ads in onCreate and onResume.
        noAds = AppConstants.preferences.getBoolean("NoADVT", false);

        //setup the popup menu
        PopupMenu popup = new PopupMenu(this, findViewById(R.id.linkCategories));
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.cards_menu, popup.getMenu());

        //database
        database = new DatabaseHelper(getApplicationContext());
        //select system cards
        //set the query parts
        String select = "SELECT `sc`.`id`, `sc`.`title`, `sc`.`image`, `sc`.`imagepath`, `sc`.`thumbnail`, `sc`.`thumbnailpath`, `sc`.`forceupdate`, `sc`.`audio`, `sc`.`imagesource`, `sc`.`audiosource`, `sc`.`type`, `sc`.`appversion`, `sc`.`sortorder` AS `cardorder`, `sc`.`newcard`,  `sc`.`param1`, `sc`.`param2`, `sc`.`param3`, `sc`.`param4`, `sc`.`datecreated`, `sc`.`dateupdated`, `sc`.`status`, `cc`.`sortorder`, `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder` ";
        String joins = "FROM `systemcards` `sc` INNER JOIN `cardcategory` `cc` ON `cc`.`cardid` = `sc`.`id` INNER JOIN `category` `c` ON `C`.`id` = `cc`.`categoryid` ";
        String condition = "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 ";
        // Version filter value: "1" for lite, "2" for pro, and "0" for any other label.
        String cardType = "0";
        //set the query args
        String[] default_args = new String[]{"0"};
        //check for multiple cards types
        if(this.appFileManager.loadVersionInfo(this).label.equals("lite")){
            cardType = "1";
        }
        else if(this.appFileManager.loadVersionInfo(this).label.equals("pro")) {
            cardType = "2";
        }
        // The query arguments are default_args followed by this value, giving two strings for the
        // two ? markers once expandPlaceholders has processed the query text.
        String[] args = new String[] {cardType};
        String query = select + joins + condition + "AND `c`.`name` LIKE '%' AND `sc`.`type` IN(?) AND `sc`.`appversion` <= ? ORDER BY `c`.`sortorder` ASC, `sc`.`type` ASC, `cc`.`sortorder` ASC;";
        query = database.expandPlaceholders(query,default_args);

        // Each row joins a card to one category, so a card linked to several categories arrives
        // once per link, each copy carrying that link's category name.
        systemCards = new ArrayList<>(database.queryCards(query, com.google.android.gms.common.util.ArrayUtils.concat(new String[][]{default_args, args}))); //get system cards
        //select categories
        //set the query parts
        select = "SELECT DISTINCT `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder`, `c`.`type`, `c`.`defaultcat`, `c`.`free` AS `freecat`, `c`.`freeprintable` ";
        joins = "FROM `category` `c` INNER JOIN `cardcategory` `cc` ON `cc`.`categoryid` = `c`.`id` INNER JOIN `systemcards` `sc` ON `sc`.`id` = `cc`.`cardid` ";
        condition = "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 ";
        query = select + joins + condition + "AND `sc`.`type` IN(?) AND `sc`.`appversion`  <= ? ORDER BY `c`.`sortorder` ASC;";
        query = database.expandPlaceholders(query,default_args);

        // DISTINCT plus the joins return only active categories that hold at least one active card
        // passing the same type and version filters.
        categories = new ArrayList<Category>(database.queryCategories(query, com.google.android.gms.common.util.ArrayUtils.concat(new String[][]{default_args, args})));
        //work on a copy so the system cards list stays intact
        ArrayList unassignedCards = (ArrayList) systemCards.clone();
        //loop through categories result
        for (Category category : categories) {
            //Create a temporary list to hold cards while we assign them
            ArrayList<Card> tempCards = new ArrayList<>();
            //Iterate over the copied cards and move to temporary list if they match criteria
            Iterator iterator = unassignedCards.iterator();
            // Matched cards are removed from the copy, so each row lands in exactly one bucket and
            // later categories scan a shorter list; categories with no matches still get an empty
            // list.
            while (iterator.hasNext()) {
                Card card = (Card) iterator.next();
                // Matching compares the joined category name with the category's name, so buckets
                // are keyed and filled by name, not id.
                if (card.getCategory().equals(category.getName())) {
                    //Add to the temporary list
                    tempCards.add(card);
                    //remove the Card from the copied list
                    iterator.remove();
                }
            }
            //Create K/V for each category discovered
            cardsByCategory.put(category.getName(), tempCards);
        }
        //select user cards
        //set the query parts
        select = "SELECT `uc`.`id`, `uc`.`title`, `uc`.`image`, `uc`.`imagepath`, `uc`.`audio`, `uc`.`imagesource`, `uc`.`audiosource`, `uc`.`sortorder` AS `cardorder`,  `uc`.`param1`, `uc`.`param2`, `uc`.`param3`, `uc`.`param4`, `uc`.`datecreated`, `uc`.`dateupdated`, `uc`.`status` ";
        joins = "FROM `usercards` `uc` ";
        condition = "WHERE `uc`.`status` = 1 ";
        query = select + joins + condition + "ORDER BY `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;";
        // User cards take no arguments and are ordered by sort order, then creation date.
        userCards = new ArrayList<>(database.queryUserCards(query,null)); //get user cards

        // The "my cards" key exists only when user cards exist; otherwise loading "my cards"
        // leaves myCards empty and shows the no-content frame.
        if(userCards.size() > 0){
            cardsByCategory.put("my cards", userCards);
        }

        //add menu items to categories
        addCategoryMenuItems(popup);

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);
        // Returning true keeps the tapped item selected; returning false leaves the selection
        // unchanged.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Home needs no action because this screen is already shown; it only reports the
                // tap as handled.
                switch (menuItem.getItemId()) {
                    case R.id.linkHome:
                        break;
                    case R.id.linkCategories:
                        // The popup is anchored to the tapped nav item's view.
                        return showCategoryMenu(findViewById(R.id.linkCategories));
                    case R.id.linkSettings:
                        // The extra "showLockScreen" set to "1" is passed to the settings screen.
                        final Intent settingsIntent = new Intent(getApplicationContext(), settings.class);
                        settingsIntent.putExtra("showLockScreen", "1");
                        startActivity(settingsIntent);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });


        this.saveButton = this.findViewById(R.id.btnSaveCollage);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(collageCards.size() >= 0) {
                    try{
                        collageJson = new JSONObject(appFileManager.readFile("collage.json", AppConstants.filesDir));
                        JSONObject cards = collageJson.getJSONObject("cards");
                        JSONArray collageCardsArray = cards.getJSONArray("collage");
                        //reset all collage cards
                        while(collageCardsArray.length() > 0) {
                            // Entries are removed one by one from the front until the array is
                            // empty, leaving the same array object still stored under "collage".
                            collageCardsArray.remove(0);
                        }
                        // Re-putting the emptied array lets accumulate below append to it:
                        // accumulate adds to an existing JSONArray value.
                        cards.put("collage", collageCardsArray);

                        for (int i = 0; i < collageCards.size(); i++){
                            JSONObject card = new JSONObject();
                            card.put("image", collageCards.get(i).getImage());
                            card.put("title", collageCards.get(i).getTitle());
                            card.put("audio", collageCards.get(i).getAudio());
                            card.put("cardtype", (collageCards.get(i).getImageSource() == 0 ? "system" : "user"));
                            card.put("soundtype", (collageCards.get(i).getAudioSource() == 0 ? "system" : "user"));
                            // Cards are written in strip order; source 0 becomes "system" and any
                            // other value "user", matching what loadCards reads back.
                            cards.accumulate("collage", card);
                        }
                        collageJson.put("cards", cards);
                        //save the file
                        if(appFileManager.writeText(collageJson.toString(), AppConstants.filesDir + "collage.json")){
                            // The printer screen opens only after the file is written, so it reads
                            // the new collage.
                            final Intent collageIntent = new Intent(getApplicationContext(), CollagePrinter.class);
                            startActivity(collageIntent);
                            // Reset only on success, so a failed write still asks for confirmation
                            // when leaving.
                            pendingChanges = 0;
                        }else
                        {
                            // Shown for a failed write; JSON errors while reading or building,
                            // including a missing "cards" or "collage" key, show the same message.
                            SnackbarHelper.makeText(CollageBuilder.this, "Error while saving data.", 0, SnackbarHelper.TYPE_ERROR, false).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SnackbarHelper.makeText(CollageBuilder.this, "Error while saving data.", 0, SnackbarHelper.TYPE_ERROR, false).show();
                    }
                }
            }
        });

        //select elements from the current layout
        this.contentFrame = this.findViewById(R.id.frameContent);
        this.noContentFrame = this.findViewById(R.id.frameNoContent);
        this.cardRecyclerView = this.findViewById(R.id.rv_cards);
        this.cardRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.cardRecyclerView.setLayoutManager(layoutManager);
        this.cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //Load and set the cards
        loadCards("collage",this.collageCards);
        // Must come after the collage load because the last loadCards call decides which frame is
        // visible.
        loadCards("my cards", myCards);

        // Dims the picker once the collage is at its size limit: 3 or more cards on lite, 20 or
        // more on pro; any other label is never dimmed.
        if ((collageCards.size() >= 3  && appFileManager.loadVersionInfo(this).label.equals("lite")) || (collageCards.size() >= 20  && appFileManager.loadVersionInfo(this).label.equals("pro"))){
            contentFrame.setAlpha(0.3f);
        }

        // Both adapters wrap the same list objects that loadCards clears and refills, so those
        // lists must never be replaced.
        gridAdapter = new CollageCardAdapter(this, myCards);
        recyclerAdapter = new CollageCardAdapter2(this, collageCards);

        this.cardGrid = this.findViewById(R.id.cardlist);
        this.cardGrid.setAdapter(gridAdapter);
        this.cardRecyclerView.setAdapter(recyclerAdapter);

        //load ads
        if ((this.appFileManager.loadVersionInfo(this).label.equals("lite") && !noAds) && AppConstants.adManager != null){
            // Runs only for lite users without the NoADVT flag and only when an ad manager has
            // been created elsewhere.
            AppConstants.adManager.showAd();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow follows the same confirm-or-leave path as onBackPressed.
        if (id == android.R.id.home) {
            if(pendingChanges > 0)
            {
                confirmDialog.configure(getString(R.string.confirm),getString(R.string.editCollage_exit),getString(R.string.dialog_ok),getString(R.string.dialog_cancel), 0, 0);
                confirmDialog.show();

                confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launch the home intent
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        confirmDialog.dismiss();
                    }
                });

                confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
            else
            {
                // Launch the home intent
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }

        }

        // Reached for every item, including home after it has been handled above.
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //load ads
        if ((this.appFileManager.loadVersionInfo(this).label.equals("lite") && !noAds) && AppConstants.adManager != null){
            // onResume also runs right after onCreate, so the same ad condition is checked on each
            // return to this screen.
            AppConstants.adManager.showAd();
        }
    }
}
